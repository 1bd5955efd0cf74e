/*
 * Loads an ironSource banner through the LevelPlay listener API, centers it in the module's ad
 * view and reports the outcome to mAdview. loadAd sets consent, child-directed metadata and the
 * user id, and initializes the SDK for banners with the entry's adcode. ironSourceLoad then
 * creates a banner of the entry's size and requests it. A timer started just before the request
 * reports failure unless a load callback or the load exception path stops it first. onDestroy
 * stops the timer and destroys the banner a second later.
 */
package com.prilatec.sdk.adapter.ironsource;

import android.os.Handler;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdViewIronSourceAdapter extends AdViewBidmad {
    public AdViewIronSourceAdapter(AdViewModule adViewModule, AdEntry data, ARPMEntry arpmEntry) {
        super(adViewModule, data, arpmEntry);
    }

    private IronSourceBannerLayout ironSourceAdView;
    /**
     * Bound to the looper of the thread that builds the adapter. onDestroy uses it to delay banner
     * destruction.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public void loadAd() {
        try {
            // Both init and createBanner take the Activity, so a missing one fails the load
            // through the catch below.
            if (mActivity == null) {
                throw new Exception("IronSource SDK requires an Activity context to initialize");
            }
            // The advertiser id read from the Activity becomes the ironSource user id below.
            String sUserId = IronSource.getAdvertiserId(mActivity);

            SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

            Consent consent = new Consent(mContext);
            // Consent is pushed only when it was obtained: YES maps to true and any other status
            // to false. Without obtained consent, setConsent is not called.
            if(consent.isConsentObtain()) {
                if (consent.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
                    IronSource.setConsent(true);
                } else {
                    IronSource.setConsent(false);
                }
            }

            // The metadata is written on every load as the string "true" or "false".
            if(AdOption.getInstance().isChildDirected())
                IronSource.setMetaData("is_child_directed", "true");
            else
                IronSource.setMetaData("is_child_directed", "false");

            IronSource.setUserId(sUserId);
            // Initialization precedes ironSourceLoad, which creates and requests the banner.
            IronSource.init(mActivity, adEntry.getAdcode(), IronSource.AD_UNIT.BANNER);
            ironSourceLoad();
        } catch (Exception e) {
            LogUtil.write_Log(IronSourceAdapter.TAG, "Exception loadAdview : " + e.getMessage());
            new BMAdError(102).printMsg(IronSourceAdapter.TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    private void ironSourceLoad() {
        try {
            ISBannerSize adSize = ISBannerSize.BANNER;
            // Only "300x250" maps to RECTANGLE and "320x100" to LARGE; any other size gets BANNER.
            // A null size throws here, and the catch turns that into a load failure.
            if (adEntry.getbSize().equals("300x250")) {
                adSize = ISBannerSize.RECTANGLE;
            } else if (adEntry.getbSize().equals("320x100")) {
                adSize = ISBannerSize.LARGE;
            }
            ironSourceAdView = IronSource.createBanner(mActivity, adSize);
            if (ironSourceAdView != null) {
                ironSourceAdView.setLevelPlayBannerListener(bannerListener);
            }

            // The timer starts before loadBanner so the timeout covers the whole request.
            startTimer();
            IronSource.loadBanner(ironSourceAdView, adEntry.getPubid());
        } catch (Exception e) {
            LogUtil.write_Log(IronSourceAdapter.TAG, "ironSourceLoad Exception : " + e.getMessage());
            // Stopping the timer here keeps the timeout from reporting a second failure.
            stopTimer();
            new BMAdError(102).printMsg(IronSourceAdapter.TAG, e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    private LevelPlayBannerListener bannerListener = new LevelPlayBannerListener() {
        @Override
        public void onAdLoaded(AdInfo adInfo) {
            LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayBannerListener onAdLoaded");
            // Stopping the timer first keeps the timeout from reporting failure after a success.
            stopTimer();
            mAdview.addView(mAdview.setPlaceCenter(ironSourceAdView, adEntry));
            mAdview.loadSuccess(adEntry);
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {
            LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayBannerListener onAdLoadFailed error : " + ironSourceError.getErrorCode());
            stopTimer();
            new BMAdError(301).printMsg(IronSourceAdapter.TAG, ironSourceError.getErrorMessage());
            // Error code 606 is reported as no-fill. Every other code is reported as a plain
            // failure.
            if (ironSourceError.getErrorCode() == 606) {
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            } else {
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayBannerListener onAdClicked");
            mAdview.loadClicked(adEntry);
        }

        @Override
        public void onAdLeftApplication(AdInfo adInfo) {
            LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayBannerListener onAdLeftApplication");
        }

        @Override
        public void onAdScreenPresented(AdInfo adInfo) {
            LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayBannerListener onAdScreenPresented");
        }

        @Override
        public void onAdScreenDismissed(AdInfo adInfo) {
            LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayBannerListener onAdScreenDismissed");
        }
    };

    @Override
    public void onDestroy() {
        // Stopping the timer keeps a pending timeout from reporting failure after destruction.
        stopTimer();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 1000 ms after onDestroy and destroys whatever banner the field holds
                // at that moment.
                IronSource.destroyBanner(ironSourceAdView);
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        IronSource.onPause(mActivity);
    }

    @Override
    public void onResume() {
        IronSource.onResume(mActivity);
    }

    /**
     * One-shot 5000 ms timeout. It fires on a Timer thread, so the failure report is posted to the
     * UI thread, which then ends the Timer. Each call creates a new Timer and does not cancel an
     * earlier one.
     */
    private void startTimer() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The failure report is posted to the UI thread, so it arrives in the same order
                // as the listener callbacks that also stop this timer.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopTimer();
                        new BMAdError(120).printMsg();
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                        LogUtil.write_Log(IronSourceAdapter.TAG, "timer failed");
                    }
                });
            }
        };

        mTimer = new Timer();
        mTimer.schedule(mTimerTask, IronSourceAdapter.TIMER_DELAY);
    }

    /**
     * Cancels and clears both fields. With nothing pending it does nothing, so every callback and
     * error path can call it unconditionally.
     */
    private void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
}
