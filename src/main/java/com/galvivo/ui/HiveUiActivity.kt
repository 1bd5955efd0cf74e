/*
 * Runs each SDK screen inside one shared activity class. launch parks the screen's
 * OnActivityLifecycle in a static map under a fresh id carried in the intent. The started activity
 * looks it up, forwards its callbacks to it and finishes at once when none is found. The entry
 * survives a configuration-change rebuild, so the new instance finds the same object, and is
 * dropped on any other destroy.
 */
package com.galvivo.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.galvivo.core.startActivityCatching
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Hosts the SDK's screens: each launch hands its OnActivityLifecycle the activity's lifecycle. */
class HiveUiActivity : Activity() {
    companion object {
        private const val KEY_LIFECYCLE = "hive_ui_lifecycle_id"
        private val lifecycles = ConcurrentHashMap<Int, OnActivityLifecycle>()
        private val nextId = AtomicInteger()

        fun launch(activity: Activity, intent: Intent, lifecycle: OnActivityLifecycle) {
            // Ids start at 1, so the missing-extra default 0 used in onCreate and onDestroy never
            // matches.
            val id = nextId.incrementAndGet()
            lifecycles[id] = lifecycle
            // Reset so that an object reused for another launch starts with clean flags.
            lifecycle.calledFinish = false
            lifecycle.recreated = false
            intent.setClass(activity, HiveUiActivity::class.java).putExtra(KEY_LIFECYCLE, id)
            activity.startActivityCatching(intent)
        }
    }

    private var lifecycle: OnActivityLifecycle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate to take effect.
        when (intent.getStringExtra("hive_ui_activity_child_style")) {
            "RealNameVerification" -> setTheme(R.style.HiveUiRealNameVerification)
        }
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("hive_ui_clear_background", false)) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        lifecycle = lifecycles[intent.getIntExtra(KEY_LIFECYCLE, 0)]
        lifecycle?.recreated = false
        // With no entry, for example once the static map is empty after the process restarts, the
        // activity closes itself.
        lifecycle?.onCreate(this, savedInstanceState) ?: finish()
    }

    override fun finish() {
        lifecycle?.calledFinish = true
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle?.let {
            // Tells the screen whether this destroy is a rebuild before its onDestroy runs.
            it.recreated = isChangingConfigurations
            it.onDestroy(this)
            if (!isChangingConfigurations) lifecycles.remove(intent.getIntExtra(KEY_LIFECYCLE, 0))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycle?.onConfigurationChanged(this, newConfig)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (lifecycle?.onBackPressed() != true) super.onBackPressed()
    }
}
