/*
 * Bridges a zone's interstitial to Unity by sending each ad event as a UnitySendMessage to a fixed
 * receiver object, with the zone id in the payload. Instances are cached per zone id.
 * makeInterstitial gets the module and installs the sending listener, and show runs on the UI
 * thread.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.unity3d.player.UnityPlayer;

public class UnityInterstitial extends BaseInterstitial {
    private static String LOG_TAG = "UnityInterstitial";

    public UnityInterstitial(String zoneid) {
        super(zoneid);
    }

    /**
     * Returns the cached wrapper for this zone id from the map shared with the other engine
     * wrappers, creating it on first use.
     */
    public static UnityInterstitial getInstance(String zoneId) {
        OBHLog.write(LOG_TAG, "UnityAdView getInstance : " + zoneId);
        if (mInstanceMap.containsKey(zoneId)) {
            return (UnityInterstitial) mInstanceMap.get(zoneId);
        } else {
            UnityInterstitial mUnityInterstitial = new UnityInterstitial(zoneId);
            mInstanceMap.put(zoneId, mUnityInterstitial);
            return mUnityInterstitial;
        }
    }

    private void makeInterstitial() {

        OBHLog.write(LOG_TAG, "UnityInterstitial - makeInterstitial Start ");

        setObject();
        mListener = new InterstitialListener() {
            @Override
            public void onCloseAd() {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialClose", mZoneid);
            }

            @Override
            public void onLoadAd() {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialLoad", mZoneid);
            }

            @Override
            public void onLoadFailAd(BMAdError mAdError) {

                StringBuilder sb = new StringBuilder();
                sb.append("[").append("code: " + mAdError.getErrorcode()).append("]");
                sb.append("[").append("message: " + mAdError.getMsg()).append("]");
                String errorInfo = sb.toString();

                // The payload is the zone id, a plus sign, then the bracketed code and message;
                // e.g. zone "z1", code 111 and message "m" give "z1+[code: 111][message: m]".
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialLoadFail", mZoneid + "+" + errorInfo);
            }

            @Override
            public void onShowAd() {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInterstitialShow", mZoneid);

                // A completed show starts the next load when auto-reload is on.
                if (sAutoReload) {
                    load();
                }
            }

            @Override
            public void onShowFailAd(BMAdError mAdError) {

            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    @Override
    public void show() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                OBHLog.write(LOG_TAG, "runOnUiThread");
                if (isLoaded()) {
                    mInterstitial.show();
                } else {
                    load();
                }
            }
        });
    }
}
