/*
 * Checks the in-app test tool: a floating control that appears only while debugging, the mediation
 * screen with one tab per ad type, and a per-network screen. Every test initialises the SDK
 * through init against the shared AdServer, clicks views, and polls with await until the screen,
 * the server log or a callback text shows the result. texts reduces a layout's rows to their
 * labels so a whole screen can be compared as one list. Common.setDebugging is global state, so it
 * is switched off again after all tests.
 */
package ad.helper.openbidding.initialize.testtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.testtool.view.mediation.BannerMFragment;
import ad.helper.openbidding.initialize.testtool.view.mediation.MediationActivity;
import ad.helper.openbidding.initialize.testtool.view.network.AdTypeActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prilatec.sdk.Common;

import adserver.AdServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TestToolTest {
    /**
     * The network key sent as ad_network_key by the floating control's first network row; it also
     * appears in history board lines.
     */
    static final String IRONSOURCE = "defa83bc-d2e0-11ea-8e02-021baddf8c08";
    static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start(AdServer.DATA);
        System.setProperty("prilatec.server.url", server.url());
        // The inventory lists banner, interstitial and rewarded video, matching the three tabs the
        // network screen is expected to show.
        System.setProperty("ironsource.inventory", "is-app=DefaultBanner|DefaultInterstitial|DefaultRewardedVideo");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Tests switch debugging on, so it is reset here to keep later test classes unaffected.
        Common.setDebugging(false);
    }

    /**
     * Polls up to 300 times at 10 ms, re-checking the condition after each main-looper idle; what
     * names the failure.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Initialises with the app key and waits until the listener reports true. A false report
     * doesn't end the wait early; it just runs into the timeout.
     */
    static void init(Activity activity) throws InterruptedException {
        List<Boolean> result = new ArrayList<>();
        BidmadCommon.initializeSdk(activity, "example-site", result::add);
        await("init", () -> result.contains(true));
    }

    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Each child is either a TextView or a group whose first child is one. Only that first
            // label of a group is taken, and any other child shape throws ClassCastException.
            texts.add(String.valueOf(((TextView) (child instanceof TextView ? child : ((ViewGroup) child).getChildAt(0))).getText()));
        }
        return texts;
    }

    @Test
    public void floatingControlOnlyWhileDebuggingOpensMediationAndEachNetwork() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(activity);
        // With debugging off, addFloatingView must add nothing tagged bidmad_test_tool.
        Common.setDebugging(false);
        new BidmadManager(activity).addFloatingView();
        assertNull(activity.getWindow().getDecorView().findViewWithTag("bidmad_test_tool"));

        Common.setDebugging(true);
        // Two calls are made; the control found by its tag still holds only the TEST TOOL row.
        new BidmadManager(activity).addFloatingView();
        new BidmadManager(activity).addFloatingView();
        LinearLayout floating = activity.getWindow().getDecorView().findViewWithTag("bidmad_test_tool");
        assertEquals(List.of("TEST TOOL"), texts(floating));
        // Clicking the collapsed control expands it, placing Mediation and one row per network
        // above TEST TOOL. After that, child 0 is Mediation and child 1 is the first network.
        floating.getChildAt(0).performClick();
        assertEquals(List.of("Mediation", "IronSource", "Fyber", "TEST TOOL"), texts(floating));

        floating.getChildAt(0).performClick();
        // Robolectric records started intents without launching them, so getNextStartedActivity
        // returns them in order.
        assertEquals(MediationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        floating.getChildAt(1).performClick();
        Intent network = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdTypeActivity.class.getName(), network.getComponent().getClassName());
        assertEquals(IRONSOURCE, network.getStringExtra("ad_network_key"));
    }

    @Test
    public void mediationBannerLoadReachesHistoryBoardAndResetReplacesThePage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(MediationActivity.class).setup().get();
        init(activity);
        // Later tests index this tab order: 3 is NativeAd and 4 is AppOpen, with their pages
        // tagged f3 and f4.
        assertEquals(List.of("Banner", "Interstitial", "Reward", "NativeAd", "AppOpen"), texts(activity.findViewById(R.id.layout_tt_tab)));

        activity.findViewById(R.id.btn_common_load).performClick();
        LinearLayout board = activity.findViewById(R.id.ll_history_list);
        // A history line reads "[banner load] ", then the network key, then " (b1)".
        await("history board", () -> texts(board).contains("[banner load] " + IRONSOURCE + " (b1)"));

        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f0");
        // Reset must put a new BannerMFragment into banner_m_container, remove the old f0 page and
        // empty the history board.
        activity.findViewById(R.id.btn_common_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fresh = activity.getSupportFragmentManager().findFragmentById(R.id.banner_m_container);
        assertTrue(fresh instanceof BannerMFragment);
        assertNotSame(page, fresh);
        assertFalse(page.isAdded());
        assertEquals(0, board.getChildCount());
    }

    @Test
    public void resetDropsTheNativeAdBeforeItLoadsAndEndsTheAppOpenAd() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(MediationActivity.class).setup().get();
        init(activity);
        ViewGroup tabs = activity.findViewById(R.id.layout_tt_tab);
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View nativePage = activity.getSupportFragmentManager().findFragmentByTag("f3").requireView();
        // Reset is clicked right after load, before the load completes. The request still reaches
        // the server, where it is logged with ssid n1, and the looper is then idled so its
        // response arrives after the reset without failing the test.
        nativePage.findViewById(R.id.btn_common_load).performClick();
        nativePage.findViewById(R.id.btn_common_reset).performClick();
        await("native load log", () -> server.logs.stream().anyMatch(l -> l.contains("\"ssid\":\"n1\"")));
        shadowOf(Looper.getMainLooper()).idle();

        // The application's private list of lifecycle callbacks is read by reflection. The count
        // is taken once the AppOpen tab is open, and reset must leave it unchanged, so resetting
        // doesn't pile up registrations.
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        List<?> callbacks = (List<?>) field.get(activity.getApplication());
        tabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int registered = callbacks.size();
        activity.getSupportFragmentManager().findFragmentByTag("f4").requireView().findViewById(R.id.btn_common_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(registered, callbacks.size());
    }

    @Test
    public void ironSourceScreenShowsItsThreeAdTypesAndNamesCallbacks() throws Exception {
        init(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = new Intent().putExtra("ad_network_key", IRONSOURCE);
        // The SDK is initialised on a plain activity before AdTypeActivity is built with the
        // network key extra.
        FragmentActivity activity = Robolectric.buildActivity(AdTypeActivity.class, intent).setup().get();
        assertEquals(List.of("banner", "interstitial", "reward"), texts(activity.findViewById(R.id.layout_tt_tab)));

        activity.findViewById(R.id.btn_common_load).performClick();
        TextView callbacks = activity.findViewById(R.id.tv_callback);
        // Success shows both as onLoadAd in the callback text and as a banner view added as
        // bannerLayout's first child.
        await("banner callback", () -> callbacks.getText().toString().contains("onLoadAd"));
        assertNotNull(((ViewGroup) activity.findViewById(R.id.bannerLayout)).getChildAt(0));
    }
}
