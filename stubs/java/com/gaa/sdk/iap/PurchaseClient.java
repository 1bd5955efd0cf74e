/*
 * Stand-in for the ONE store billing SDK's PurchaseClient (com.gaa.sdk.iap): an in-memory store
 * with its own catalog and the purchases it holds. It answers unpaid: a purchase flow ends as
 * user cancel (1) unless a test calls setPaying(true). Answers come on the main thread.
 */
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PurchaseClient {
    public static final String STORE_CODE = "ONESTORE_STAND_IN";
    private static final Map<String, ProductDetail> CATALOG = new LinkedHashMap<>();
    /**
     * Purchases live in this static list, shared by every client in the process and lost when it
     * ends, unlike the real store, which keeps them on its servers.
     */
    private static final List<PurchaseData> OWNED = new ArrayList<>();
    private static boolean paying;

    static {
        for (ProductDetail p : new ProductDetail[] {
                new ProductDetail("onestore_gem_100", "inapp", "100 gems", "1100"),
                new ProductDetail("onestore_gem_500", "inapp", "500 gems", "5500"),
                new ProductDetail("onestore_pass_month", "subscription", "Monthly pass", "9900")}) {
            CATALOG.put(p.getProductId(), p);
        }
    }

    /** Whether the next purchase flows are paid (tests only). */
    public static void setPaying(boolean pay) { paying = pay; }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private PurchaseClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * The key is ignored, so no purchase signature is ever checked, unlike the real client.
         */
        public Builder setBase64PublicKey(String key) { return this; }
        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        public PurchaseClient build() { return new PurchaseClient(listener); }
    }

    private static IapResult result(int code, String message) {
        return IapResult.newBuilder().setResponseCode(code).setMessage(message).build();
    }

    private IapResult connection() { return connected ? result(0, "ok") : result(2, "service disconnected"); }

    private static PurchaseData owned(String token) {
        for (PurchaseData p : OWNED) if (p.getPurchaseToken().equals(token)) return p;
        return null;
    }

    public void startConnection(PurchaseClientStateListener l) {
        connected = true;
        // This always succeeds and sets connected before the answer, unlike the real client, which
        // binds to the store service and can fail or later disconnect.
        main.post(() -> l.onSetupFinished(result(0, "connected")));
    }

    public void endConnection() { connected = false; }

    public void getStoreInfoAsync(StoreInfoListener l) {
        main.post(() -> l.onStoreInfoResponse(connection(), STORE_CODE));
    }

    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener l) {
        // This always reports up to date, unlike the real flow, which can prompt an install or
        // update of the store app.
        main.post(() -> l.onResponse(result(0, "store is up to date")));
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener l) {
        List<ProductDetail> found = new ArrayList<>();
        for (String id : params.productIdList) {
            ProductDetail p = CATALOG.get(id);
            if (p != null && ("all".equals(params.productType) || p.getType().equals(params.productType))) found.add(p);
        }
        main.post(() -> l.onProductDetailsResponse(connection(), connected ? found : null));
    }

    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        ProductDetail product = CATALOG.get(params.productId);
        if (!connected) return connection();
        if (product == null) return result(4, "item unavailable: " + params.productId);
        synchronized (OWNED) {
            for (PurchaseData p : OWNED) if (p.getProductId().equals(product.getProductId())) return result(7, "item already owned");
        }
        boolean pay = paying;
        main.post(() -> {
            if (!pay) {
                listener.onPurchasesUpdated(result(1, "user canceled"), null);
                return;
            }
            PurchaseData purchase;
            try {
                purchase = new PurchaseData(new JSONObject()
                        .put("orderId", "ONE-" + UUID.randomUUID())
                        .put("productId", product.getProductId())
                        .put("productType", product.getType())
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("developerPayload", params.developerPayload)
                        .put("gameUserId", params.gameUserId)
                        .put("purchaseTime", System.currentTimeMillis()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            List<PurchaseData> purchases = new ArrayList<>();
            purchases.add(purchase);
            synchronized (OWNED) {
                if (params.subscriptionUpdateParams != null) OWNED.remove(owned(params.subscriptionUpdateParams.oldPurchaseToken));
                OWNED.add(purchase);
            }
            listener.onPurchasesUpdated(result(0, "paid"), purchases);
        });
        return result(0, "purchase flow started");
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener l) {
        List<PurchaseData> found = new ArrayList<>();
        synchronized (OWNED) {
            for (PurchaseData p : OWNED) if (p.type().equals(productType)) found.add(p);
        }
        main.post(() -> l.onPurchasesResponse(connection(), found));
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener l) {
        PurchaseData p;
        synchronized (OWNED) {
            p = owned(params.getPurchaseData().getPurchaseToken());
            if (p != null) OWNED.remove(p);
        }
        PurchaseData consumed = p;
        main.post(() -> l.onConsumeResponse(consumed != null ? result(0, "consumed") : result(8, "item not owned"), consumed));
    }

    public void acknowledgeAsync(AcknowledgeParams params, AcknowledgeListener l) {
        PurchaseData p;
        synchronized (OWNED) {
            p = owned(params.getPurchaseData().getPurchaseToken());
            if (p != null) p.acknowledge();
        }
        PurchaseData acknowledged = p;
        main.post(() -> l.onAcknowledgeResponse(acknowledged != null ? result(0, "acknowledged") : result(8, "item not owned"), acknowledged));
    }
}
