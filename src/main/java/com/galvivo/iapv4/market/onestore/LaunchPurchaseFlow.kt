/*
 * Starts the store purchase UI and reports the outcome through the given callback. When the launch
 * succeeds, the callback is stored with the product and payload in purchaseListener.
 * notifyPurchaseResult later matches the real purchase against that stored data. A failed launch
 * or any thrown error calls the callback at once with no purchase data.
 */
package com.galvivo.iapv4.market.onestore

import android.app.Activity
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.PurchaseFlowParams
import com.galvivo.logger.LoggerImpl

internal fun OneStoreHelper.launchPurchaseFlow(
    activity: Activity,
    params: PurchaseFlowParams,
    productDetail: ProductDetail,
    payloadToBeSigned: String?,
    purchaseListener: (IapResult, PurchaseData?) -> Unit
) {
    try {
        val iapResult = getPurchaseClient().launchPurchaseFlow(activity, params)
        LoggerImpl.d(
            "HiveIAP] OneStoreHelper purchaseFlow launchPurchaseFlow Result: ${iapResult.responseCode} (${iapResult.message})"
        )
        // A successful launch only means the UI opened, so the callback is parked until
        // handlePurchaseResult receives the outcome.
        if (iapResult.isSuccess) {
            this.purchaseListener = OneStoreHelper.PurchaseFlowListener(
                productDetail,
                payloadToBeSigned,
                purchaseListener
            )
        } else {
            handleErrorCode(activity, iapResult)
            purchaseListener.invoke(iapResult, null)
        }
    } catch (ex: Throwable) {
        LoggerImpl.e("[HiveIAP] OneStoreHelper purchaseFlow launchPurchaseFlow exception: $ex")
        // A Throwable of any kind becomes a result built with response code 3, so the caller gets
        // the same callback shape as a failed launch.
        val iapResult =
            IapResult.newBuilder()
                .setResponseCode(3)
                .setMessage("OneStoreHelper purchaseFlow launchPurchaseFlow exception").build()
        purchaseListener.invoke(iapResult, null)
    }
}
