/*
 * App Startup initializer with no dependencies, so it can run first. It stores the application
 * context, never an activity, in initContext. Reading initContext before create has run throws.
 */
package com.galvivo.core

import android.content.Context
import androidx.startup.Initializer

/** First initializer: keeps the application context for the modules. */
class HiveCoreInitializer : Initializer<HiveCoreInitializer> {
    override fun create(context: Context): HiveCoreInitializer {
        initContext = context.applicationContext
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        lateinit var initContext: Context
    }
}
