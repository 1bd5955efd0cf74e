/*
 * Phone-number step of the verification. The send-SMS, verify and contact buttons call the
 * listener only when it is an OnPhoneNoVerificationListener, passing the typed number or code. The
 * three set…Error methods put either a fixed success text or "message (code)" into one shared
 * message view. A confirmed code is the only thing that turns the screen's active state on.
 */
package com.galvivo.authv4.realnameverification.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galvivo.authv4.realnameverification.R
import com.galvivo.authv4.realnameverification.ui.model.OnPhoneNoVerificationListener
import com.galvivo.ui.effect.setTouchEffect

/** Phone screen: send an SMS code, confirm it; the active button turns on once a code is confirmed. */
class B1_PhoneNoVerificationUi(parentActivity: Activity) : A0_BaseRealNameVerificationUi(parentActivity) {
    private var messageText: TextView? = null

    override fun onSetContentView(activity: Activity, layoutResId: Int?) {
        super.onSetContentView(activity, R.layout.hive_real_name_verification_phone)
        // The error view also shows success texts, so each new result replaces the previous one.
        messageText = activity.findViewById(R.id.hive_real_name_verification_error)
        val phone = activity.findViewById<EditText>(R.id.hive_real_name_verification_phone_number)
        val code = activity.findViewById<EditText>(R.id.hive_real_name_verification_sms_code)
        // The listener is read again on every tap, so a listener assigned after the views were
        // wired is still used.
        val phoneListener = { listener as? OnPhoneNoVerificationListener }
        activity.findViewById<View>(R.id.hive_real_name_verification_send_sms)?.setTouchEffect { phoneListener()?.onSendSms(phone?.text.toString()) }
        activity.findViewById<View>(R.id.hive_real_name_verification_send_verify)?.setTouchEffect { phoneListener()?.onSendVerify(code?.text.toString()) }
        activity.findViewById<View>(R.id.hive_real_name_verification_contact)?.setTouchEffect { phoneListener()?.onContactCustomerSupport() }
    }

    private fun showMessage(isSuccess: Boolean, done: String, errorMessage: String, errorCode: Int) {
        // For example a failure "Wrong code" with code 5 shows "Wrong code (5)", while a success
        // shows the done text.
        messageText?.text = if (isSuccess) done else "$errorMessage ($errorCode)"
    }

    fun setSmsError(isSuccess: Boolean, errorMessage: String, errorCode: Int) = showMessage(isSuccess, "SMS sent", errorMessage, errorCode)

    /**
     * Only a confirmed code sets isActive. A failure shows its message and leaves the state
     * unchanged.
     */
    fun setVerifyError(isSuccess: Boolean, errorMessage: String, errorCode: Int) {
        showMessage(isSuccess, "Code confirmed", errorMessage, errorCode)
        if (isSuccess) {
            isActive = true
            refresh()
        }
    }

    fun setCompleteError(isSuccess: Boolean, errorMessage: String, errorCode: Int) = showMessage(isSuccess, "Verified", errorMessage, errorCode)
}
