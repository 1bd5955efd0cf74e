/*
 * Native ad test page. newInstance stores the network key as "target". onCreateView inflates the
 * page, hides show, wires reset and load, and then builds the ad. initNativeAd names the layout
 * and its child view ids before the listener is set, so a loaded ad arrives already bound.
 * onLoadAd puts getNativeLayout into native_ad_container in place of any earlier ad. A load click
 * shows a toast while Adapter.adaptedMap is empty.
 */
package ad.helper.openbidding.initialize.testtool.view.network;

import ad.helper.openbidding.R;
import ad.helper.openbidding.nativead.BidmadNativeAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeListener;

/**
 * Test screen for native ads. A loaded ad is bound into native_large_ad and shown at once.
 */
public class NativeAdFragment extends BaseNetworkFragment {
    private BidmadNativeAd bidmadNative;
    private String zoneId = "YOUR_NATIVE_ZONE_ID";
    private FrameLayout layoutNative;

    public NativeAdFragment() {
    }

    private void initNativeAd() {
        bidmadNative = new BidmadNativeAd(getActivity(), zoneId);
        // Pairs the layout with its media, icon, body, title and call-to-action view ids, in that
        // argument order; each id must belong to native_large_ad.
        bidmadNative.setViewForInteraction(R.layout.native_large_ad, R.id.mediaView, R.id.img_icon,
                R.id.txt_body, R.id.txt_title, R.id.adCallToActionButton);
        bidmadNative.setNativeListener(new NativeListener() {
            @Override
            public void onLoadAd() {
                setCallbackValue("onLoadAd");
                // Clearing first means a second load replaces the previous ad instead of sitting
                // beside it.
                layoutNative.removeAllViews();
                layoutNative.addView(bidmadNative.getNativeLayout());
            }

            @Override
            public void onLoadFailAd(BMAdError adError) {
                setCallbackValue("onLoadFailAd");
            }

            @Override
            public void onClickAd() {
                setCallbackValue("onClickAd");
            }
        });
    }

    private void loadNativeAd() {
        // Checked on each click: with an empty Adapter.adaptedMap the toast names the target
        // network and load is skipped.
        if (Adapter.adaptedMap.size() == 0 || bidmadNative == null) {
            Toast.makeText(getContext(),
                    ADS.getNetworkName(target) + " 과 일치하는 네트워크가 없습니다.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        bidmadNative.load();
    }

    public static NativeAdFragment newInstance(String mediation) {
        NativeAdFragment frag = new NativeAdFragment();
        Bundle args = new Bundle();
        args.putString("target", mediation);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View innerView = inflater.inflate(R.layout.fragment_native_ad, container, false);
        Button loadButton = innerView.findViewById(R.id.btn_common_load);
        Button showButton = innerView.findViewById(R.id.btn_common_show);
        Button resetButton = innerView.findViewById(R.id.btn_common_reset);
        layoutNative = innerView.findViewById(R.id.native_ad_container);

        // Hidden because onLoadAd places the ad on the page itself.
        showButton.setVisibility(View.GONE);
        setCallbackDirection(innerView);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetListener.onReset(NativeAdFragment.this);
            }
        });
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNativeAd();
            }
        });
        // Called last, so layoutNative is already assigned when onLoadAd runs.
        initNativeAd();
        return innerView;
    }
}
