package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ad SDK's core holder: the app context and the data-collection permission check. */
public class o {
    private static Context context;
    private static final o settings = new o();
    private final Map<String, Boolean> permissions = new HashMap<>();

    /** Set by the ad SDK's initialisation. */
    public static void a(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context a() {
        return context;
    }

    public static o d() {
        return settings;
    }

    /** Whether the app lets the SDK collect the named item; allowed unless turned off. */
    public boolean a(String name) {
        Boolean allowed = permissions.get(name);
        return allowed == null || allowed;
    }

    public void a(String name, boolean allowed) {
        permissions.put(name, allowed);
    }
}
