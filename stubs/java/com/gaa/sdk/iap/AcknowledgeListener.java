/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

public interface AcknowledgeListener {
    void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchaseData);
}
