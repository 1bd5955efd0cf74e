/*
 * Runs one Robolectric test that drives each ad format of the openbidding helper in turn against a
 * locally started AdServer. The server URL and the network inventories are handed over through
 * system properties before any ad object is built. Every listener callback goes through print,
 * which logs it and records it in seen. waitFor polls seen while idling the main looper, so each
 * load has answered before its show or the next format starts. Interstitial, reward and app-open
 * shows each end with userCloses, and the run ends by walking the test tool's floating control and
 * reporting how many logs the server received.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.AdFreeInformation;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.R;
import ad.helper.openbidding.adview.BidmadBannerAd;
import ad.helper.openbidding.appopen.BidmadAppOpenAd;
import ad.helper.openbidding.initialize.testtool.BidmadManager;
import ad.helper.openbidding.interstitial.BidmadInterstitialAd;
import ad.helper.openbidding.nativead.BidmadNativeAd;
import ad.helper.openbidding.reward.BidmadRewardAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.appopen.AppOpenListener;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.nativead.NativeListener;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.userinfo.consent.Consent;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The examples, run under Robolectric by the README's example command; each prints what its job returned. */
@RunWith(RobolectricTestRunner.class)
public class AndroidExample {
    /**
     * Every string print has recorded, in arrival order. waitFor matches whole entries, so its
     * argument must equal a printed string exactly, e.g. "banner onLoadAd", not a prefix of it.
     */
    final List<String> seen = new ArrayList<>();

