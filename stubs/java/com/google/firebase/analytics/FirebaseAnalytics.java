// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): the members
// AnalyticsProviderFirebase calls. Keeps the settings and records each logged event while
// collection is on.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    public enum ConsentType { AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION, ANALYTICS_STORAGE }

    public enum ConsentStatus { GRANTED, DENIED }

    public static final class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    private static FirebaseAnalytics instance;

    /**
     * This starts false, so nothing is logged until setAnalyticsCollectionEnabled(true), unlike
     * Firebase, where collection is on by default.
     */
    public boolean collectionEnabled;
    public final Bundle defaultParameters = new Bundle();
    public final Map<ConsentType, ConsentStatus> consent = new HashMap<>();
    public String userId;
    /** Logged events: name and parameters (default parameters merged in). */
    public final List<Map.Entry<String, Bundle>> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setDefaultEventParameters(Bundle parameters) {
        defaultParameters.putAll(parameters);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> settings) {
        consent.putAll(settings);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        Bundle all = new Bundle(defaultParameters);
        if (params != null) all.putAll(params);
        // Any name and parameters are kept as given, unlike real Firebase, which rejects invalid
        // or reserved event names.
        events.add(new java.util.AbstractMap.SimpleEntry<>(name, all));
    }
}
