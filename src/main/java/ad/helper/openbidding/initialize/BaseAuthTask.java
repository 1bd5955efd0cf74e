/*
 * execute sends the site id to /auth on a new thread and posts the parsed answer, or null on any
 * failure, to the main looper, where finish records the outcome. A true "result" registers the
 * adapters, stores the ad-free status and preloads the zones named in the "preload" object into
 * AdPrecedency. The listener is told last, whether or not the authentication succeeded.
 */
package ad.helper.openbidding.initialize;

import ad.helper.openbidding.AdFreeInformation;
import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.preload.AdPrecedency;
import ad.helper.openbidding.interstitial.InterstitialModule;
import ad.helper.openbidding.reward.RewardModule;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.adapters.Adapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Authenticates the site id with the ad server off the main thread. On success the networks are
 * registered, the ad-free status is stored and the zones the answer names are preloaded (this
 * needs an Activity); the listener hears the result on the main thread.
 */
public class BaseAuthTask {
    public static final String SITE_ID_KEY = "ad.helper.openbidding.SITE_ID";
    /**
     * Shared by every instance and rewritten by each finished authentication, so a failure after a
     * success turns it back to false; BidmadAppOpenAd reads it before loading.
     */
    private static boolean sInitStatus = false;

    private final Context mContext;
    private final Activity mActivity;
    private BidmadInitializeListener mListener;

    public BaseAuthTask(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    public BaseAuthTask(Context context) {
        // A plain Context leaves mActivity null, so preload is skipped; mContext is always the
        // application context.
        mActivity = context instanceof Activity ? (Activity) context : null;
        mContext = context.getApplicationContext();
    }

    public static boolean getInitStatus() {
        return sInitStatus;
    }

    public String getManifestSiteId() {
        try {
            Bundle meta = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Null when the manifest has no meta-data, lacks SITE_ID_KEY, or the package lookup
            // fails.
            return meta != null ? meta.getString(SITE_ID_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setInitializeListener(BidmadInitializeListener listener) {
        mListener = listener;
    }

    public void execute(final String siteId) {
        new Thread(() -> {
            JSONObject answer = null;
            // A null or empty site id sends nothing and ends as a failure; an exception from the
            // request or from parsing its answer does the same.
            if (siteId != null && !siteId.isEmpty()) {
                try {
                    answer = new JSONObject(ConnectionUtil.request("/auth?siteid=" + Uri.encode(siteId) + "&version=" + Constant.getSDKVersion(), null));
                } catch (Exception e) {
                    OBHLog.write("BaseAuthTask", "auth failed : " + e);
                }
            }
            final JSONObject result = answer;
            // finish runs on the main thread, so the listener and the preloading modules are
            // always reached from there.
            new Handler(Looper.getMainLooper()).post(() -> finish(result));
        }).start();
    }

    private void finish(JSONObject answer) {
        // A missing "result" counts as failure.
        boolean success = answer != null && answer.optBoolean("result");
        sInitStatus = success;
        if (success) {
            Adapter.initAll(mContext);
            // A missing "adfree" falls back to AdFreeInformation.STATUS_AD_SHOWABLE.
            AdFrequency.getInstance(mContext).setFrequencyStatus(answer.optInt("adfree", AdFreeInformation.STATUS_AD_SHOWABLE));
            preload(answer.optJSONObject("preload"));
        }
        if (mListener != null) {
            mListener.onInitialized(success);
        }
    }

    private void preload(JSONObject zones) {
        if (zones == null || mActivity == null) return;
        JSONArray interstitial = zones.optJSONArray("interstitial");
        for (int i = 0; interstitial != null && i < interstitial.length(); i++) {
            InterstitialModule module = new InterstitialModule(mActivity);
            module.setAdInfo(interstitial.optString(i));
            module.setObhVersion(Constant.getSDKVersion());
            module.load();
            // Stored after load() starts; a zone listed twice replaces the earlier module in the
            // map, although both were loaded.
            AdPrecedency.preloadedInterstitial.put(interstitial.optString(i), module);
        }
        JSONArray reward = zones.optJSONArray("reward");
        for (int i = 0; reward != null && i < reward.length(); i++) {
            RewardModule module = new RewardModule(mActivity);
            module.setAdInfo(reward.optString(i));
            module.setObhVersion(Constant.getSDKVersion());
            module.load();
            AdPrecedency.preloadedReward.put(reward.optString(i), module);
        }
    }
}
