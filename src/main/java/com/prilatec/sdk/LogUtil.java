/*
 * Writes debug-level log lines only while Common.isDEBUG() is true, falling back to a fixed tag
 * when none is given.
 */
package com.prilatec.sdk;

import android.util.Log;

public class LogUtil {
    public static void write_Log(String tag, String msg) {
        if (Common.isDEBUG()) {
            Log.d(tag == null || tag.isEmpty() ? "PrilatecSDK" : tag, msg);
        }
    }
}
