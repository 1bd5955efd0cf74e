/*
 * Base class a screen extends to receive its HiveUiActivity host's callbacks. Every hook does
 * nothing by default, and the two flags are written only by the host.
 */
package com.galvivo.ui

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle

/** What a screen does in the HiveUiActivity that hosts it; HiveUiActivity forwards its lifecycle here. */
open class OnActivityLifecycle {
    /**
     * Set by HiveUiActivity.finish; launch clears it.
     */
    internal var calledFinish = false
    internal var recreated = false

    open fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}

    open fun onDestroy(activity: Activity) {}

    open fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}

    /** True when the back press is handled here and the activity stays. */
    open fun onBackPressed(): Boolean = false

    /** True when the host activity is ending through finish(). */
    fun isCalledFinish(): Boolean = calledFinish

    /** True when the host activity is destroyed to be created again. */
    fun isRecreated(): Boolean = recreated
}
