/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

public class ConsumeParams {
    private final PurchaseData purchaseData;

    private ConsumeParams(PurchaseData purchaseData) { this.purchaseData = purchaseData; }

    public PurchaseData getPurchaseData() { return purchaseData; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private PurchaseData purchaseData;

        public Builder setPurchaseData(PurchaseData purchaseData) { this.purchaseData = purchaseData; return this; }
        public ConsumeParams build() { return new ConsumeParams(purchaseData); }
    }
}
