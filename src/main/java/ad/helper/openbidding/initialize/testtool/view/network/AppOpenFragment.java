/*
 * Drives an app-open ad test for the network whose key arrives in the target argument.
 * onCreateView hides the show button and turns the load button into one that opens the home
 * screen. It then creates the ad, starts it and requests a load straight away. The listener
 * reports events through setCallbackValue, shows the ad as soon as it loads and reloads it when it
 * expires. onDestroy ends the ad started in initAppOpenAd.
 */
package ad.helper.openbidding.initialize.testtool.view.network;

import ad.helper.openbidding.R;
import ad.helper.openbidding.appopen.BidmadAppOpenAd;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.appopen.AppOpenListener;
import com.prilatec.sdk.defined.ADS;

public class AppOpenFragment extends BaseNetworkFragment {
    private BidmadAppOpenAd bidmadAppOpen;
    private String zoneId = "YOUR_APPOPEN_ZONE_ID";
    public AppOpenFragment() {
    }

    private void initAppOpenAd() {
        // Takes the application object rather than the activity; start at the end of this method
        // is paired with end in onDestroy.
        bidmadAppOpen = new BidmadAppOpenAd(getActivity().getApplication(), zoneId);
        bidmadAppOpen.setAppOpenListener(new AppOpenListener() {
            @Override
            public void onLoadAd() {
                setCallbackValue("onLoadAd");
                // Showing inside onLoadAd means every successful load, including reloads after
                // expiry, is displayed immediately.
                bidmadAppOpen.adShow();
            }

            @Override
            public void onExpireAd() {
                setCallbackValue("onExpireAd");
                // An expired ad is reloaded at once, and that load in turn shows it through
                // onLoadAd.
                bidmadAppOpen.adLoad();
            }

            @Override
            public void onLoadFailAd(BMAdError adError) {
                setCallbackValue("onLoadFailAd");
            }

            @Override
            public void onCloseAd() {
                setCallbackValue("onCloseAd");
            }

            @Override
            public void onShowFailAd(BMAdError adError) {
                
            }

            @Override
            public void onShowAd() {
                setCallbackValue("onShowAd");
            }
        });
        bidmadAppOpen.start();
    }

    private void loadAppOpenAd() {
        // Refuses to load when no adapters are registered or the ad was not created, and instead
        // shows a short toast saying no network matches the target name.
        if(Adapter.adaptedMap.size() == 0 || bidmadAppOpen == null) {
            Toast.makeText(getContext(),
                    ADS.getNetworkName(target) + " 과 일치하는 네트워크가 없습니다.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        bidmadAppOpen.adLoad();
    }

    /**
     * Stores the network key in the fragment arguments under the key target.
     */
    public static AppOpenFragment newInstance(String mediation) {
        AppOpenFragment frag = new AppOpenFragment();
        Bundle args = new Bundle();
        args.putString("target", mediation);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View innerView = inflater.inflate(R.layout.fragment_app_open, container, false);
        Button loadButton = innerView.findViewById(R.id.btn_common_load);
        Button showButton = innerView.findViewById(R.id.btn_common_show);
        Button resetButton = innerView.findViewById(R.id.btn_common_reset);

        showButton.setVisibility(View.GONE);
        // This button does not load anything; it sends a home-screen intent so the app goes to the
        // background.
        loadButton.setText("GO BACKGROUND");
        setCallbackDirection(innerView);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetListener.onReset(AppOpenFragment.this);
            }
        });
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            }
        });
        // Initialisation must come before the load, since loadAppOpenAd shows a toast and returns
        // while bidmadAppOpen is null.
        initAppOpenAd();
        loadAppOpenAd();
        return innerView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        bidmadAppOpen.end();
    }
}
