/*
 * Delivers the result of a purchase query to a waiting coroutine. The response is logged, failures
 * are handed to the helper's error handling, and the result is paired with the purchase list,
 * which may be null.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.QueryPurchasesListener
import com.galvivo.logger.LoggerImpl
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class QueryPurchasesCallback(
    private val helper: OneStoreHelper,
    private val cont: CancellableContinuation<Pair<IapResult, List<PurchaseData>?>>
) :
    QueryPurchasesListener {
    override fun onPurchasesResponse(iapResult: IapResult, purchaseDataList: List<PurchaseData>?) {
        LoggerImpl.d("[HiveIAP] OneStoreHelper queryPurchases Result: ${iapResult.responseCode} (${iapResult.message})")
        if (iapResult.isFailure) {
            helper.handleErrorCode(helper.activity, iapResult)
            // On failure the list is still passed through unchanged and may be null, so callers
            // must decide from the result alone.
            if (cont.isActive)
                cont.resume(iapResult to purchaseDataList)
        } else {
            if (cont.isActive)
                cont.resume(iapResult to purchaseDataList)
        }
    }
}
