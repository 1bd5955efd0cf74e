/*
 * As an androidx.startup initializer, it runs after the core and base initializers. It subscribes
 * to the application's activity callbacks and forwards pause, resume and destroy of every activity
 * to the market IapV4Impl reports as connected. Until a market is connected and initialized, those
 * events are dropped.
 */
package com.galvivo.iapv4

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.startup.Initializer
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer

/** Hands the activities' pause, resume and destroy to the connected market. */
class IapV4Initializer : Initializer<IapV4Initializer>, Application.ActivityLifecycleCallbacks {
    override fun create(context: Context): IapV4Initializer {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(HiveCoreInitializer::class.java, HiveInitializer::class.java)

    override fun onActivityPaused(activity: Activity) { IapV4Impl.connectedMarket()?.onPause(activity) }
    override fun onActivityResumed(activity: Activity) { IapV4Impl.connectedMarket()?.onResume(activity) }
    override fun onActivityDestroyed(activity: Activity) { IapV4Impl.connectedMarket()?.onDestroy(activity) }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
