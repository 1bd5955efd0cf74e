/*
 * Turns the purchase client's consume callback into a coroutine result, the same way the
 * acknowledge listener does. The response is logged, failures go to the helper's error handling,
 * and the waiting continuation gets the result with the purchase data.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.ConsumeListener
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData
import com.galvivo.logger.LoggerImpl
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ConsumePurchaseListener(
    private val helper: OneStoreHelper,
    private val cont: CancellableContinuation<Pair<IapResult, PurchaseData?>>
) : ConsumeListener {
    override fun onConsumeResponse(
        iapResult: IapResult,
        purchaseData: PurchaseData?
    ) {
        LoggerImpl.i("[HiveIAP] OneStoreHelper awaitConsumePurchase Result: ${iapResult.responseCode} (${iapResult.message})")
        if (iapResult.isFailure) {
            helper.handleErrorCode(helper.activity, iapResult)
            // A failed consume resumes normally rather than throwing. The isActive check skips a
            // continuation that was cancelled or already resumed.
            if (cont.isActive)
                cont.resume(iapResult to purchaseData)

        } else {
            if (cont.isActive)
                cont.resume(iapResult to purchaseData)
        }
    }
}
