/*
 * Banner test page. newInstance stores the network key as the "target" argument. onCreateView
 * inflates the page, hides the show button and wires reset and load, and only then builds the
 * banner with its listener. A load click shows a toast naming the target network when
 * Adapter.adaptedMap is empty or no banner exists; otherwise it calls load. onLoadAd swaps the
 * banner's view into bannerLayout, and every callback name is appended to the callback view.
 */
package ad.helper.openbidding.initialize.testtool.view.network;

import ad.helper.openbidding.R;
import ad.helper.openbidding.adview.BidmadBannerAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.defined.ADS;

/**
 * Test screen for banners. Load places the banner in the page; each callback name is shown.
 */
public class BannerFragment extends BaseNetworkFragment {
    private BidmadBannerAd bidmadBanner;
    /**
     * Read once in initBannerAd, so changing it later does not affect a banner that is already
     * built.
     */
    private String zoneId = "YOUR_BANNER_ZONE_ID";
    private FrameLayout bannerLayout;

    public BannerFragment() {
    }

    private void initBannerAd() {
        bidmadBanner = new BidmadBannerAd(getActivity(), zoneId);
        bidmadBanner.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd() {
                setCallbackValue("onLoadAd");
                // Clearing first keeps repeated loads from stacking a second banner view in the
                // container.
                bannerLayout.removeAllViews();
                bannerLayout.addView(bidmadBanner.getView());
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

    private void loadBannerAd() {
        // Checked on every click: with nothing in Adapter.adaptedMap the click only shows the
        // toast and never reaches the banner.
        if (Adapter.adaptedMap.size() == 0 || bidmadBanner == null) {
            Toast.makeText(getContext(),
                    ADS.getNetworkName(target) + " 과 일치하는 네트워크가 없습니다.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        bidmadBanner.load();
    }

    public static BannerFragment newInstance(String mediation) {
        BannerFragment frag = new BannerFragment();
        Bundle args = new Bundle();
        args.putString("target", mediation);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View innerView = inflater.inflate(R.layout.fragment_banner, container, false);
        Button loadButton = innerView.findViewById(R.id.btn_common_load);
        Button showButton = innerView.findViewById(R.id.btn_common_show);
        Button resetButton = innerView.findViewById(R.id.btn_common_reset);
        bannerLayout = innerView.findViewById(R.id.bannerLayout);

        // Hidden because a loaded banner is placed on the page at once, with no separate show
        // step.
        showButton.setVisibility(View.GONE);
        setCallbackDirection(innerView);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetListener.onReset(BannerFragment.this);
            }
        });
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBannerAd();
            }
        });
        // Runs after bannerLayout and the callback view are assigned, so onLoadAd and
        // setCallbackValue find them.
        initBannerAd();
        return innerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bidmadBanner != null) bidmadBanner.onPause();
    }
}
