/*
 * HTTP client for the ad server. request sends a GET or POST to the configured base URL plus a
 * path and hands back the body only for 2xx answers. send_Log reports one ad event for an entry.
 * It tells DeviceInfo's log listener first, then posts JSON to /log on a new thread whose answer
 * is ignored.
 */
package com.prilatec.sdk;

import android.content.Context;

import com.prilatec.sdk.userinfo.DeviceInfo;
import com.prilatec.sdk.userinfo.LogListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ConnectionUtil {

    /** GET (body null) or POST to the ad server; returns the 2xx body, otherwise null. */
    public static String request(String path, String body) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(Common.getServerUrl() + path).openConnection();
            // Connecting and reading each wait at most five seconds before the catch below returns
            // null.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            // A null body leaves the default GET method.
            if (body != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Integer division keeps the hundreds digit: 204 passes, while 304 or 404 gives null
            // without reading the body.
            if (con.getResponseCode() / 100 != 2) return null;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = con.getInputStream()) {
                in.transferTo(buf);
            }
            return buf.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.write_Log("ConnectionUtil", "request " + path + " failed : " + e);
            return null;
        } finally {
            // Runs on every path, the early null return included.
            if (con != null) con.disconnect();
        }
    }

    /** Posts one log to the ad server off the calling thread and feeds DeviceInfo's LogListener. */
    public static void send_Log(Context context, String adType, String logType, AdEntry entry) {
        if (entry == null) return;
        LogListener listener = DeviceInfo.getLogListener();
        // Called on the caller's thread before the request body is built.
        if (listener != null) listener.onRead(entry.getNetwork(), adType + " " + logType, entry.getSsid());
        final String body;
        try {
            body = new JSONObject().put("zone", entry.getZoneid()).put("adtype", adType).put("type", logType)
                    .put("network", entry.getNetwork()).put("ssid", entry.getSsid()).put("country", entry.getCountry())
                    .put("version", entry.getObhversion()).toString();
        } catch (Exception e) {
            // A JSON build failure drops the log silently.
            return;
        }
        new Thread(() -> request("/log", body)).start();
    }
}
