/*
 * Runs the name step: it shows the name screen, sends the entered name and ID number with the
 * account to the verification service, and passes the returned name token to the listener. A reply
 * with a non-blank token reports success and finishes the screen. Any other reply keeps the screen
 * open with the service's message and code. Cancel and close finish the screen and reopen it, so
 * within this class the listener is reached only after a successful verification.
 */
package com.galvivo.authv4.realnameverification.serviceflow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.galvivo.authv4.realnameverification.RealNameVerificationNetwork
import com.galvivo.authv4.realnameverification.ui.A1_NameVerificationUi
import com.galvivo.authv4.realnameverification.ui.model.OnNameVerificationListener
import com.galvivo.core.startActivityCatching
import com.galvivo.standalone.HiveLifecycle

class A1_NameVerification internal constructor(
    private val activity: Activity,
    private val account: HiveLifecycle.HiveAccount,
    private var listener: ((Boolean, String?) -> Unit)?,
) {
    private val ui = A1_NameVerificationUi(activity)

    fun start() {
        ui.show(object : OnNameVerificationListener {
            override fun onActive(summit: Bundle?) {
                // Both values are null when the screen hands over no bundle, and they are sent on
                // as they are.
                val name = summit?.getString("name") // 실명 정보
                val registrationNumber = summit?.getString("idNo") // 주민등록번호

                RealNameVerificationNetwork.chinaVerifyRealName(
                    account,
                    name,
                    registrationNumber
                ) {
                    // Success is judged only by the token: an empty or whitespace-only token
                    // counts as failure whatever the result code says.
                    if (!it.response.token.isBlank()) {
                        callback(true, it.response.token)
                        ui.finish()
                    } else {
                        onError(
                            it.response.resultMsg,
                            it.response.result.code.value
                        )
                    }
                }
            }

            override fun onCancel() {
                ui.finish()
                // Reopening is posted so it runs after finish() has begun; show() in the base
                // screen then waits for the old screen's onDestroy before launching again.
                Handler(Looper.getMainLooper()).post {
                    this@A1_NameVerification.start()
                }
            }

            override fun onClose() {
                ui.finish()
                Handler(Looper.getMainLooper()).post {
                    this@A1_NameVerification.start()
                }
            }

            override fun onContactCustomerSupport() {
                activity.startActivityCatching(
                    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:cs@support.example"))
                )
            }
        })
    }

    private fun onError(errorMessage: String, errorCode: Int) {
        Handler(Looper.getMainLooper()).post {
            ui.setError(errorMessage, errorCode)
        }
    }

    fun callback(isSuccessful: Boolean, nameToken: String? = null) {
        // Clearing the listener after the call makes each listener fire at most once, even if
        // callback runs again.
        listener?.invoke(isSuccessful, nameToken)
        listener = null
    }
}
