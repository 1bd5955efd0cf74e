/*
 * Response types for the real-name and phone verification calls. Protocol names each call's
 * endpoint after its class, so renaming a class changes the server path.
 */
package com.galvivo.protocol.chinaapi

import com.galvivo.core.Response
import com.galvivo.protocol.ProtocolResponse

/** Checks the real name and ID number; a pass gives the token the phone steps carry. */
class ChinaVerifyRealName(r: Response) {
    val response = ChinaVerifyRealNameResponse(r)

    class ChinaVerifyRealNameResponse(r: Response) : ProtocolResponse(r) {
        // Empty when data or the token is missing.
        val token: String = data?.optString("token") ?: ""
    }
}

/** Sends an SMS code to the phone number. */
class ChinaVerifyPhoneSendCode(r: Response) {
    val response = ProtocolResponse(r)
}

/** Confirms the SMS code sent to the phone number. */
class ChinaVerifyPhoneConfirm(r: Response) {
    val response = ProtocolResponse(r)
}

/** Binds the confirmed phone number to the verified name. */
class ChinaVerifyPhone(r: Response) {
    val response = ProtocolResponse(r)
}
