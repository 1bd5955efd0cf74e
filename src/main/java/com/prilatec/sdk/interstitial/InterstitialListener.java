/*
 * Interstitial events from InterstitialModule; a load failure arrives only after every serving
 * entry has failed.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.BMAdError;

public interface InterstitialListener {
    void onLoadAd();
    void onLoadFailAd(BMAdError error);
    void onShowAd();
    void onShowFailAd(BMAdError error);
    void onCloseAd();
}
