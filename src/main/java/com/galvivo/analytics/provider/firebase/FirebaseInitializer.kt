/*
 * Hooks the Firebase provider into app startup through androidx.startup. create runs after the two
 * listed initializers, registers this instance with HiveModuleManager, and touches
 * AnalyticsProviderFirebase so that its Firebase instance is built from the context those
 * initializers prepare. The same instance also answers module queries: its name, the provider
 * object, and version strings.
 */
package com.galvivo.analytics.provider.firebase

import android.content.Context
import androidx.startup.Initializer
import com.galvivo.Configuration
import com.galvivo.analytics.AnalyticsModule
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.analytics.ProviderFirebase
import java.util.HashMap
import java.util.Properties

internal class FirebaseInitializer : Initializer<FirebaseInitializer>, ProviderFirebase, AnalyticsModule {
    override fun create(context: Context): FirebaseInitializer {
        // Registers this instance before the provider object is built.
        HiveModuleManager.discover(this)
        // touch the provider object so it gets initialized
        AnalyticsProviderFirebase
        return this
    }

    /**
     * These must run before create, because the provider object reads
     * HiveCoreInitializer.initContext while it is being built.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            HiveCoreInitializer::class.java,
            HiveInitializer::class.java
        )
    }

    /**
     * Explicitly uses the ProviderFirebase interface's implementation of the name.
     */
    override fun getHiveModuleName(): String = super<ProviderFirebase>.getHiveModuleName()

    override fun getProviderModuleInstance(): AnalyticsProviderAdapter = AnalyticsProviderFirebase

    override fun getVersionInfo(): Map<String, String> {
        val map = HashMap<String, String>()
        // A fixed module version, added even if reading the properties resource below fails.
        map[ModuleCheckName.hive_Analytics_Firebase] = "25.8.0"
        runCatching {
            val properties = Properties().apply {
                // If the resource is missing, load throws and runCatching swallows it, so only the
                // fixed module version is returned. The stream is closed after loading.
                Configuration.context.classLoader.getResourceAsStream("firebase-analytics.properties").use { this.load(it) }
            }
            // The Firebase library version is taken from the "version" entry of that resource.
            map[ModuleCheckName.firebase_Analytics] = properties.getProperty("version")
        }
        return map
    }
}
