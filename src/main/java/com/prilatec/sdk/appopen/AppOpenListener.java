/*
 * App-open ad events delivered to the app, including a separate expiry callback.
 */
package com.prilatec.sdk.appopen;

import com.prilatec.sdk.BMAdError;

public interface AppOpenListener {
    void onLoadAd();
    void onExpireAd();
    void onLoadFailAd(BMAdError error);
    void onShowAd();
    void onShowFailAd(BMAdError error);
    void onCloseAd();
}
