/*
 * Bridges an interstitial to Unreal native code through JNI callbacks. Each callback carries both
 * the zone id and a separate Unreal-side id. Instances are cached by that Unreal id rather than by
 * zone id, so several wrappers can share one zone. makeInterstitial gets the module and installs
 * the forwarding listener. show runs on the UI thread through mActivity, which setActivity must
 * provide.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.interstitial.InterstitialListener;

public class UnrealInterstitial extends BaseInterstitial {

    private static String LOG_TAG = "UnrealInterstitial";

    private String mUnrealId;

    public UnrealInterstitial(String zoneId, String unrealId) {
        super(zoneId);
        mUnrealId = unrealId;
    }

    /**
     * When an entry already exists for unrealId it is returned as is, and the zoneId argument is
     * ignored.
     */
    public static UnrealInterstitial getInstance(String zoneId, String unrealId) {
        OBHLog.write(LOG_TAG, "UnrealInterstitial getInstance : " + unrealId);
        if (mInstanceMap.containsKey(unrealId)) {
            return (UnrealInterstitial) mInstanceMap.get(unrealId);
        } else {
            UnrealInterstitial mUnrealInterstitial = new UnrealInterstitial(zoneId, unrealId);
            mInstanceMap.put(unrealId, mUnrealInterstitial);
            return mUnrealInterstitial;
        }
    }

    private void makeInterstitial() {

        OBHLog.write(LOG_TAG, "UnrealInterstitial - makeInterstitial Start ");

        setObject();
        mListener = new InterstitialListener() {
            @Override
            public void onCloseAd() {
                onCloseAdCb(mZoneid, mUnrealId);
            }

            @Override
            public void onLoadAd() {
                onLoadAdCb(mZoneid, mUnrealId);
            }

            @Override
            public void onLoadFailAd(BMAdError mAdError) {
                StringBuilder sb = new StringBuilder();
                // The error text is "[code : message]"; e.g. code 111 and message "m" give "[111 :
                // m]".
                sb.append("[").append(mAdError.getErrorcode()).append(" : ").append(mAdError.getMsg()).append("]");
                onLoadFailAdCb(mZoneid, mUnrealId,sb.toString());
            }

            @Override
            public void onShowAd() {
                // No automatic reload follows a show here, whatever the auto-reload flag holds.
                onShowAdCb(mZoneid, mUnrealId);
            }

            @Override
            public void onShowFailAd(BMAdError mAdError) {

            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    @Override
    public void show() {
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
    private native void onLoadFailAdCb(String zoneid, String unrealId, String errorInfo);
    private native void onLoadAdCb(String zoneid, String unrealId);
    private native void onCloseAdCb(String zoneid, String unrealId);
    private native void onShowAdCb(String zoneid, String unrealId);
}
