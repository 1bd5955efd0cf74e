/*
 * Rewarded ad test page. newInstance stores the network key as "target". onCreateView inflates the
 * page, binds the callback view, wires reset, load and show, and then builds the ad with a
 * listener for all eight callbacks. A load click shows a toast naming the target network and stops
 * while Adapter.adaptedMap is empty; otherwise the ad loads, and show plays it. The callback view
 * thus lists the ad's whole course, from load through show, click, complete or skip, to close.
 */
package ad.helper.openbidding.initialize.testtool.view.network;

import ad.helper.openbidding.R;
import ad.helper.openbidding.reward.BidmadRewardAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardListener;

/**
 * Test screen for rewarded ads with load and show buttons; each callback name is shown.
 */
public class RewardFragment extends BaseNetworkFragment {
    private BidmadRewardAd bidmadReward;
    /**
     * Passed to the ad only in initRewardAd, so the zone must be set before the page's view is
     * created.
     */
    private String zoneId = "YOUR_REWARD_ZONE_ID";

    public RewardFragment() {
    }

    private void initRewardAd() {
        bidmadReward = new BidmadRewardAd(getActivity(), zoneId);
        bidmadReward.setRewardListener(new RewardListener() {
            @Override public void onLoadAd() { setCallbackValue("onLoadAd"); }
            @Override public void onLoadFailAd(BMAdError adError) { setCallbackValue("onLoadFailAd"); }
            @Override public void onShowAd() { setCallbackValue("onShowAd"); }
            @Override public void onShowFailAd(BMAdError adError) { setCallbackValue("onShowFailAd"); }
            @Override public void onClickAd() { setCallbackValue("onClickAd"); }
            @Override public void onCloseAd() { setCallbackValue("onCloseAd"); }
            // Completion and skip are logged like the other callbacks, by name only, with no
            // reward details.
            @Override public void onCompleteAd() { setCallbackValue("onCompleteAd"); }
            @Override public void onSkipAd() { setCallbackValue("onSkipAd"); }
        });
    }

    private void loadRewardAd() {
        // An empty Adapter.adaptedMap ends the click with the toast; load is reached only when the
        // map has entries and the ad exists.
        if (Adapter.adaptedMap.size() == 0 || bidmadReward == null) {
            Toast.makeText(getContext(),
                    ADS.getNetworkName(target) + " 과 일치하는 네트워크가 없습니다.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        bidmadReward.load();
    }

    public static RewardFragment newInstance(String mediation) {
        RewardFragment frag = new RewardFragment();
        Bundle args = new Bundle();
        args.putString("target", mediation);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View innerView = inflater.inflate(R.layout.fragment_reward, container, false);
        Button loadButton = innerView.findViewById(R.id.btn_common_load);
        Button showButton = innerView.findViewById(R.id.btn_common_show);
        Button resetButton = innerView.findViewById(R.id.btn_common_reset);

        setCallbackDirection(innerView);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetListener.onReset(RewardFragment.this);
            }
        });
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardAd();
            }
        });
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded only against a missing ad; the result of showing is reported through
                // onShowAd or onShowFailAd.
                if (bidmadReward != null) bidmadReward.show();
            }
        });
        initRewardAd();
        return innerView;
    }
}
