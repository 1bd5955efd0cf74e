/*
 * Registers the Singular analytics provider at app startup through androidx.startup. create
 * announces this module to HiveModuleManager and forces the provider object to load, while
 * dependencies makes the core and base initializers run first. The same instance then answers
 * module queries with the provider object and a version map.
 */
package com.galvivo.analytics.provider.singular

import android.content.Context

import androidx.startup.Initializer

import com.galvivo.analytics.AnalyticsModule
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.analytics.ProviderSingular

class SingularInitializer : Initializer<SingularInitializer>,
    ProviderSingular, AnalyticsModule{

    override fun create(context: Context): SingularInitializer {
        HiveModuleManager.discover(this)
        // Touch the provider object so it is initialized
        AnalyticsProviderSingular
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf<Class<out Initializer<*>>>(
            HiveCoreInitializer::class.java,
            HiveInitializer::class.java
        )
    }


    /**
     * Returns the singleton object, so every caller shares the same provider state and event map.
     */
    override fun getProviderModuleInstance(): AnalyticsProviderAdapter {
        return AnalyticsProviderSingular
    }

    override fun getVersionInfo(): Map<String, String> {
        val singularSdkVersion = "12.10.0"
        return HashMap<String, String>().apply {
            // Hive Version Info
            this[ModuleCheckName.hive_Analytics_Singular] = "25.8.0"

            // Provider Version Info
            kotlin.runCatching {
                this[ModuleCheckName.singular_Sdk] = singularSdkVersion
            }
        }
    }
}
