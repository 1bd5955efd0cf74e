/*
 * Builds a test screen for a rewarded ad on a fixed zone, with load, show and reset buttons.
 * onCreateView wires the buttons and then calls initRewardAd, which creates the ad object and
 * registers a listener whose callbacks all do nothing. Load and show both go through the
 * bidmadReward field and skip their work while it is null. Reset erases the history board and
 * notifies resetListener but keeps the ad object, so loading still works afterwards.
 */
package ad.helper.openbidding.initialize.testtool.view.mediation;

import ad.helper.openbidding.R;
import ad.helper.openbidding.reward.BidmadRewardAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.reward.RewardListener;

public class RewardMFragment extends BaseMediationFragment {
    private final String zoneId = "YOUR_REWARD_ZONE_ID";
    private BidmadRewardAd bidmadReward;

    public RewardMFragment() {
    }

    private void initRewardAd() {
        // The field is assigned only here and never cleared in this class, so the null checks in
        // load and show only matter before this method has run.
        bidmadReward = new BidmadRewardAd(getActivity(), zoneId);
        bidmadReward.setRewardListener(new RewardListener() {
            @Override
            public void onLoadAd() {

            }

            @Override
            public void onLoadFailAd(BMAdError error) {

            }

            @Override
            public void onShowAd() {

            }

            @Override
            public void onShowFailAd(BMAdError error) {
                
            }

            @Override
            public void onClickAd() {
                
            }

            @Override
            public void onCloseAd() {

            }

            @Override
            public void onCompleteAd() {

            }

            @Override
            public void onSkipAd() {

            }
        });
    }

    private void loadRewardAd() {
        if (bidmadReward != null) {
            getHistoryBoardControll();
            bidmadReward.load();
        }
    }

    /**
     * There is no check here that a load has finished; the show request is passed straight to the
     * ad object.
     */
    public void showRewardAd() {
        if (bidmadReward != null) bidmadReward.show();
    }

    public static RewardMFragment newInstance() {
        return new RewardMFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View innerView = inflater.inflate(R.layout.fragment_reward_m,
				container, false);
		Button loadButton = innerView.findViewById(R.id.btn_common_load);
		Button showButton = innerView.findViewById(R.id.btn_common_show);
        Button resetButton = innerView.findViewById(R.id.btn_common_reset);
        LinearLayout historyList = innerView.findViewById(R.id.ll_history_list);

        setHistoryBoard(historyList);
		loadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRewardAd();
			}
        });
		showButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                showRewardAd();
			}
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the native screen, reset leaves bidmadReward in place, so the same ad
                // object can be loaded again after the history is erased.
                eraseHistoryBoard();
                if (resetListener != null) resetListener.onReset(RewardMFragment.this);
            }
        });
		// Called after the click listeners are attached; those listeners read the field only when
		// clicked, so this order does not affect them.
		initRewardAd();
		return innerView;
	}
}
