/*
 * Builds acknowledge parameters for one purchase and starts the asynchronous call. The function
 * returns at once, and AcknowledgePurchaseListener resumes the continuation later.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.AcknowledgeParams
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData
import kotlinx.coroutines.CancellableContinuation

internal fun OneStoreHelper.requestAcknowledgePurchase(
    purchaseData: PurchaseData,
    cont: CancellableContinuation<Pair<IapResult, PurchaseData?>>
) {
    val params = AcknowledgeParams.newBuilder()
        .setPurchaseData(purchaseData)
        .build()
    getPurchaseClient().acknowledgeAsync(
        params,
        AcknowledgePurchaseListener(this, cont)
    )
}
