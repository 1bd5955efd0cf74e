/*
 * Bridges a zone's interstitial to Cocos2d-x native code through JNI callbacks. Instances are
 * cached per zone id. makeInterstitial gets the module and installs a listener that calls the
 * native methods, and load and show run the module calls on the activity's UI thread. The zone-id
 * constructor leaves mActivity null, so setActivity must supply it before load or show.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.util.Log;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.interstitial.InterstitialListener;

public class Cocos2dxInterstitial extends BaseInterstitial {

    private static String LOG_TAG = "Cocos2dxInterstitial";

    public Cocos2dxInterstitial(String zoneid) {
        super(zoneid);
    }

    /**
     * Returns the cached wrapper for this zone id from the shared map, creating and registering
     * one on first request.
     */
    public static Cocos2dxInterstitial getInstance(String zoneId) {
        OBHLog.write(LOG_TAG, "cocos2dx call getInstance");
        if (mInstanceMap.containsKey(zoneId)) {
            return (Cocos2dxInterstitial) mInstanceMap.get(zoneId);
        } else {
            Cocos2dxInterstitial mCocos2dxInterstitial = new Cocos2dxInterstitial(zoneId);
            mInstanceMap.put(zoneId, mCocos2dxInterstitial);
            return mCocos2dxInterstitial;
        }
    }

    private void makeInterstitial() {

        OBHLog.write(LOG_TAG, "cocos2dx call makeInterstitial");
        setObject();

        OBHLog.write(LOG_TAG, "InterstitialListener");
        // Each event is passed on with the zone id so native code can tell instances apart;
        // onShowFailAd is only logged.
        mListener = new InterstitialListener() {
            @Override
            public void onCloseAd() {
                Log.e("bidmad", "onCloseAd");
                onCloseAdCb(mZoneid);
            }

            @Override
            public void onLoadAd() {
                Log.e("bidmad", "onLoadAd");
                onLoadAdCb(mZoneid);
            }

            @Override
            public void onLoadFailAd(BMAdError mAdError) {
                Log.e("bidmad", "onLoadFailAd");
                // The error text is "[code] message", e.g. code 111 with message "m" gives "[111]
                // m".
                onLoadFailAdCb(mZoneid, "[" + mAdError.getErrorcode() + "] " + mAdError.getMsg());
            }

            @Override
            public void onShowAd() {
                Log.e("bidmad", "onShowAd");
                onShowAdCb(mZoneid);

                // A completed show starts the next load when auto-reload is on.
                if (sAutoReload) {
                    load();
                }
            }

            @Override
            public void onShowFailAd(BMAdError mAdError) {
                Log.e("bidmad", "onShowFailAd");
            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    @Override
    public void load() {
        OBHLog.write(LOG_TAG, "cocos2dx call load");
        OBHLog.write(LOG_TAG, "mInterstitial null check : " + (mInterstitial == null));
        // Same initialization check as the base class, but without the floating view; the failure
        // reaches native code only once makeInterstitial has set mListener.
        if(!BaseAuthTask.getInitStatus()) {
            BMAdError mAdError = new BMAdError(100).printMsg();
            if(mListener != null) {
                mListener.onLoadFailAd(mAdError);
            }
            return;
        }

        // mInterstitial must already exist from makeInterstitial when this runs.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mInterstitial.load();
            }
        });
    }

    @Override
    public void show() {
        OBHLog.write(LOG_TAG, "cocos2dx call show");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (isLoaded()) {
                    mInterstitial.show();
                } else {
                    load();
                }
            }
        });
    }

    /**
     * InterstitialListener native
     */
    private native void onLoadFailAdCb(String zoneid, String errorInfo);
    private native void onLoadAdCb(String zoneid);
    private native void onCloseAdCb(String zoneid);
    private native void onShowAdCb(String zoneid);

}