    void print(String callback) {
        System.out.println("ad helper: " + callback);
        seen.add(callback);
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep each, so it gives up after roughly ten seconds
     * without throwing; a callback that never comes only delays the next step.
     */
    void waitFor(String callback) throws InterruptedException {
        for (int i = 0; i < 1000 && !seen.contains(callback); i++) {
            Thread.sleep(10);
            // Idling runs whatever was posted to the main looper during the sleep, so callbacks
            // posted there can reach print between polls.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Advances the main looper's clock by three seconds so delayed work due by then runs,
     * dismisses the most recently shown dialog, then idles again so the dismissal's follow-up work
     * runs. It needs a dialog to have been shown before it is called.
     */
    void userCloses() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An app that initialises, shows a banner, an interstitial, a reward, a native and an app-open ad. */
    @Test
    public void adHelperApp() throws Exception {
        // The server URL and both inventory properties are set before the SDK or any ad object is
        // touched, so anything that reads them sees these values.
        AdServer server = AdServer.start(AdServer.DATA);
        System.setProperty("prilatec.server.url", server.url());
        System.setProperty("ironsource.inventory", "is-app=DefaultBanner|DefaultInterstitial|DefaultRewardedVideo");
        System.setProperty("fyber.inventory", "fyber-app=reward-spot");
        // Built from the application rather than an activity; it is only started after the other
        // formats, and a later activity launch is what precedes the dialog userCloses dismisses.
        BidmadAppOpenAd appOpen = new BidmadAppOpenAd(org.robolectric.RuntimeEnvironment.getApplication(), "appopen-zone");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);

        // Consent and the user id are set before initializeSdk, so both are already in place when
        // initialisation runs.
        new Consent(activity, true).setGdprConsent(true);
        AdOption.getInstance().setCuid("example-user");
        // The lambda gets a boolean; because waitFor wants the exact text onInitialized(true), a
        // false result is printed but the wait runs its full ten seconds and the test carries on.
        BidmadCommon.initializeSdk(activity, ok -> print("onInitialized(" + ok + ")"));
        waitFor("onInitialized(true)");
        print("ad-free status " + AdFreeInformation.getInstance(activity).getAdFreeStatus());

        BidmadBannerAd banner = new BidmadBannerAd(activity, "banner-zone");
        banner.setAdViewListener(new AdViewListener() {
            public void onLoadAd() { print("banner onLoadAd"); }
            public void onLoadFailAd(BMAdError e) { print("banner onLoadFailAd " + e); }
            public void onClickAd() { print("banner onClickAd"); }
        });
        // The banner's view is added to the screen before load, so the ad has a parent in the
        // window once it loads.
        screen.addView(banner.getView());
        banner.load();
        waitFor("banner onLoadAd");
        banner.onPause();

        BidmadInterstitialAd interstitial = new BidmadInterstitialAd(activity, "interstitial-zone");
        interstitial.setInterstitialListener(new InterstitialListener() {
            public void onLoadAd() { print("interstitial onLoadAd"); }
            public void onLoadFailAd(BMAdError e) { print("interstitial onLoadFailAd " + e); }
            public void onShowAd() { print("interstitial onShowAd"); }
            public void onShowFailAd(BMAdError e) { print("interstitial onShowFailAd " + e); }
            public void onCloseAd() { print("interstitial onCloseAd"); }
        });
        // setAutoReload is static, so it applies to every interstitial, and it is set before load
        // and show.
        BidmadInterstitialAd.setAutoReload(false);
        interstitial.load();
        waitFor("interstitial onLoadAd");
        interstitial.show();
        // Dismissing the latest dialog after show is what lets onCloseAd be printed before the
        // reward section starts.
        userCloses();

        BidmadRewardAd reward = new BidmadRewardAd(activity, "reward-zone");
        reward.setRewardListener(new RewardListener() {
            public void onLoadAd() { print("reward onLoadAd"); }
            public void onLoadFailAd(BMAdError e) { print("reward onLoadFailAd " + e); }
            public void onShowAd() { print("reward onShowAd"); }
            public void onShowFailAd(BMAdError e) { print("reward onShowFailAd " + e); }
            public void onClickAd() { print("reward onClickAd"); }
            public void onCloseAd() { print("reward onCloseAd"); }
            public void onCompleteAd() { print("reward onCompleteAd"); }
            public void onSkipAd() { print("reward onSkipAd"); }
        });
        BidmadRewardAd.setAutoReload(false);
        reward.load();
        waitFor("reward onLoadAd");
        reward.show();
        userCloses();

        BidmadNativeAd nativeAd = new BidmadNativeAd(activity, "native-zone");
        nativeAd.setNativeListener(new NativeListener() {
            public void onLoadAd() { print("native onLoadAd"); }
            public void onLoadFailAd(BMAdError e) { print("native onLoadFailAd " + e); }
            public void onClickAd() { print("native onClickAd"); }
        });
        // The native layout and its view ids are bound before load; afterwards the title is read
        // from txt_title inside getNativeLayout, and the cast assumes that id names a TextView.
        nativeAd.setViewForInteraction(R.layout.native_large_ad, R.id.mediaView, R.id.img_icon, R.id.txt_body, R.id.txt_title, R.id.adCallToActionButton);
        nativeAd.load();
        waitFor("native onLoadAd");
        print("native title " + ((TextView) nativeAd.getNativeLayout().findViewById(R.id.txt_title)).getText());

        appOpen.setAppOpenListener(new AppOpenListener() {
            public void onLoadAd() { print("app open onLoadAd"); }
            public void onExpireAd() { print("app open onExpireAd"); }
            public void onLoadFailAd(BMAdError e) { print("app open onLoadFailAd " + e); }
            public void onShowAd() { print("app open onShowAd"); }
            public void onShowFailAd(BMAdError e) { print("app open onShowFailAd " + e); }
            public void onCloseAd() { print("app open onCloseAd"); }
        });
        appOpen.start();
        waitFor("app open onLoadAd");
        // Launching another activity once the app-open ad has loaded is followed by userCloses,
        // which expects a dialog on screen by then; end is called only after it is closed.
        Robolectric.buildActivity(Activity.class).setup();
        userCloses();
        appOpen.end();

        // the test tool: its floating control (debugging on) opens the mediation screen and each network's screen
        Common.setDebugging(true);
        // addFloatingView must attach a view tagged bidmad_test_tool to the window, since
        // findViewWithTag searches the decor view and a null result fails on the following click.
        new BidmadManager(activity).addFloatingView();
        ViewGroup tool = activity.getWindow().getDecorView().findViewWithTag("bidmad_test_tool");
        // The first click, outside the loop, is on the floating control itself; the loop then
        // clicks every child except the last, e.g. with four children indexes 0, 1 and 2.
        tool.getChildAt(0).performClick();
        for (int i = 0; i < tool.getChildCount() - 1; i++) {
            tool.getChildAt(i).performClick();
            // Robolectric records started activities rather than launching them, so each click's
            // Intent is taken here and its named class is built by hand with that Intent, which
            // lets the screen read ad_network_key and show its tabs.
            Intent next = shadowOf(activity).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity opened = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            print("test tool opened " + opened.getClass().getSimpleName() + " " + next.getStringExtra("ad_network_key")
                    + " with " + ((ViewGroup) opened.findViewById(R.id.layout_tt_tab)).getChildCount() + " tabs");
        }
        Common.setDebugging(false);

        // The log count is read before stop, while the server's log list still holds everything
        // sent during the run.
        System.out.println("ad server received " + server.logs.size() + " logs");
        server.stop();
    }
}
