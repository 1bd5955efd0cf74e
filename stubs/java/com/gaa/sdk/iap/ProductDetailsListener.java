/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult iapResult, java.util.List<ProductDetail> productDetailList);
}
