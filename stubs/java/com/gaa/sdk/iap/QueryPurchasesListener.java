/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

public interface QueryPurchasesListener {
    void onPurchasesResponse(IapResult iapResult, java.util.List<PurchaseData> purchaseDataList);
}
