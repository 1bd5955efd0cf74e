/*
 * Rewarded ad events from RewardModule; onCompleteAd and onSkipAd arrive through loadCompleted and
 * loadSkipped.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.BMAdError;

public interface RewardListener {
    void onLoadAd();
    void onLoadFailAd(BMAdError error);
    void onShowAd();
    void onShowFailAd(BMAdError error);
    void onClickAd();
    void onCloseAd();
    void onCompleteAd();
    void onSkipAd();
}
