/*
 * Builds consume parameters for one purchase and starts the asynchronous consume. Nothing is
 * returned here, because ConsumePurchaseListener resumes the caller's continuation when the client
 * answers.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.ConsumeParams
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData
import kotlinx.coroutines.CancellableContinuation

internal fun OneStoreHelper.requestConsumePurchase(
    purchaseData: PurchaseData,
    cont: CancellableContinuation<Pair<IapResult, PurchaseData?>>
) {
    val params = ConsumeParams.newBuilder()
        .setPurchaseData(purchaseData)
        .build()
    getPurchaseClient().consumeAsync(
        params,
        ConsumePurchaseListener(this, cont)
    )
}
