/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult iapResult, java.util.List<PurchaseData> purchaseDataList);
}
