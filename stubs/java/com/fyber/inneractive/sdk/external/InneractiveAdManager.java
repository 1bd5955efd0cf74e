/* Stand-in for the Fyber Marketplace SDK: only the members the project calls. */
package com.fyber.inneractive.sdk.external;

import android.content.Context;

/** The inventory is the setting "fyber.inventory" ("appId=spot|spot,appId2=..."). */
public class InneractiveAdManager {
    private static String appId;
    private static boolean child;

    static boolean hasSpot(String spotId) {
        for (String app : System.getProperty("fyber.inventory", "").split(",")) {
            String[] kv = app.split("=", 2);
            if (kv.length == 2 && kv[0].equals(appId)) {
                for (String s : kv[1].split("\\|")) if (s.equals(spotId)) return true;
            }
        }
        return false;
    }

    public static void currentAudienceIsAChild() { child = true; }

    public static boolean isCurrentUserAChild() { return child; }

    public static boolean wasInitialized() { return appId != null; }

    public static String getAppId() { return appId; }

    public static void destroy() { appId = null; }

    public static void initialize(Context context, String id, OnFyberMarketplaceInitializedListener listener) {
        appId = id;
        // Reports SUCCESSFULLY at once for any id, even null, unlike the real SDK, which can
        // report a failure status.
        listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
    }
}
