package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the ad SDK's key-value storage, kept in the app's shared preferences. */
public class c {
    private final SharedPreferences prefs;

    private c(Context context) {
        prefs = context.getSharedPreferences("openadsdk_storage", Context.MODE_PRIVATE);
    }

    public static c a(Context context) {
        return new c(context);
    }

    public void b(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String a(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
