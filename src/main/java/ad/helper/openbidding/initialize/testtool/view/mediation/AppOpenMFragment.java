/*
 * Runs an app-open ad test page: each view creation builds an app-open ad object, attaches a
 * listener and starts it, and the listener shows the ad as soon as it loads and loads again when
 * it expires. The load button is relabeled to send the user to the home screen after clearing the
 * history board and registering its log listener again. Reset clears the board, ends and drops the
 * ad, then hands the fragment to the reset listener, which the hosting activity uses to swap in a
 * new instance.
 */
package ad.helper.openbidding.initialize.testtool.view.mediation;

import ad.helper.openbidding.R;
import ad.helper.openbidding.appopen.BidmadAppOpenAd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.appopen.AppOpenListener;

public class AppOpenMFragment extends BaseMediationFragment {
    /**
     * Null until onCreateView runs and again after a reset; the reset handler, onLoadAd and
     * onDestroy check it before use.
     */
    private BidmadAppOpenAd bidmadAppOpen;
    private final String zoneId = "b7b8b42f-6540-4d71-a374-f032c8396064";

    /**
     * App Open 관련
     */
    private void initAppOpenAd(){
        // A new ad object is built each time the view is created, ending the previous one. It uses
        // the Application rather than the activity.
        if (bidmadAppOpen != null) bidmadAppOpen.end();
        bidmadAppOpen = new BidmadAppOpenAd(getActivity().getApplication(), zoneId);
        // Show, close and both failure callbacks are empty, so only load and expiry change what
        // the page does.
        bidmadAppOpen.setAppOpenListener(new AppOpenListener() {
            // Showing inside the load callback makes every load lead straight to display; the null
            // check skips it if a reset has already dropped the object.
            @Override
            public void onLoadAd() { if (bidmadAppOpen != null) bidmadAppOpen.adShow(); }

            @Override
            public void onShowAd() {

            }

            @Override
            public void onCloseAd() {

            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {

            }

            @Override
            public void onShowFailAd(BMAdError bmAdError) {

            }

            // Expiry starts a fresh load, whose success comes back through onLoadAd and shows the
            // new ad.
            @Override
            public void onExpireAd() {
                bidmadAppOpen.adLoad();
            }
        });
        bidmadAppOpen.start();
    }
    public static AppOpenMFragment newInstance() {return new AppOpenMFragment();}
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_open_m, container, false);
        Button btn_background = view.findViewById(R.id.btn_common_load);
        Button btn_show = view.findViewById(R.id.btn_common_show);
        LinearLayout historyList = view.findViewById(R.id.ll_history_list);
        setHistoryBoard(historyList);

        // 로드 버튼은 홈 화면으로 보내는 버튼으로 사용
        btn_background.setText("GO BACKGROUND");
        // Hidden because the ad is shown automatically from onLoadAd.
        btn_show.setVisibility(View.GONE);
        view.findViewById(R.id.btn_common_load).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getHistoryBoardControll();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_common_reset).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                eraseHistoryBoard();
                // The ad object is ended here, so onDestroy no longer calls end() on it.
                if(bidmadAppOpen != null) { bidmadAppOpen.end(); bidmadAppOpen = null; }
                if (resetListener != null) resetListener.onReset(AppOpenMFragment.this);
            }
        });

        initAppOpenAd();

        return view;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (bidmadAppOpen != null) bidmadAppOpen.end();
    }
}
