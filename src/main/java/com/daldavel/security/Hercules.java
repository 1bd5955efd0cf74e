/*
 * Connects a native library to the Android app. Static state holds the launching activity, a
 * per-install identifier and a JSON map of detection events. The private initialize(Activity)
 * stores the activity and registers a callback instance. That instance then forwards resume, pause
 * and destroy events to native code, but only for activities of the same class. setAppGuardData
 * fills the JSON map that getAppGuardData serialises, while the other static helpers read optional
 * classes' versions by reflection, make blocking HTTP requests, and check for proxy or VPN use
 * through mContext, which those checks need to be set.
 */
package com.daldavel.security;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hercules implements Application.ActivityLifecycleCallbacks {
    public static final int mVersion = 20250219;

    public static Context mContext = null;
    public static Activity mActivity = null;
    public static long mLastUpdated = 0;
    public static final JSONObject mAppGuardData = new JSONObject();

    public static String mUniqueUserId = "";

    static {
        try {
            // A missing library is ignored here, so the native methods below throw
            // UnsatisfiedLinkError only when they are first called.
            System.loadLibrary("Hercules");
        }
        catch (java.lang.UnsatisfiedLinkError err) {
        }
    }

    // no instances for it
    private Hercules() {

    }

    public static native int initialize(Activity activity, String playerId);
    public static native void setDeviceId(String deviceId);
    public static native void setPlayerId(String playerId);
    public static native void setDevBuild(String devMode);

    /**
     * Each call registers a new callback instance, so calling it twice doubles every native
     * lifecycle notification; the persisted instance ID is returned.
     */
    private static String initialize(Activity activity) {
        mActivity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(new Hercules());
        return getUniqueInstanceId(activity);
    }

    /**
     * The key's sign carries a flag: a positive key adds "kill":1, and a negative key is negated
     * and stored without it. For example, key -7 is stored under "7" with no kill field. Key 0 is
     * dropped, and a repeated key overwrites the earlier entry.
     */
    public static void setAppGuardData(int key, byte[] data, EventParser parser) {
        if (key == 0) return;
        try {
            boolean kill = false;
            if (key > 0) kill = true;
            else key = -key;
            JSONObject obj = new JSONObject();

            obj.put("time", System.currentTimeMillis() / 1000);
            if (kill) obj.put("kill", 1);

            // A null or empty payload, or a single zero byte, leaves the entry with only time and
            // kill.
            if (data != null && data.length > 0 && (data.length != 1 || data[0] != 0)) {
                Object[] strings = null;
                try {
                    // Each parsed element is cast to String. A non-String element throws a
                    // ClassCastException, which is caught here and makes the raw bytes below be
                    // used instead.
                    strings = parser.parse(key, data);
                    if (strings != null && strings.length > 0) {
                        if (strings.length == 1) {
                            obj.put("data", (String) strings[0]);
                        }
                        else {
                            JSONArray arr = new JSONArray();
                            for (int i = 0; i < strings.length; ++i)
                            {
                                arr.put((String) strings[i]);
                            }
                            obj.put("data", arr);
                        }
                    }
                }
                catch (Exception e) {
                    strings = null;
                }
                if (strings == null || strings.length == 0) {
                    try {
                        // Decodes the raw bytes with the platform default charset.
                        obj.put("data", new String(data, 0, data.length));
                    } catch (Exception e) {}
                }
            }
            mAppGuardData.put(String.valueOf(Math.abs(key)), obj);
            // Records in seconds when the map last changed, matching the unit of the "time"
            // fields.
            mLastUpdated = System.currentTimeMillis() / 1000;
        } catch (Exception e) {
        }
    }

    public static String getAppGuardData() {
        return mAppGuardData.toString();
    }

    /**
     * Builds the version string by reflection. It returns "" when the client class or method is
     * missing or when getVersion returns null.
     */
    public static String getAppguardVersion() {
        String version = "";

        try {
            Class<?> agClientCls = Class.forName("com.inca.security.AppGuard.AppGuardClient");
            Method getVersionMethod = agClientCls.getDeclaredMethod("getVersion");
            Object agClientObj = agClientCls.newInstance();
            Object ret = getVersionMethod.invoke(agClientObj);

            if (ret == null) {
                return "";
            }

            version = (String)ret;

            try {
                Class<?> sdkVersionCls = Class.forName("com.inca.security.AppGuard.Sdk.Version");
                Field sdkVersion = sdkVersionCls.getField("SDK_VERSION");

                // The version numbers are appended in hexadecimal, so 26 becomes " Sdk:1a". If the
                // Sdk or Extra class is missing, the inner catch keeps whatever was built so far.
                version += " Sdk:" + String.format("%x", sdkVersion.getInt(null));

                Class<?> extraVersionCls = Class.forName("com.inca.security.AppGuard.Extra.Version");
                Field extraVersion = extraVersionCls.getField("EXTRA_VERSION");

                version += " Extra:" + String.format("%x", extraVersion.getInt(null));
            }
            catch (Exception e) {
            }
        }
        catch (Exception e) {
        }

        return version;
    }

    /**
     * Gets the client's singleton, reads its private client field and asks it for a revision. It
     * returns "" when that field is null or the revision is zero or less. If JAR_VERSION cannot be
     * read, the catch returns the partial "Rev:n".
     */
    public static String getXigncodeVersion() {
        String version = "";
        try {
            Class<?> xignCodeClientCls = Class.forName("com.wellbia.xigncode.XigncodeClient");
            Method getInstanceMethod = xignCodeClientCls.getMethod("getInstance");
            Object xignCodeClientObj = getInstanceMethod.invoke(null);

            Field xignCodeClientField = xignCodeClientCls.getDeclaredField("mXigncodeClient");
            xignCodeClientField.setAccessible(true);
            Object xignCodeClientValue = xignCodeClientField.get(xignCodeClientObj);
            if (xignCodeClientValue == null) {
                return "";
            }

            Method getZcWaveReVisionMethod = xignCodeClientValue.getClass().getDeclaredMethod("ZCWAVE_GetRevision");
            getZcWaveReVisionMethod.setAccessible(true);
            int waveRevition = (int)getZcWaveReVisionMethod.invoke(xignCodeClientValue);
            if (waveRevition <= 0) {
                return "";
            }

            version = "Rev:" + waveRevition;

            /* get jar version */
            Field jarVersionField = xignCodeClientValue.getClass().getDeclaredField("JAR_VERSION");
            jarVersionField.setAccessible(true);
            int jarVersion = jarVersionField.getInt(xignCodeClientValue);
            version += " Sdk:" + jarVersion;
            return version;
        }
        catch (Exception e) {

        }

        return version;
    }

    /**
     * The user ID is passed on only when the Sdk.Version class cannot be loaded. The reflective
     * setUserId call runs inside the catch, so when that class exists nothing is sent.
     */
    public static void setAppguardUserId(String playerId) {
        try {
            Class.forName("com.inca.security.AppGuard.Sdk.Version");
        }
        catch (Exception e) {
            try {
                Class<?> agClientCls = Class.forName("com.inca.security.AppGuard.AppGuardClient");
                Method setUserIdMethod = agClientCls.getDeclaredMethod("setUserId", String.class);
                Object agClientObj = agClientCls.newInstance();
                setUserIdMethod.invoke(agClientObj, playerId);
            }
            catch (Exception e2) {
            }
        }
    }

    private static native void onResume(boolean exception, String className);
    private static native void onPause(boolean exception, String className);
    private static native void onDestroy(boolean exception, String className);

    /**
     * The ID is cached in the static field, which is checked first, and then in private
     * preferences. A new one is generated only when both are empty.
     */
    public static String getUniqueInstanceId(Activity activity) {
        if (mUniqueUserId == null || mUniqueUserId.isEmpty()) {
            SharedPreferences pref = activity.getSharedPreferences("HerculesPreferences", Activity.MODE_PRIVATE);
            mUniqueUserId = pref.getString("unique-instance-id", "");
            if (mUniqueUserId == null || mUniqueUserId.isEmpty()) {
                UUID uuid = UUID.randomUUID();
                // Joins the first 8 and the next 4 hex digits of the UUID into 12 hex digits, or
                // 48 bits, which always parse as a positive long. For example, "0000000a-0001-…"
                // gives 0xa0001 = 655361, which pads to "000000655361" and becomes
                // "0000-0065-5361".
                String guidString = uuid.toString().substring(0, 8) + uuid.toString().substring(9, 13);
                long number = Long.parseLong(guidString, 16);
                // A 48-bit value can go past twelve decimal digits, so the modulo keeps exactly
                // twelve for the three 4-digit groups.
                long trimmed = Math.abs(number % 1000000000000L);
                String instanceId = String.format(Locale.US, "%012d", trimmed);
                mUniqueUserId = instanceId.substring(0, 4) + "-" + instanceId.substring(4, 8) + "-" + instanceId.substring(8, 12);
                // apply() writes in the background, so the returned ID is already cached even
                // before the preference is on disk.
                pref.edit().putString("unique-instance-id", mUniqueUserId).apply();
            }
        }
        return mUniqueUserId;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // Matches by class rather than instance, so a recreated activity of the same class
            // still reports. If mActivity is null, the exception path tells native code with an
            // empty name. Class.toString gives the form "class pkg.Name".
            if (Hercules.mActivity.getClass() == activity.getClass()) {
                onResume(false, activity.getClass().toString());
            }
        }
        catch (Exception e) {
            onResume(true, "");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            // Uses the same class match and null handling as the resume callback.
            if (Hercules.mActivity.getClass() == activity.getClass()) {
                onPause(false, activity.getClass().toString());
            }
        }
        catch (Exception e) {
            onPause(true, "");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // Uses the same class match and null handling as the resume callback.
            if (Hercules.mActivity.getClass() == activity.getClass()) {
                onDestroy(false, activity.getClass().toString());
            }
        }
        catch (Exception e) {
            onDestroy(true, "");
        }
    }

    /**
     * Blocks the calling thread. A null body sends a GET, and any other body is POSTed as
     * octet-stream. On any failure it prints the stack trace and returns null, which includes an
     * HTTP status of 400 or more, because getInputStream then throws.
     */
    public static byte[] HttpRequest(String url, byte[] data) {
        byte[] result = null;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);

            if (data == null) {
                conn.setRequestMethod("GET");
            }
            else {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/octet-stream");

                OutputStream os = conn.getOutputStream();
                os.write(data);
                os.close();
            }

            InputStream is = conn.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[4096];

            // Reads in 4 KB chunks until read returns -1, so the response size is limited only by
            // memory.
            while (true) {
                int byteRead = is.read(byteBuffer);
                if (byteRead < 0) break;
                baos.write(byteBuffer, 0, byteRead);
            }

            result = baos.toByteArray();

            is.close();
            baos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (conn != null) conn.disconnect();
        }

        return result;
    }

    /**
     * Reports a proxy when the system default proxy has a non-empty host. Any failure, such as a
     * null mContext, yields false.
     */
    public static boolean getProxyConnStatus() {
        boolean isUsingProxy = false;

        try {
            ConnectivityManager connManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            ProxyInfo info = connManager.getDefaultProxy();
            String proxyHost = (info != null) ? info.getHost() : null;
            isUsingProxy = (proxyHost != null && !proxyHost.isEmpty());
        }
        catch (Exception e) {
        }

        return isUsingProxy;
    }

    /**
     * Checks the JVM http.proxyHost property, but only while Wi-Fi or WiMAX is connected. It has
     * no try block, so exceptions reach the caller.
     */
    private static boolean getProxyConnStatus_Lollipop() {
        boolean isUsingProxy = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo wimaxNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) || (wimaxNetworkInfo != null && wimaxNetworkInfo.isConnected())) {
            String proxyHost = System.getProperty("http.proxyHost");
            isUsingProxy = (proxyHost != null && !proxyHost.isEmpty());
        }

        return isUsingProxy;
    }

    /**
     * Reports a VPN when the active network's capabilities include the VPN transport. With no
     * active network the capabilities are null, which gives false, and exceptions also give false.
     */
    public static boolean getVPNConnStatus() {
        boolean isUsingVpn = false;

        try {
            ConnectivityManager connManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = connManager.getActiveNetwork();
            NetworkCapabilities caps = connManager.getNetworkCapabilities(activeNetwork);
            isUsingVpn = (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
        }
        catch (Exception e) {
        }

        return isUsingVpn;
    }
}
