// Stand-in for the Singular SDK's SingularAdData (com.singular.sdk): an ad revenue record as JSON.
package com.singular.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SingularAdData extends JSONObject {
    public SingularAdData(String adPlatform, String currency, double revenue) {
        try {
            put("ad_platform", adPlatform).put("ad_currency", currency).put("ad_revenue", revenue);
        } catch (JSONException ignored) {
        }
    }

    private SingularAdData with(String key, String value) {
        try {
            put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public SingularAdData withAdUnitId(String id) { return with("ad_unit_id", id); }

    public SingularAdData withAdType(String type) { return with("ad_type", type); }

    public SingularAdData withAdPlacementName(String name) { return with("ad_placement_name", name); }
}
