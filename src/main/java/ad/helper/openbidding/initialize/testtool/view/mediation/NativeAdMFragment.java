/*
 * Builds a test screen that loads one native ad for a fixed zone and places the resulting ad
 * layout in a container view. onCreateView wires the load and reset buttons and hides the show
 * button. It then calls initNativeAd, which creates the ad object, binds it to the large native
 * layout and registers the listener that fills the container. Load and reset both act on the
 * shared bidmadNative field: reset clears it, and after that load does nothing until the view is
 * created again.
 */
package ad.helper.openbidding.initialize.testtool.view.mediation;

import ad.helper.openbidding.R;
import ad.helper.openbidding.nativead.BidmadNativeAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.nativead.NativeListener;

public class NativeAdMFragment extends BaseMediationFragment {
    private final String zoneId = "YOUR_NATIVE_ZONE_ID";
    private FrameLayout layoutNative;
    private BidmadNativeAd bidmadNative;

    public NativeAdMFragment() {
    }

    /**
     * Must run after layoutNative is assigned in onCreateView, because the load callback
     * registered here writes into that container.
     */
    private void initNativeAd() {
        bidmadNative = new BidmadNativeAd(getActivity(), zoneId);
        // The layout resource and the five view ids tell the ad which views of native_large_ad
        // receive the media, icon, body, title and call-to-action content.
        bidmadNative.setViewForInteraction(
                R.layout.native_large_ad,
                R.id.mediaView,
                R.id.img_icon,
                R.id.txt_body,
                R.id.txt_title,
                R.id.adCallToActionButton
        );
        bidmadNative.setNativeListener(new NativeListener() {
            @Override
            public void onLoadAd() {
                // The container is cleared first, so repeated loads leave only the newest ad
                // layout in it. An ad dropped by reset before it loaded is not shown.
                if (bidmadNative == null) return;
                layoutNative.removeAllViews();
                layoutNative.addView(bidmadNative.getNativeLayout());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                
            }

            @Override
            public void onClickAd() {
                
            }
        });
    }

    private void loadNativeAd() {
        // A null field means reset was pressed, so the click is ignored instead of starting a
        // load.
        if (bidmadNative != null) {
            getHistoryBoardControll();
            bidmadNative.load();
        }
    }

    public static NativeAdMFragment newInstance() {
        return new NativeAdMFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View innerView = inflater.inflate(R.layout.fragment_native_ad_m,
				container, false);
		Button loadButton = innerView.findViewById(R.id.btn_common_load);
		Button showButton = innerView.findViewById(R.id.btn_common_show);
        Button resetButton = innerView.findViewById(R.id.btn_common_reset);
        LinearLayout historyList = innerView.findViewById(R.id.ll_history_list);
        layoutNative = innerView.findViewById(R.id.native_ad_container);

        setHistoryBoard(historyList);
        showButton.setVisibility(View.GONE);
		loadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNativeAd();
			}
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraseHistoryBoard();
                // Dropping the reference turns later load clicks into no-ops and lets onLoadAd
                // discard an ad that was still loading.
                if (bidmadNative != null) {
                    bidmadNative = null;
                }
                if (resetListener != null) resetListener.onReset(NativeAdMFragment.this);
            }
        });

		initNativeAd();
		return innerView;
	}
}
