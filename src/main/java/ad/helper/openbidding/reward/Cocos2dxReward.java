/*
 * Exposes a rewarded ad to Cocos2d-x native code. getInstance hands out one instance per zone id,
 * and load and show run their module work on the activity's UI thread. Events from the module are
 * logged and passed to native methods, with the zone id as the first argument. The instance is
 * built from a zone id alone, so setActivity must be called before load or show, and setObject
 * must have created a module before either runs.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.util.Log;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.reward.RewardListener;

public class Cocos2dxReward extends BaseReward {
    private static String LOG_TAG = "Cocos2dxReward";

    public Cocos2dxReward(String zoneId) {
        super(zoneId);
    }

    /**
     * Reuses the instance stored under the zone id in the map shared with the other BaseReward
     * subclasses; the first call creates and stores it.
     */
    public static Cocos2dxReward getInstance(String zoneId) {
        OBHLog.write(LOG_TAG, "cocos2dx call getInstance");

        if (mInstanceMap.containsKey(zoneId)) {
            return (Cocos2dxReward) mInstanceMap.get(zoneId);
        }
        Cocos2dxReward module = new Cocos2dxReward(zoneId);
        mInstanceMap.put(zoneId, module);

        return module;
    }

    /**
     * The listener is both stored in mListener and set on the module directly, so the init failure
     * reported in load also reaches native code.
     */
    private void makeReward() {
        OBHLog.write(LOG_TAG, "cocos2dx call makeReward");
        setObject();
        OBHLog.write(LOG_TAG, "rewardListener");
        RewardListener rewardListener = new RewardListener() {
            @Override
            public void onLoadAd() {
                Log.e("bidmad", "onLoadAd");
                onLoadAdCb(mZoneid);
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                Log.e("bidmad", "onLoadFailAd");
                // The message joins code and text, so an init failure with code 100 arrives as
                // "[100] " followed by its message.
                onLoadFailAdCb(mZoneid, "[" + error.getErrorcode() + "] " + error.getMsg());
            }

            @Override
            public void onShowAd() {
                Log.e("bidmad", "onShowAd");
                onShowAdCb(mZoneid);
                // Calls this class's load, which queues the module load on the UI thread.
                if (BaseReward.sAutoReload) {
                    load();
                }
            }

            @Override
            public void onShowFailAd(BMAdError error) {
                Log.e("bidmad", "onShowFailAd");
            }

            @Override
            public void onCloseAd() {
                Log.e("bidmad", "onCloseAd");
                onCloseAdCb(mZoneid);
            }

            @Override
            public void onClickAd() {
                Log.e("bidmad", "onClickAd");
            }

            @Override
            public void onCompleteAd() {
                Log.e("bidmad", "onCompleteAd");
                onCompleteAdCb(mZoneid);
            }

            @Override
            public void onSkipAd() {
                Log.e("bidmad", "onSkippedAd");
                onSkipAdCb(mZoneid);
            }
        };

        OBHLog.write(LOG_TAG, "set rewardListener");
        mListener = rewardListener;
        mReward.setRewardListener(rewardListener);
    }

    /**
     * Implemented on the native side through JNI; the Java side only declares these.
     */
    private native void onLoadAdCb(String zoneId);

    private native void onLoadFailAdCb(String zoneId, String message);

    private native void onShowAdCb(String zoneId);

    private native void onCloseAdCb(String zoneId);

    private native void onCompleteAdCb(String zoneId);

    private native void onSkipAdCb(String zoneId);

    /**
     * Unlike the base version, this skips the changed-user rebuild and the floating view, and runs
     * the module load on the UI thread.
     */
    @Override
    public void load() {
        OBHLog.write(LOG_TAG, "cocos2dx call load");
        OBHLog.write(LOG_TAG, "mReward null check : " + (this.mReward == null));
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError error = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(error);
            }
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxReward.this.mReward.load();
            }
        });
    }

    /**
     * The loaded check and the show or load both run on the UI thread, so the check sees the
     * module's state just before it shows.
     */
    public void show() {
        OBHLog.write(LOG_TAG, "cocos2dx call show");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    mReward.show();
                } else {
                    Cocos2dxReward.this.load();
                }
            }
        });
    }
}
