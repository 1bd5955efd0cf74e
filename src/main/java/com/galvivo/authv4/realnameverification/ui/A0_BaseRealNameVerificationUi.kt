/*
 * Base for the real-name verification screens: each instance launches a separate activity, passing
 * itself as that activity's lifecycle handler, and routes its button events to an
 * OnBaseButtonListener. show() records the listener and launches; onCreate stores the activity,
 * marks the screen as showing and wires the shared action button; onDestroy clears that state and
 * runs any show that arrived while finishing. Button events are posted to the main thread and fall
 * back to finishing the screen when no listener is set. refresh() restyles the action button from
 * theme attributes according to isActive.
 */
package com.galvivo.authv4.realnameverification.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvivo.authv4.realnameverification.R
import com.galvivo.authv4.realnameverification.ui.model.OnBaseButtonListener
import com.galvivo.core.Logger
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.effect.setTouchEffect

abstract class A0_BaseRealNameVerificationUi(
    private val parentActivity: Activity
): OnActivityLifecycle() {
    protected val tag: String = javaClass.simpleName

    protected var launchActivity: Activity? = null
    protected open var listener: OnBaseButtonListener? = null

    /**
     * True from onCreate to onDestroy; show() checks it so the same screen never launches a second
     * activity while one is up.
     */
    var isShowing = false
        protected set

    /** A show asked for while the screen was finishing; onDestroy runs it. */
    private var showAfterDestroy: (() -> Unit)? = null

    protected var activeButton: TextView? = null
    /**
     * Starts from the button's enabled state in the layout; refresh() turns it into the button's
     * enabled state and colours.
     */
    var isActive: Boolean = false
        protected set

    /**
     * The base version sets a layout only when an id is given, and onCreate calls it without one,
     * so a subclass must override it to supply its layout.
     */
    open fun onSetContentView(activity: Activity, layoutResId: Int? = null) {
        if (layoutResId != null) {
            activity.setContentView(layoutResId)
        }
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        Logger.d("[RealNameVerification] $tag - onCreate()")
        launchActivity = activity
        isShowing = true

        // Layout
        onSetContentView(activity)

        // Initialization
        // 공통 액티브 버튼
        activeButton = (activity.findViewById<View>(R.id.hive_real_name_verification_active_button) as? TextView)?.let { button ->
            isActive = button.isEnabled

            button.setTouchEffect {
                Logger.d("[RealNameVerification] ${button.tag} - activeButton()")
                onActive()
            }
            button
        }

        refresh()
    }

    override fun onDestroy(activity: Activity) {
        Logger.d("[RealNameVerification] $tag - onDestroy()")
        // A destroy that was neither a finish() nor a recreation is reported as a close, so the
        // listener still learns that the screen went away.
        if (false == super.isCalledFinish() && false == super.isRecreated()) {
            onClose()
        }
        isShowing = false
        launchActivity = null
        // The pending show is cleared before it runs and runs after isShowing is false, so it
        // launches a new activity instead of being deferred again.
        showAfterDestroy?.also { showAfterDestroy = null }?.invoke()
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        Logger.d("[RealNameVerification] $tag - onConfigurationChanged()")
        // Recreating rebuilds the screen through onDestroy and onCreate; the isRecreated() check
        // in onDestroy keeps that from being reported as a close.
        activity.recreate()
    }

    override fun onBackPressed(): Boolean {
        Logger.d("[RealNameVerification] $tag - onBackPressed()")
        // Returning true without calling onCancel or onClose means the back key produces no
        // listener event from this class.
        return true
    }

    open fun onActive() {
        // The listener is read when the posted task runs, so a listener replaced by show() before
        // then is the one called.
        Handler(Looper.getMainLooper()).post {
            val listener = listener
            if (null != listener) {
                listener.onActive()
            } else {
                finish()
            }
        }
    }

    open fun onCancel() {
        Handler(Looper.getMainLooper()).post {
            val listener = listener
            if (null != listener) {
                listener.onCancel()
            } else {
                finish()
            }
        }
    }

    open fun onClose() {
        Handler(Looper.getMainLooper()).post {
            val listener = listener
            if (null != listener) {
                listener.onClose()
            } else {
                finish()
            }
        }
    }

    open fun refresh() {
        Logger.d("[RealNameVerification] $tag - refresh()")
        // Calls before onCreate or after onDestroy only log, since there is no activity or button
        // to style.
        if (true == isShowing) {
            val launchActivity = launchActivity
            if (null != launchActivity) {
                launchActivity.runOnUiThread {
                    if (true == isActive) {
                        // 액티브
                        activeButton?.isEnabled = true
                        launchActivity.let {
                            // The theme attribute is resolved to a resource id, which then loads
                            // the drawable; the text colour is found the same way.
                            val typedValueActiveButton = TypedValue().also { value ->
                                it.theme.resolveAttribute(R.attr.hiveRealNameVerificationButtonActive, value, true)
                            }
                            activeButton?.background = ContextCompat.getDrawable(
                                it,
                                typedValueActiveButton.resourceId
                            )

                            val typedValueFontColor = TypedValue().also { value ->
                                it.theme.resolveAttribute(R.attr.hiveRealNameVerificationFontColorActive, value, true)
                            }
                            activeButton?.setTextColor(
                                ContextCompat.getColor(
                                    it,
                                    typedValueFontColor.resourceId
                                )
                            )
                        }
                    } else {
                        // 비 액티브
                        activeButton?.isEnabled = false
                        launchActivity.let {
                            val typedValueActiveButton = TypedValue().also { value ->
                                it.theme.resolveAttribute(R.attr.hiveRealNameVerificationButtonInActive, value, true)
                            }
                            activeButton?.background = ContextCompat.getDrawable(
                                it,
                                typedValueActiveButton.resourceId
                            )

                            val typedValueFontColor = TypedValue().also { value ->
                                it.theme.resolveAttribute(R.attr.hiveRealNameVerificationFontColorInActive, value, true)
                            }
                            activeButton?.setTextColor(
                                ContextCompat.getColor(
                                    it,
                                    typedValueFontColor.resourceId
                                )
                            )
                        }
                    }
                }
            }
        } else {
            Logger.d("[RealNameVerification] $tag - refresh, is not showing")
        }
    }

    /**
     * Ignored while already showing, so the listener is only replaced when a new activity is
     * launched. While the screen is finishing, the show waits for its onDestroy.
     */
    open fun show(listener: OnBaseButtonListener? = null) {
        Logger.d("[RealNameVerification] $tag - show()")
        if (!isShowing) {
            this.listener = listener
            HiveUiActivity.launch(
                parentActivity,
                Intent().putExtra("hive_ui_activity_child_style", "RealNameVerification"),
                this
            )
        } else if (isCalledFinish()) {
            // The lambda keeps this call's listener, and a later show during the same finish
            // replaces it, so only the last one runs.
            showAfterDestroy = { show(listener) }
        }
    }

    open fun finish() {
        // Only ends the launched activity; isShowing and launchActivity are cleared later, in
        // onDestroy.
        launchActivity?.finish()
    }
}
