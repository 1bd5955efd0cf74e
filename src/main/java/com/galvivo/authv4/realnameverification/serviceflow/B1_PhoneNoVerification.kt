/*
 * Runs the phone step that follows name verification: the user requests an SMS code, confirms it,
 * then submits, and the confirmed number is sent with the name token from the earlier step. Two
 * fields carry state between these callbacks: the number whose SMS request succeeded and the
 * number whose code was then confirmed. Each server reply reaches the phone screen after a 200 ms
 * delay on the main thread. A successful submit opens a completion screen, and any of its buttons
 * closes both screens and reports true; cancel or close on the phone screen restarts the step.
 */
package com.galvivo.authv4.realnameverification.serviceflow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.galvivo.authv4.realnameverification.RealNameVerificationNetwork
import com.galvivo.authv4.realnameverification.ui.B1_PhoneNoVerificationUi
import com.galvivo.authv4.realnameverification.ui.B2_VerificationCompleteUi
import com.galvivo.authv4.realnameverification.ui.model.OnBaseButtonListener
import com.galvivo.authv4.realnameverification.ui.model.OnPhoneNoVerificationListener
import com.galvivo.core.startActivityCatching

class B1_PhoneNoVerification internal constructor(
    private val activity: Activity,
    private val nameToken: String,
    internal var listener: ((Boolean) -> Unit),
) {
    internal val phoneUi = B1_PhoneNoVerificationUi(activity)
    internal val completeUi = B2_VerificationCompleteUi(activity)

    /**
     * Set only when the service accepts an SMS request; both fields start empty and are never
     * reset, so a later failed request keeps the earlier number.
     */
    private var recentPhoneNo = ""
    private var verifiedPhoneNo = ""

    fun start() {
        phoneUi.show(object : OnPhoneNoVerificationListener {
            override fun onActive(summit: Bundle?) {
                // Sends the number from the last confirmed code, not whatever is currently typed
                // on the screen, since the bundle is not read.
                RealNameVerificationNetwork.chinaVerifyPhone(
                    verifiedPhoneNo,
                    nameToken
                ) {
                    // 약간의 딜레이
                    Handler(Looper.getMainLooper()).postDelayed({

                        // The result goes to the screen on success and failure alike; on failure
                        // nothing else happens and the phone screen stays open.
                        phoneUi.setCompleteError(
                            it.response.isSuccess,
                            it.response.resultMsg,
                            it.response.result.code.value
                        )

                        if (it.response.isSuccess) {
                            // All three completion buttons end the same way: both screens finish
                            // and true is posted to the listener, so closing the completion screen
                            // still counts as success.
                            completeUi.show(object : OnBaseButtonListener {
                                override fun onActive(summit: Bundle?) {
                                    completeUi.finish()
                                    phoneUi.finish()
                                    Handler(Looper.getMainLooper()).post {
                                        listener.invoke(true)
                                    }
                                }

                                override fun onCancel() {
                                    completeUi.finish()
                                    phoneUi.finish()
                                    Handler(Looper.getMainLooper()).post {
                                        listener.invoke(true)
                                    }
                                }

                                override fun onClose() {
                                    completeUi.finish()
                                    phoneUi.finish()
                                    Handler(Looper.getMainLooper()).post {
                                        listener.invoke(true)
                                    }
                                }
                            })
                        }
                    }, 200)
                }
            }

            override fun onCancel() {
                phoneUi.finish()
                // Reopening waits until the finishing screen is destroyed, as show() in the base
                // screen defers it, so the same screen object is launched again with a new
                // listener.
                Handler(Looper.getMainLooper()).post {
                    this@B1_PhoneNoVerification.start()
                }
            }

            override fun onClose() {
                phoneUi.finish()
                Handler(Looper.getMainLooper()).post {
                    this@B1_PhoneNoVerification.start()
                }
            }

            override fun onContactCustomerSupport() {
                activity.startActivityCatching(
                    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:cs@support.example"))
                )
            }

            override fun onSendSms(phoneNumber: String) {
                RealNameVerificationNetwork.chinaVerifyPhoneSendCode(phoneNumber) {

                    if (it.response.isSuccess) {
                        recentPhoneNo = phoneNumber
                    }

                    // 약간의 딜레이
                    Handler(Looper.getMainLooper()).postDelayed({
                        phoneUi.setSmsError(
                            it.response.isSuccess,
                            it.response.resultMsg,
                            it.response.result.code.value
                        )
                    }, 200)
                }
            }

            override fun onSendVerify(code: String) {
                // The number is read before the request, so a confirmation records the number the
                // code was sent to even if another SMS request succeeds meanwhile.
                val phoneNo = recentPhoneNo
                RealNameVerificationNetwork.chinaVerifyPhoneConfirm(code, phoneNo, nameToken) {

                    if (it.response.isSuccess) {
                        verifiedPhoneNo = phoneNo
                    }

                    // 약간의 딜레이
                    Handler(Looper.getMainLooper()).postDelayed({
                        phoneUi.setVerifyError(
                            it.response.isSuccess,
                            it.response.resultMsg,
                            it.response.result.code.value
                        )
                    }, 200)
                }
            }
        })
    }
}
