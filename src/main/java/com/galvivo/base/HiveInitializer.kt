/*
 * App Startup initializer that depends on HiveCoreInitializer, so the application context is
 * stored before this runs. It loads hive_config.xml into the settings, registers HiveActivity for
 * activity lifecycle callbacks and then marks the SDK as set up.
 */
package com.galvivo.base

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.galvivo.HiveActivity
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.standalone.HiveLifecycle

/** Reads the settings, tracks the recent activity and marks the SDK set up. */
class HiveInitializer : Initializer<HiveInitializer> {
    override fun create(context: Context): HiveInitializer {
        ConfigurationImpl.loadHiveConfig(context)
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(HiveActivity)
        HiveLifecycle.isSdkSetup = true
        return this
    }

    /**
     * Listing the core initializer makes App Startup create it first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(HiveCoreInitializer::class.java)
}
