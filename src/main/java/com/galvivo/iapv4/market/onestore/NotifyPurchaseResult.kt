/*
 * Delivers a result to the pending purchase flow. On success, the first purchase whose product id
 * and developer payload both equal the listener's is handed to its callback, and the pending
 * listener is cleared. If nothing matches, the update listener runs and the pending listener stays
 * set. A failure or a null list calls back with null and clears it.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData
import com.galvivo.logger.LoggerImpl

internal fun OneStoreHelper.notifyPurchaseResult(
    iapResult: IapResult,
    purchaseDataList: List<PurchaseData>?,
    listener: OneStoreHelper.PurchaseFlowListener
) {
    if (iapResult.isSuccess && purchaseDataList != null) {
        for (purchase in purchaseDataList) {
            LoggerImpl.iL("[HiveIAP] OneStoreHelper Purchase State Updated $purchase")
            LoggerImpl.iR("[HiveIAP] OneStoreHelper Purchase State Updated ")

            if (listener.productDetail.productId == purchase.productId
                && listener.payload == purchase.developerPayload
            ) {
                listener.outerListener.invoke(iapResult, purchase)
                // Clearing it sends later results to the update listener path instead of this
                // callback.
                purchaseListener = null
                return
            }
        }
        LoggerImpl.iL("[HiveIAP] OneStoreHelper PurchaseUpdated queued interwork://iap/iapupdated : $purchaseDataList \nbut now Purchasing!")
        LoggerImpl.iR("[HiveIAP] OneStoreHelper PurchaseUpdated queued interwork://iap/iapupdated \nbut now Purchasing!")

        iapUpdatedListener.invoke()
    } else {
        listener.outerListener.invoke(iapResult, null)
        purchaseListener = null
    }
}
