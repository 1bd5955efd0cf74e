/*
 * Static SDK-wide settings: a fixed version string, a debug switch and a test device id, each
 * changed only by its setter.
 */
package com.prilatec.sdk;

/**
 * SDK-wide settings. The ad server's base URL is the setting "prilatec.server.url".
 */
public class Common {
    private static final String SDK_VERSION = "1.0.0";
    private static boolean DEBUG = false;
    private static String ggTestDeviceid = "";

    public static String getServerUrl() {
        // Read from JVM system properties on every call, so a change takes effect on the next
        // request.
        return System.getProperty("prilatec.server.url", "");
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static void setDebugging(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static String getGgTestDeviceid() {
        return ggTestDeviceid;
    }

    public static void setGgTestDeviceid(String deviceId) {
        ggTestDeviceid = deviceId;
    }
}
