/* Stand-in for the IronSource LevelPlay SDK: only the members the project calls. The network's
 * inventory is the setting "ironsource.inventory" ("appKey=placement|placement,appKey2=..."):
 * an unknown app key (or banner placement) gives a no-fill error, an unknown placement a show error. Show opens a full-screen dialog with a
 * close control; a rewarded video rewards after REWARD_MS on screen. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO }

    public static final long REWARD_MS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Object> META = new HashMap<>();
    private static String appKey, userId;
    private static Activity activity;
    private static Boolean consent;
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoManualListener rewardListener;
    private static boolean interstitialReady, rewardedReady;

    static boolean hasPlacement(String placement) {
        for (String app : System.getProperty("ironsource.inventory", "").split(",")) {
            String[] kv = app.split("=", 2);
            if (kv.length == 2 && kv[0].equals(appKey)) {
                for (String p : kv[1].split("\\|")) if (placement == null || p.equals(placement)) return true;
            }
        }
        return false;
    }

    /**
     * Returns the device's Android ID from Settings.Secure, whereas the IronSource SDK returns the
     * device's advertising ID here.
     */
    public static String getAdvertiserId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only stored in this stub, while the SDK passes the consent value on to the ad networks it
     * mediates.
     */
    public static void setConsent(boolean value) { consent = value; }

    public static void setMetaData(String key, String value) { META.put(key, value); }

    public static void setUserId(String id) { userId = id; }

    /**
     * Only keeps the activity and app key: the ad units are ignored and nothing is initialized,
     * whereas the SDK starts initializing the listed units here.
     */
    public static void init(Activity act, String key, AD_UNIT... units) {
        activity = act;
        appKey = key;
    }

    /**
     * Does nothing here, while the SDK expects this call so that it learns the activity has
     * paused.
     */
    public static void onPause(Activity act) { }

    public static void onResume(Activity act) { activity = act; }

    public static IronSourceBannerLayout createBanner(Activity act, ISBannerSize size) {
        return new IronSourceBannerLayout(act, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, final String placement) {
        MAIN.post(() -> {
            if (banner.listener == null) return;
            if (!hasPlacement(placement)) {
                banner.listener.onAdLoadFailed(new IronSourceError(606, "No fill for " + placement));
                return;
            }
            banner.setText("IronSource banner " + placement);
            banner.setOnClickListener(v -> banner.listener.onAdClicked(new AdInfo(placement)));
            banner.listener.onAdLoaded(new AdInfo(placement));
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.listener = null;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) { interstitialListener = listener; }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) { rewardListener = listener; }

    public static void loadInterstitial() {
        final LevelPlayInterstitialListener l = interstitialListener;
        MAIN.post(() -> {
            interstitialReady = hasPlacement(null);
            if (interstitialReady) l.onAdReady(new AdInfo(appKey));
            else l.onAdLoadFailed(new IronSourceError(1158, "No fill for app key " + appKey));
        });
    }

    public static boolean isInterstitialReady() { return interstitialReady; }

    public static void showInterstitial(final String placement) {
        final LevelPlayInterstitialListener l = interstitialListener;
        final AdInfo info = new AdInfo(placement);
        if (!interstitialReady || !hasPlacement(placement)) {
            l.onAdShowFailed(new IronSourceError(509, "No ads to show"), info);
            return;
        }
        interstitialReady = false;
        present("IronSource interstitial " + placement, () -> l.onAdClosed(info));
        l.onAdOpened(info);
        l.onAdShowSucceeded(info);
    }

    public static void loadRewardedVideo() {
        final LevelPlayRewardedVideoManualListener l = rewardListener;
        MAIN.post(() -> {
            rewardedReady = hasPlacement(null);
            if (rewardedReady) l.onAdReady(new AdInfo(appKey));
            else l.onAdLoadFailed(new IronSourceError(1058, "No fill for app key " + appKey));
        });
    }

    public static boolean isRewardedVideoAvailable() { return rewardedReady; }

    public static void showRewardedVideo(final String placement) {
        final LevelPlayRewardedVideoManualListener l = rewardListener;
        final AdInfo info = new AdInfo(placement);
        if (!rewardedReady || !hasPlacement(placement)) {
            l.onAdShowFailed(new IronSourceError(509, "No ads to show"), info);
            return;
        }
        rewardedReady = false;
        final Runnable reward = () -> l.onAdRewarded(new Placement(placement), info);
        present("IronSource rewarded video " + placement, () -> {
            MAIN.removeCallbacks(reward);
            l.onAdClosed(info);
        });
        l.onAdOpened(info);
        MAIN.postDelayed(reward, REWARD_MS);
    }

    private static void present(String text, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Button close = new Button(activity);
        close.setText("Close: " + text);
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(close);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
