/*
 * Stores the GDPR area flag and the consent answer in one private SharedPreferences file opened
 * through the application context, so every instance shares them. apply() writes asynchronously to
 * disk, but later reads see the value at once.
 */
package com.prilatec.sdk.userinfo.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * GDPR consent store read by the adapters. Consent counts as obtained once the app has marked the
 * user as in the GDPR area and set a consent answer.
 */
public class Consent {
    public enum GDPRConsentStatus { UNKNOWN, YES, NO }

    private final SharedPreferences prefs;

    public Consent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("prilatec_consent", Context.MODE_PRIVATE);
    }

    public Consent(Context context, boolean useArea) {
        this(context);
        // This overload overwrites the stored area flag on every construction.
        prefs.edit().putBoolean("useArea", useArea).apply();
    }

    public boolean isConsentObtain() {
        // Example: area true with answer NO gives true; area false gives false whatever the
        // answer.
        return prefs.getBoolean("useArea", false) && getGdprConsent() != GDPRConsentStatus.UNKNOWN;
    }

    public GDPRConsentStatus getGdprConsent() {
        // The stored string is the enum name, and a missing key reads as UNKNOWN. A string that is
        // not a constant name makes valueOf throw IllegalArgumentException.
        return GDPRConsentStatus.valueOf(prefs.getString("consent", GDPRConsentStatus.UNKNOWN.name()));
    }

    public void setGdprConsent(boolean consent) {
        prefs.edit().putString("consent", (consent ? GDPRConsentStatus.YES : GDPRConsentStatus.NO).name()).apply();
    }

    /** 1 consented, 0 refused, -1 unknown. */
    public int getGdprConsentForOtherPlatform() {
        GDPRConsentStatus status = getGdprConsent();
        return status == GDPRConsentStatus.YES ? 1 : status == GDPRConsentStatus.NO ? 0 : -1;
    }
}
