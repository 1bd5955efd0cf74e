/*
 * Turns the purchase client's acknowledge callback into a coroutine result. The listener logs the
 * response, passes failures to the helper's error handling, and then resumes the waiting
 * continuation with the result and the purchase data.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.AcknowledgeListener
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData
import com.galvivo.logger.LoggerImpl
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AcknowledgePurchaseListener(
    private val helper: OneStoreHelper,
    private val cont: CancellableContinuation<Pair<IapResult, PurchaseData?>>
) : AcknowledgeListener {
    override fun onAcknowledgeResponse(
        iapResult: IapResult,
        purchaseData: PurchaseData?
    ) {
        LoggerImpl.i("[HiveIAP] OneStoreHelper awaitAcknowledgePurchase Result: ${iapResult.responseCode} (${iapResult.message})")
        if (iapResult.isFailure) {
            helper.handleErrorCode(helper.activity, iapResult)
            // A failed acknowledge still resumes normally, so callers must inspect the returned
            // result. The isActive check skips a continuation that was already cancelled or
            // resumed.
            if (cont.isActive)
                cont.resume(iapResult to purchaseData)

        } else {
            if (cont.isActive)
                cont.resume(iapResult to purchaseData)
        }
    }
}
