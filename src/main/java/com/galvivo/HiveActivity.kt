/*
 * Lifecycle callbacks that keep one reference to the most recently created or resumed activity and
 * clear it when that same activity is destroyed.
 */
package com.galvivo

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tracks the activity last resumed (registered by HiveInitializer). */
object HiveActivity : Application.ActivityLifecycleCallbacks {
    private var recentActivity: Activity? = null

    /**
     * Throws IllegalStateException rather than returning null when no activity is held.
     */
    @JvmStatic
    fun getRecentActivity(): Activity = recentActivity ?: throw IllegalStateException("no activity")

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { recentActivity = activity }
    override fun onActivityResumed(activity: Activity) { recentActivity = activity }
    /**
     * Identity check: if A resumes and an older B is then destroyed, A stays recorded.
     */
    override fun onActivityDestroyed(activity: Activity) { if (recentActivity === activity) recentActivity = null }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
