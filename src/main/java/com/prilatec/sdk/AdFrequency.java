/*
 * Process-wide ad-free switch kept in private preferences. getInstance builds one instance from
 * the application context, so no activity is held. Status reads give 1 when nothing was saved.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad-free status as the ad server last gave it: 0 blocks ads, 1 shows them. Kept in preferences.
 */
public class AdFrequency {
    private static AdFrequency instance;
    private final SharedPreferences prefs;
    private AdFrequencyEventListener listener;

    private AdFrequency(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("prilatec_adfree", Context.MODE_PRIVATE);
    }

    public static synchronized AdFrequency getInstance(Context context) {
        if (instance == null) instance = new AdFrequency(context);
        return instance;
    }

    public int getFrequencyStatus() {
        return prefs.getInt("status", 1);
    }

    /** The listener hears of a change only, with true while ads may show. */
    public void setFrequencyStatus(int status) {
        int old = getFrequencyStatus();
        prefs.edit().putInt("status", status).apply();
        // Example: 1 to 0 calls onChanged(false), 0 to 0 calls nothing, and any non-zero value
        // counts as showing.
        if (old != status && listener != null) listener.onChanged(status != 0);
    }

    public void setChangeListener(AdFrequencyEventListener listener) {
        this.listener = listener;
    }
}
