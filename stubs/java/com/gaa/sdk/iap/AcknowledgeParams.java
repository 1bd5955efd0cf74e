/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

public class AcknowledgeParams {
    private final PurchaseData purchaseData;

    private AcknowledgeParams(PurchaseData purchaseData) { this.purchaseData = purchaseData; }

    public PurchaseData getPurchaseData() { return purchaseData; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private PurchaseData purchaseData;

        public Builder setPurchaseData(PurchaseData purchaseData) { this.purchaseData = purchaseData; return this; }
        public AcknowledgeParams build() { return new AcknowledgeParams(purchaseData); }
    }
}
