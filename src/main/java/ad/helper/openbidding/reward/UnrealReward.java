/*
 * Bridges the reward ad to native code. Instances are cached by unrealId rather than by zone id,
 * and each ad event calls a native method with both the zone id and the unrealId. Load failures
 * carry a bracketed code and message, show failures are only logged, and clicks are ignored.
 * show() runs on the UI thread and shows the ad if it is loaded, otherwise it starts a load.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.OBHLog;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.reward.RewardListener;

public class UnrealReward extends BaseReward {

    private static String LOG_TAG = "UnrealReward";
    /**
     * Sent with every native callback next to the zone id, and used as this instance's cache key.
     */
    private String mUnrealId;

    public UnrealReward(final String zoneid, final String unrealId) {

        super(zoneid);

        mUnrealId = unrealId;

    }

    /**
     * zoneId matters only when a new instance is created. A later call with the same unrealId and
     * a different zone returns the existing instance, still bound to its first zone.
     */
    public static UnrealReward getInstance(String zoneId, String unrealId) {
        OBHLog.write(LOG_TAG, "UnrealReward getInstance");
        String key = unrealId;
        if (mInstanceMap.containsKey(key)) {
            return (UnrealReward) mInstanceMap.get(key);
        } else {
            UnrealReward createInstance = new UnrealReward(zoneId, unrealId);
            mInstanceMap.put(key, createInstance);
            return createInstance;
        }
    }

    private void makeReward() {

        OBHLog.write(LOG_TAG, "UnrealReward - makeReward Start ");

        setObject();

        mListener = new RewardListener() {

            @Override
            public void onLoadAd() {
                onLoadAdCb(mZoneid, mUnrealId);
            }

            @Override
            public void onLoadFailAd(BMAdError mAdError) {
                // For example, code 113 with message X gives "[113 : X]".
                onLoadFailAdCb(mZoneid, mUnrealId, "[" + mAdError.getErrorcode() + " : " + mAdError.getMsg() + "]");
            }

            @Override
            public void onCloseAd() {

                onCloseAdCb(mZoneid, mUnrealId);

            }

            @Override
            public void onCompleteAd() {
                onCompleteAdCb(mZoneid, mUnrealId);
            }

            @Override
            public void onSkipAd() {
                onSkippedAdCb(mZoneid, mUnrealId);
            }

            @Override
            public void onShowAd() {
                // Unlike the Unity path, there is no automatic reload after a show; the native
                // side must call load again.
                onShowAdCb(mZoneid, mUnrealId);
            }

            @Override
            public void onShowFailAd(BMAdError mAdError) {
                OBHLog.write(LOG_TAG, "UnrealReward - onShowFailAd ");
            }

            @Override
            public void onClickAd() {

            }
        };

        mReward.setRewardListener(mListener);

    }

    @Override
    public void show() {

        // If nothing is loaded, this starts a load instead of showing, so the caller must wait for
        // onLoadAdCb and call show() again.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(isLoaded()) {
                    mReward.show();
                }
                else
                    load();
            }
        });
    }

    /**
     * These are bound at run time to native implementations; if none is registered, the call
     * throws UnsatisfiedLinkError on the thread that raised the ad event.
     */
    private native void onCloseAdCb(final String mZoneid, final String mUnrealId);

    private native void onCompleteAdCb(final String mZoneid, final String mUnrealId);

    private native void onLoadAdCb(final String mZoneid, final String mUnrealId);

    private native void onLoadFailAdCb(final String mZoneid, final String mUnrealId, final String errorMsg);

    private native void onShowAdCb(final String mZoneid, final String mUnrealId);

    private native void onSkippedAdCb(final String mZoneid, final String mUnrealId);
}
