/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

public class PurchaseFlowParams {
    final String productId, productType, productName, developerPayload, gameUserId;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private PurchaseFlowParams(Builder b) {
        productId = b.productId;
        productType = b.productType;
        productName = b.productName;
        developerPayload = b.developerPayload;
        gameUserId = b.gameUserId;
        subscriptionUpdateParams = b.subscriptionUpdateParams;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String productId, productType, productName, developerPayload, gameUserId;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        public Builder setProductId(String v) { productId = v; return this; }
        public Builder setProductType(String v) { productType = v; return this; }
        public Builder setProductName(String v) { productName = v; return this; }
        public Builder setDeveloperPayload(String v) { developerPayload = v; return this; }
        public Builder setGameUserId(String v) { gameUserId = v; return this; }
        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams v) { subscriptionUpdateParams = v; return this; }
        public PurchaseFlowParams build() { return new PurchaseFlowParams(this); }
    }

    public static class SubscriptionUpdateParams {
        final String oldPurchaseToken;
        /**
         * The PurchaseClient here never reads this and only swaps the old purchase for the new
         * one, unlike the real store, which uses it to bill the change.
         */
        final int prorationMode;

        private SubscriptionUpdateParams(String oldPurchaseToken, int prorationMode) {
            this.oldPurchaseToken = oldPurchaseToken;
            this.prorationMode = prorationMode;
        }

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private String oldPurchaseToken;
            private int prorationMode;

            public Builder setOldPurchaseToken(String v) { oldPurchaseToken = v; return this; }
            public Builder setProrationMode(int v) { prorationMode = v; return this; }
            public SubscriptionUpdateParams build() { return new SubscriptionUpdateParams(oldPurchaseToken, prorationMode); }
        }
    }
}
