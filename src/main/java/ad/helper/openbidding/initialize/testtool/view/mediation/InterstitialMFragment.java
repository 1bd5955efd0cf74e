/*
 * Interstitial test page: onCreateView wires the load, show and reset buttons and then builds one
 * interstitial ad object with the activity and a fixed zone id. Load clears the history board,
 * registers its log listener again and loads the ad; show asks the same object to show. Every
 * listener callback is empty, so the page itself does nothing on load, show, close or failure.
 * Reset clears the board and hands the fragment to the reset listener, without ending the ad
 * object.
 */
package ad.helper.openbidding.initialize.testtool.view.mediation;

import ad.helper.openbidding.R;
import ad.helper.openbidding.interstitial.BidmadInterstitialAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.interstitial.InterstitialListener;

public class InterstitialMFragment extends BaseMediationFragment {
    /**
     * Created in onCreateView and never set back to null; load and show still check it.
     */
    private BidmadInterstitialAd bidmadInterstitial;
    private final String zoneId = "066e8e7c-c72f-4a00-8e27-4135314bf0fe";

    /**
     * Interstitial 관련
     */
    private void initInterstitialAd(){
        bidmadInterstitial = new BidmadInterstitialAd(getActivity(), zoneId);
        bidmadInterstitial.setInterstitialListener(new InterstitialListener() {
            @Override public void onLoadAd() { }
            @Override public void onShowAd() { }
            @Override public void onCloseAd() { }
            @Override public void onLoadFailAd(BMAdError bmAdError) { }
            @Override public void onShowFailAd(BMAdError bmAdError) { }
        });
    }

    private void loadInterstitialAd(){
        // Clearing and re-registering the board before load means entries from this load replace
        // the previous ones.
        if(bidmadInterstitial != null) {
            getHistoryBoardControll();
            bidmadInterstitial.load();
        }
    }

    public static InterstitialMFragment newInstance(){return new InterstitialMFragment(); }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interstitial_m, container, false);
        Button loadButton = view.findViewById(R.id.btn_common_load);
        Button showButton = view.findViewById(R.id.btn_common_show);
        Button resetButton = view.findViewById(R.id.btn_common_reset);
        LinearLayout historyList = view.findViewById(R.id.ll_history_list);
        setHistoryBoard(historyList);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { loadInterstitialAd(); }
        });
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { showInterstitialAd(); }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                eraseHistoryBoard();
                if (resetListener != null) resetListener.onReset(InterstitialMFragment.this);
            }
        });
        initInterstitialAd();
        return view;
    }

    /**
     * Public and null-checked; calling it before a load completes leaves the outcome to the ad
     * object.
     */
    public void showInterstitialAd(){ if (bidmadInterstitial != null) bidmadInterstitial.show(); }


}
