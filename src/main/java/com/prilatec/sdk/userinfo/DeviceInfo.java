/*
 * Reads the device's country from the first locale of the current configuration; getCountry
 * returns its initial value until getDeviceInfo has run. Also holds one static LogListener shared
 * by every instance.
 */
package com.prilatec.sdk.userinfo;

import android.content.Context;

import java.util.Locale;

public class DeviceInfo {
    private static LogListener logListener;
    private final Context mContext;
    private String country = "";

    public DeviceInfo(Context context) {
        mContext = context;
    }

    public void getDeviceInfo() {
        // getLocales() requires API level 24 or later; index 0 is the user's top-preference
        // locale.
        Locale locale = mContext.getResources().getConfiguration().getLocales().get(0);
        country = locale.getCountry();
    }

    public String getCountry() {
        return country;
    }

    public static LogListener getLogListener() {
        return logListener;
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }
}
