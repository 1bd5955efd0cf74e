/*
 * Receipt of a store purchase that carries the store's PurchaseData and store code beside the
 * product and payload; its string form shows the market product id, store code and the purchase's
 * original JSON.
 */
package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.PurchaseData
import com.galvivo.IAPV4

/** A ONE store purchase as the IAP reports it: the store's purchase JSON and store code. */
class OneStoreReceipt(
    product: IAPV4.IAPV4Product,
    val purchaseData: PurchaseData,
    val storeCode: String?,
    iapPayload: String? = null,
    val bypass: Boolean = false
) : IAPV4.IAPV4Receipt(IAPV4.IAPV4Type.ONESTORE, product, iapPayload) {
    override fun toString() = "OneStoreReceipt(${product.marketPid}, storeCode=$storeCode, ${purchaseData.originalJson})"
}
