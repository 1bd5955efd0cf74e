/*
 * Runs Chinese real-name verification as two chained flows. A1_NameVerification must succeed and
 * yield a name token before B1_PhoneNoVerification is even constructed. Every failure path funnels
 * through one closure, so the caller always receives exactly one ResultAPI per verify call from
 * either step.
 */
package com.galvivo.authv4.realnameverification

import android.app.Activity
import com.galvivo.ResultAPI
import com.galvivo.authv4.realnameverification.serviceflow.A1_NameVerification
import com.galvivo.authv4.realnameverification.serviceflow.B1_PhoneNoVerification
import com.galvivo.module.ModuleCheckName
import com.galvivo.standalone.HiveLifecycle

object RealNameVerification : com.galvivo.module.interfaces.authv4.RealNameVerification /* CN 실명인증 */ {

    /**
     * 실명인증 절차
     * 1. 회원정보(실명) 확인
     * 2. 확인 완료 후 휴대번호 인증
     *
     * 실패 시 ResultAPI(-8, RealNameVerification) 를 반환함
     */
    override fun verify(activity: Activity, account: HiveLifecycle.HiveAccount, listener: (result: ResultAPI) -> Unit) {
        // Common Failure Handling
        val fail :()->Unit = {
            listener.invoke(ResultAPI(-8, ResultAPI.Code.RealNameVerification))
        }

        // An ok result with a null or blank token still counts as failure, so the phone step never
        // starts without a usable token.
        A1_NameVerification(activity, account) { ok, nameToken ->
            if (!ok || nameToken.isNullOrBlank()) return@A1_NameVerification fail.invoke()

            B1_PhoneNoVerification(activity, nameToken) {
                // Only an exact true succeeds; any other value reports the shared failure.
                when (it) {
                    true -> listener.invoke(ResultAPI())
                    else -> fail.invoke()
                }
            }.start()
        }.start()
    }

    override fun getVersionInfo(): MutableMap<String, String> {
        val versionMap = mutableMapOf<String, String> ()
        // The module version is reported under the real-name verification check name.
        versionMap[ModuleCheckName.Hive_Authv4_Real_Name_Verification] = "25.8.0"

        return versionMap
    }

}
