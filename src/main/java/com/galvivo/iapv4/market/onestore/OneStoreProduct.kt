package com.galvivo.iapv4.market.onestore

import com.gaa.sdk.iap.ProductDetail
import com.galvivo.IAPV4

/** A ONE store product as the IAP lists it. */
class OneStoreProduct(val productDetail: ProductDetail) : IAPV4.IAPV4Product(
    productDetail.type,
    productDetail.productId,
    productDetail.price.toDoubleOrNull() ?: 0.0,
    "${productDetail.price} ${productDetail.priceCurrencyCode}",
    productDetail.title
)
