/*
 * Starts an asynchronous query of owned purchases for the given product type, and
 * QueryPurchasesCallback resumes the continuation with the outcome.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData
import kotlinx.coroutines.CancellableContinuation

internal fun OneStoreHelper.requestQueryPurchases(
    productType: String,
    cont: CancellableContinuation<Pair<IapResult, List<PurchaseData>?>>
) {
    getPurchaseClient().queryPurchasesAsync(
        productType,
        QueryPurchasesCallback(this, cont)
    )
}
