/*
 * Shows the completion layout. Its buttons and their listener calls come entirely from the base
 * screen.
 */
package com.galvivo.authv4.realnameverification.ui

import android.app.Activity
import com.galvivo.authv4.realnameverification.R

/** Completion screen: its active button ends the verification. */
class B2_VerificationCompleteUi(parentActivity: Activity) : A0_BaseRealNameVerificationUi(parentActivity) {
    override fun onSetContentView(activity: Activity, layoutResId: Int?) {
        super.onSetContentView(activity, R.layout.hive_real_name_verification_complete)
    }
}
