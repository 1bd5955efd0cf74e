/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
}
