/*
 * Exposes the reward ad to Unity, with one cached instance per zone id. makeReward installs a
 * listener that turns each ad event into a UnitySendMessage call whose payload starts with the
 * zone id, and it reloads after a show when sAutoReload is set. show() posts to the UI thread and
 * either shows the ad or starts a load.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.reward.RewardListener;
import com.unity3d.player.UnityPlayer;

public class UnityReward extends BaseReward {

    private static String LOG_TAG = "UnityReward";

    public UnityReward(final String zoneId) {
        super(zoneId);
    }

    /**
     * Returns the cached instance for a zone id, so repeated calls with the same zone share one
     * object and its load state.
     */
    public static UnityReward getInstance(String zoneInfo) {
        OBHLog.write(LOG_TAG, "UnityAdView getInstance");
        String key = zoneInfo;
        if (mInstanceMap.containsKey(key)) {
            return (UnityReward) mInstanceMap.get(key);
        } else {
            UnityReward createInstance = new UnityReward(key);
            mInstanceMap.put(key, createInstance);
            return createInstance;
        }
    }

    private void makeReward() {
        OBHLog.write(LOG_TAG, "UnityReward - makeReward Start ");
        setObject();
        mListener = new RewardListener() {
            @Override
            public void onLoadAd() {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardLoad", mZoneid);
            }

            @Override
            public void onLoadFailAd(BMAdError mAdError) {
                // For example, error code 113 with message X in zone Z sends "Z+[code:
                // 113][message: X]".
                String errormsg = "[code: " + mAdError.getErrorcode() + "][message: " + mAdError.getMsg() + "]";
                UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardLoadFail", mZoneid + "+" + errormsg);
            }

            @Override
            public void onCloseAd() {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardClose", mZoneid);
            }

            @Override
            public void onCompleteAd() {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardComplete", mZoneid);
            }

            @Override
            public void onSkipAd() {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardSkip", mZoneid);
            }

            @Override
            public void onShowAd() {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnRewardShow", mZoneid);
                // When auto reload is on, the next ad starts loading as soon as this one is shown,
                // so a later show() can find it ready.
                if(sAutoReload) {
                    load();
                }
            }

            @Override
            public void onShowFailAd(BMAdError mAdError) {
                OBHLog.write(LOG_TAG, "UnityReward - onShowFailAd ");
            }

            @Override
            public void onClickAd() {
            }
        };

        mReward.setRewardListener(mListener);
    }

    @Override
    public void show() {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                OBHLog.write(LOG_TAG, "runOnUiThread");
                if(isLoaded()) {
                    mReward.show();
                }
                else
                    load();
            }
        });
    }
}
