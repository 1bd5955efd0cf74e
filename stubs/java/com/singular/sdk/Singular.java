// Stand-in for the Singular SDK (com.singular.sdk.Singular): the members AnalyticsProviderSingular
// calls. After init it records each call it receives (kind and value) while tracking is on.
package com.singular.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public final class Singular {
    public static SingularConfig config;
    /**
     * Starts true, so record drops every call until resumeAllTracking, unlike the Singular SDK,
     * which tracks after init unless tracking was stopped.
     */
    public static boolean stopped = true;
    public static boolean under13;
    public static boolean limitDataSharing;
    public static String customUserId;
    public static String fcmToken;
    /** Received calls as {kind, value}. */
    public static final List<Object[]> received = new ArrayList<>();

    static void record(String kind, Object value) {
        if (config != null && !stopped) received.add(new Object[] {kind, value});
    }

    public static boolean init(Context context, SingularConfig singularConfig) {
        config = singularConfig;
        return true;
    }

    public static boolean isAllTrackingStopped() { return stopped; }

    public static void resumeAllTracking() { stopped = false; }

    public static void stopAllTracking() { stopped = true; }

    public static void trackingUnder13() { under13 = true; }

    public static void setFCMDeviceToken(String token) { fcmToken = token; }

    public static void setGlobalProperty(String key, String value, boolean overrideExisting) {
        if (config != null) config.withGlobalProperty(key, value, overrideExisting);
    }


    public static void limitDataSharing(boolean limit) { limitDataSharing = limit; }

    public static void setCustomUserId(String id) { customUserId = id; }

    public static void unsetCustomUserId() { customUserId = null; }

    public static void event(String name) { record("event", name); }

    public static void eventJSON(String name, JSONObject attributes) { record("event", name + " " + attributes); }

    public static void revenue(JSONObject attributes) { record("revenue", attributes); }

    public static void adRevenue(SingularAdData data) { record("adRevenue", data); }
}
