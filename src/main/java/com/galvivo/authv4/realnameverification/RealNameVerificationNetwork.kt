/*
 * Builds the four China verification requests: real-name check, send phone code, confirm phone
 * code, and verify phone. Each one creates a typed Protocol, sets its parameters plus the game
 * language from Configuration, and passes the response object to the listener unchanged. Only the
 * real-name request uses the account's session and OAuth token. The later calls carry the name
 * token as their token parameter instead.
 */
package com.galvivo.authv4.realnameverification

import com.galvivo.core.Configuration
import com.galvivo.core.HiveKeys
import com.galvivo.protocol.Protocol
import com.galvivo.protocol.chinaapi.ChinaVerifyPhone
import com.galvivo.protocol.chinaapi.ChinaVerifyPhoneConfirm
import com.galvivo.protocol.chinaapi.ChinaVerifyPhoneSendCode
import com.galvivo.protocol.chinaapi.ChinaVerifyRealName
import com.galvivo.standalone.HiveLifecycle

object RealNameVerificationNetwork {

    fun chinaVerifyRealName(account: HiveLifecycle.HiveAccount, name: String?, idNo: String?, listener: (protocol: ChinaVerifyRealName) -> Unit) {
        val p = Protocol<ChinaVerifyRealName>()
        // The Authorization header and the OAuth token are each set only when the account holds a
        // non-null value; otherwise the request goes out without them.
        account.vidSession?.let { p.setHeader(HiveKeys.KEY_Authorization, it) }
        account.oauthToken?.let { p.setOauthToken(it) }

        p.run {
            setParam(HiveKeys.KEY_appid, Configuration.appId)
            // The account's did and vid are sent as the device and player identifiers alongside
            // the app id.
            setParam(HiveKeys.KEY_did, account.did)
            setParam(HiveKeys.KEY_player_id, account.vid)
            setParam(HiveKeys.KEY_realname, name)
            setParam(HiveKeys.KEY_id_no, idNo)
            setParam(HiveKeys.KEY_game_language, Configuration.gameLanguage)
            request {
                listener(it)
            }
        }
    }

    /**
     * The request carries only the phone number and game language, with no account session or name
     * token attached.
     */
    fun chinaVerifyPhoneSendCode(phoneNumber: String, listener: (protocol: ChinaVerifyPhoneSendCode) -> Unit) {
        val p = Protocol<ChinaVerifyPhoneSendCode>()

        p.setParam(HiveKeys.KEY_phone_number, phoneNumber)
        p.setParam(HiveKeys.KEY_game_language, Configuration.gameLanguage)
        p.request {
            listener(it)
        }
    }

    /**
     * The confirm request combines the user-entered code, the phone number and the token from the
     * name check in one request.
     */
    fun chinaVerifyPhoneConfirm(authCode: String, phoneNumber: String, nameToken: String, listener: (protocol: ChinaVerifyPhoneConfirm) -> Unit) {
        val p = Protocol<ChinaVerifyPhoneConfirm>()

        p.run {
            setParam(HiveKeys.KEY_auth_code, authCode)
            setParam(HiveKeys.KEY_phone_number, phoneNumber)
            setParam(HiveKeys.KEY_token, nameToken)
            setParam(HiveKeys.KEY_game_language, Configuration.gameLanguage)
            request {
                listener(it)
            }
        }
    }

    /**
     * The request has the same phone number and name-token parameters as the confirm request, but
     * no auth code.
     */
    fun chinaVerifyPhone(phoneNumber: String, nameToken: String, listener: (protocol: ChinaVerifyPhone) -> Unit) {
        val p = Protocol<ChinaVerifyPhone>()

        p.run {
            setParam(HiveKeys.KEY_phone_number, phoneNumber)
            setParam(HiveKeys.KEY_token, nameToken)
            setParam(HiveKeys.KEY_game_language, Configuration.gameLanguage)
            request {
                listener(it)
            }
        }
    }
}
