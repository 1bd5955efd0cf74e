/*
 * Banner test page: a spinner picks one of three fixed zone ids. Each press of load pauses and
 * clears any shown banner, clears the history board and registers its log listener again, builds a
 * new banner ad for the chosen zone and loads it. The banner view is added to bannerLayout only
 * when the load callback fires. Remove pauses the ad and empties the layout; reset does the same,
 * clears the board and asks the reset listener to replace the fragment. onResume and onDestroy
 * resume or pause the last ad object.
 */
package ad.helper.openbidding.initialize.testtool.view.mediation;

import ad.helper.openbidding.R;
import ad.helper.openbidding.adview.BidmadBannerAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adview.AdViewListener;

public class BannerMFragment extends BaseMediationFragment {
    /**
     * Set only by the spinner; it stays null until an item matching one of the three sizes is
     * selected, and an unmatched item leaves the earlier value in place.
     */
    private String zoneId;
    private final String ZONE_ID_320X50 = "b292c554-2d14-4450-8be1-d7310b328ed4";
    private final String ZONE_ID_320X100 = "32640f66-9bd0-49d0-8d47-3350bf6320df";
    private final String ZONE_ID_300X250 = "196342d8-4dff-4b1f-85ad-11d5f4907318";

    private ConstraintLayout bannerLayout;
    private BidmadBannerAd bidmadBanner;
    private Spinner spinner;

    /**
     * Replaces the field with a new ad object for the current zoneId without pausing the old one;
     * loadBannerAd pauses it through removeBannerAd first.
     */
    private void initBannerAd(){
        bidmadBanner = new BidmadBannerAd(getContext(), zoneId);
        bidmadBanner.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd() {
                // Adds the ad's view only after a successful load; a failed load leaves the layout
                // empty.
                bannerLayout.addView(bidmadBanner.getView());
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {

            }

            @Override
            public void onClickAd() {

            }
        });
    }

    private void loadBannerAd(){
        removeBannerAd();
        getHistoryBoardControll();
        initBannerAd();
        bidmadBanner.load();
    }

    public static BannerMFragment newInstance(){ return new BannerMFragment(); }

    /**
     * Keeps the reference after pausing, so onResume and onDestroy still reach this object until
     * the next load replaces it.
     */
    private void removeBannerAd(){
        if(bidmadBanner != null) {
            bidmadBanner.onPause();
        }
        bannerLayout.removeAllViews();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_m, container, false);

        spinner = view.findViewById(R.id.spinner_banner);
        bannerLayout = view.findViewById(R.id.bannerLayout);
        Button btn_load =  view.findViewById(R.id.btn_common_load);
        LinearLayout ll_history_list = view.findViewById(R.id.ll_history_list);
        Button btn_show =  view.findViewById(R.id.btn_common_show);
        setHistoryBoard(ll_history_list);


        btn_show.setVisibility(View.GONE);

        // banner 콤보박스에 값 연결
        ArrayAdapter<CharSequence> bannerAdapter = ArrayAdapter.createFromResource(getContext(), R.array.banner_item_list, R.layout.spinner_item);
        spinner.setAdapter(bannerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, choosing "300X250" sets zoneId to ZONE_ID_300X250; any text not in
                // the three cases shows a toast and keeps the previous zoneId.
                String text = spinner.getItemAtPosition(i).toString();
                switch (text) {
                    case "320X50":
                        zoneId = ZONE_ID_320X50;
                        break;

                    case "320X100":
                        zoneId = ZONE_ID_320X100;
                        break;

                    case "300X250":
                        zoneId = ZONE_ID_300X250;
                        break;
                    default:
                        Toast.makeText(getContext(), "사이즈를 선택해주세요.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        btn_load.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { loadBannerAd(); }
        });
        view.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { removeBannerAd(); }
        });
        view.findViewById(R.id.btn_common_reset).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                removeBannerAd();
                eraseHistoryBoard();
                if (resetListener != null) resetListener.onReset(BannerMFragment.this);
            }
        });
        return view;
    }
    @Override public void onDestroy() {
        super.onDestroy();
        // Pauses the last ad object; no other teardown is done here.
        if(bidmadBanner != null) bidmadBanner.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        /**
         * 기존에 정지되었던 배너 광고를 다시 그려준다.
         */
        if (bidmadBanner != null) bidmadBanner.onResume();
    }

}
