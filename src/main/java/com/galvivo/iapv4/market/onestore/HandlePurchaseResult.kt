/*
 * Routes a store purchase result after it arrives. The result is logged, and error handling runs
 * first on failure. If a purchase flow is pending, the result goes to notifyPurchaseResult so it
 * can be matched. If none is pending, each successful purchase is logged and the update listener
 * fires. Either listener call is switched onto mainDispatcher.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData
import com.galvivo.logger.LoggerImpl
import kotlinx.coroutines.withContext

internal suspend fun OneStoreHelper.handlePurchaseResult(
    iapResult: IapResult,
    purchaseDataList: List<PurchaseData>?
) {
    LoggerImpl.i("[HiveIAP] OneStoreHelper iapResult: ${iapResult.responseCode} (${iapResult.message})")

    if (iapResult.isFailure) {
        handleErrorCode(activity, iapResult)
    }

    // The property is read once into a local, so the null check and the call see the same listener
    // even if the property changes meanwhile.
    val currentPurchaseListener = purchaseListener
    if (currentPurchaseListener != null) {
        withContext(mainDispatcher) {
            notifyPurchaseResult(iapResult, purchaseDataList, currentPurchaseListener)
        }
    } else {
        if (iapResult.isSuccess && purchaseDataList != null) {
            for (purchase in purchaseDataList) {
                LoggerImpl.iL("[HiveIAP] OneStoreHelper PurchaseUpdated queued interwork://iap/iapupdated : $purchase \nbut now Purchasing!")
                LoggerImpl.iR("[HiveIAP] OneStoreHelper PurchaseUpdated queued interwork://iap/iapupdated \nbut now Purchasing!")
            }
        }
        withContext(mainDispatcher) {
            iapUpdatedListener.invoke()
        }
    }
}
