/*
 * Rewarded ad for a zone: built in the base class, then set up by setObject; setRewardListener
 * forwards to the base setListener.
 */
package ad.helper.openbidding.reward;

import android.app.Activity;

import com.prilatec.sdk.reward.RewardListener;

public class BidmadRewardAd extends BaseReward {

    public BidmadRewardAd(Activity activity, String zoneid) {
        super(activity, zoneid);
        setObject();
    }

    public void setRewardListener(RewardListener listener) {
        super.setListener(listener);
    }
}
