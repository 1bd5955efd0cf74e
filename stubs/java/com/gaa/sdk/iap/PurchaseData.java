/* Stand-in for the ONE store billing SDK (com.gaa.sdk.iap): see PurchaseClient. */
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase the store holds, as its JSON. */
public class PurchaseData {
    private final JSONObject json;

    /**
     * The store SDK builds it from JSON text and a signature; this stub takes a JSONObject and no
     * signature.
     */
    PurchaseData(JSONObject json) { this.json = json; }

    public String getOrderId() { return json.optString("orderId"); }
    public String getProductId() { return json.optString("productId"); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public String getDeveloperPayload() { return json.optString("developerPayload", null); }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    public boolean isAcknowledged() { return json.optInt("acknowledgeState") == 1; }
    public String getOriginalJson() { return json.toString(); }

    String type() { return json.optString("productType"); }

    void acknowledge() {
        try {
            json.put("acknowledgeState", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() { return "PurchaseData" + json; }
}
