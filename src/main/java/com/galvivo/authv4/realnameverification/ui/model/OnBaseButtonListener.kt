/*
 * Listener interfaces the screens cast to. Each extends the one before it, so a phone listener
 * also serves the base buttons and the contact button.
 */
package com.galvivo.authv4.realnameverification.ui.model

import android.os.Bundle

/** The buttons every verification screen has. [onActive] gets the screen's input. */
interface OnBaseButtonListener {
    fun onActive(summit: Bundle? = null)
    fun onCancel()
    fun onClose()
}

interface OnNameVerificationListener : OnBaseButtonListener {
    fun onContactCustomerSupport()
}

interface OnPhoneNoVerificationListener : OnNameVerificationListener {
    fun onSendSms(phoneNumber: String)
    fun onSendVerify(code: String)
}
