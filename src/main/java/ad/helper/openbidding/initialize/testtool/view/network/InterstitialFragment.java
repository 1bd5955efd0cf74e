/*
 * Interstitial test page. newInstance puts the network key in the "target" argument. onCreateView
 * inflates the page, binds the callback view, wires reset, load and show, and then builds the ad.
 * A load click shows a toast naming the target network while Adapter.adaptedMap is empty;
 * otherwise the ad loads, and show displays it. Each of the five listener callbacks appends only
 * its own name to the callback view.
 */
package ad.helper.openbidding.initialize.testtool.view.network;

import ad.helper.openbidding.R;
import ad.helper.openbidding.interstitial.BidmadInterstitialAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialListener;

/**
 * Test screen for interstitials with load and show buttons; each callback name is shown.
 */
public class InterstitialFragment extends BaseNetworkFragment {
    private BidmadInterstitialAd bidmadInterstitial;
    /**
     * Used only when initInterstitialAd constructs the ad, so a later change has no effect on the
     * built instance.
     */
    private String zoneId = "YOUR_INTERSTITIAL_ZONE_ID";

    public InterstitialFragment() {
    }

    private void initInterstitialAd() {
        bidmadInterstitial = new BidmadInterstitialAd(getActivity(), zoneId);
        bidmadInterstitial.setInterstitialListener(new InterstitialListener() {
            // Callbacks record names only and the BMAdError of a failure is not shown, so the page
            // tells which step failed but not why.
            @Override public void onLoadAd() { setCallbackValue("onLoadAd"); }
            @Override public void onShowAd() { setCallbackValue("onShowAd"); }
            @Override public void onCloseAd() { setCallbackValue("onCloseAd"); }
            @Override public void onLoadFailAd(BMAdError adError) { setCallbackValue("onLoadFailAd"); }
            @Override public void onShowFailAd(BMAdError adError) { setCallbackValue("onShowFailAd"); }
        });
    }

    private void loadInterstitialAd() {
        // Evaluated on every click; an empty Adapter.adaptedMap ends the attempt with the toast
        // before load is called.
        if (Adapter.adaptedMap.size() == 0 || bidmadInterstitial == null) {
            Toast.makeText(getContext(),
                    ADS.getNetworkName(target) + " 과 일치하는 네트워크가 없습니다.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        bidmadInterstitial.load();
    }

    public static InterstitialFragment newInstance(String mediation) {
        InterstitialFragment frag = new InterstitialFragment();
        Bundle args = new Bundle();
        args.putString("target", mediation);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View innerView = inflater.inflate(R.layout.fragment_interstitial, container, false);
        Button loadButton = innerView.findViewById(R.id.btn_common_load);
        Button showButton = innerView.findViewById(R.id.btn_common_show);
        Button resetButton = innerView.findViewById(R.id.btn_common_reset);

        setCallbackDirection(innerView);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetListener.onReset(InterstitialFragment.this);
            }
        });
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAd();
            }
        });
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show is passed straight to the ad; whether an ad was ready is reported back
                // through onShowAd or onShowFailAd.
                if (bidmadInterstitial != null) bidmadInterstitial.show();
            }
        });
        initInterstitialAd();
        return innerView;
    }
}
