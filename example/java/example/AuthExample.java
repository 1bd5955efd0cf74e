/*
 * Runs one Robolectric test of three account flows against a locally started GameServer: a sign-in
 * whose web redirect the test performs itself, a device-management screen, and a multi-screen
 * real-name verification. Each flow is started from the parent activity; nextController then waits
 * for the Intent that flow started and builds the HiveUiActivity from it, so a flow's call must
 * come before its matching nextScreen. Results arrive through callbacks returning Unit.INSTANCE,
 * which the test waits on with latches or with await.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.authv4.devicemanagement.DeviceManagement;
import com.galvivo.authv4.provider.applesignin.HiveModuleAppleSignIn;
import com.galvivo.authv4.realnameverification.R;
import com.galvivo.authv4.realnameverification.RealNameVerification;
import com.galvivo.base.HiveInitializer;
import com.galvivo.core.Configuration;
import com.galvivo.core.HiveCoreInitializer;
import com.galvivo.standalone.HiveLifecycle;
import com.galvivo.ui.HiveUiActivity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import gameserver.GameServer;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Apple sign-in (the run plays the redirect), device management, real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {
    /**
     * The activity every flow is started from; nextController reads its started-activity queue, so
     * it must be set before any flow runs.
     */
    private Activity parent;

    /**
     * Calls get until it returns non-null, advancing the main looper 50 ms and sleeping 5 ms per
     * pass, and throws AssertionError after 20 seconds. Conditions become values by returning true
     * or null, as the real-name checks below do.
     */
    private static <T> T await(Supplier<T> get) throws InterruptedException {
        T value;
        long end = System.currentTimeMillis() + 20_000;
        while ((value = get.get()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return value;
    }

    /** The HiveUiActivity the last call started. */
    private ActivityController<HiveUiActivity> nextController() throws InterruptedException {
        // getNextStartedActivity is null until a flow has started something, which await keeps
        // retrying.
        Intent intent = await(() -> shadowOf(parent).getNextStartedActivity());
        return Robolectric.buildActivity(HiveUiActivity.class, intent).setup();
    }

    private Activity nextScreen() throws InterruptedException {
        return nextController().get();
    }

    private static void type(Activity a, int id, String text) {
        // requireViewById throws when the id is missing, so a layout without it fails here rather
        // than with a null.
        a.<EditText>requireViewById(id).setText(text);
    }

    private static void click(Activity a, int id) {
        a.requireViewById(id).performClick();
    }

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer().start();
        // The core initializer runs before the base one, and the server URL is set after both,
        // before any flow calls out.
        new HiveCoreInitializer().create(RuntimeEnvironment.getApplication());
        new HiveInitializer().create(RuntimeEnvironment.getApplication());
        Configuration.INSTANCE.setServerUrl(server.url());
        parent = Robolectric.buildActivity(Activity.class).setup().get();
        // Only id, session and device id are given; the last two fields stay null for these flows.
        HiveLifecycle.HiveAccount account = new HiveLifecycle.HiveAccount("7001", "session-7001", "did-1", null, null);

        HiveModuleAppleSignIn apple = new HiveModuleAppleSignIn();
        CountDownLatch signedIn = new CountDownLatch(1);
        // The callback returns Unit.INSTANCE because the SDK takes a Kotlin function type, which
        // Java lambdas must satisfy with an explicit Unit.
        apple.login(parent, (code, error) -> {
            System.out.println("Apple sign-in: code=" + code + " error=" + error);
            signedIn.countDown();
            return Unit.INSTANCE;
        });
        // Takes the first child of the content view's first child as the WebView, so it depends on
        // the exact nesting of the sign-in screen.
        WebView webView = (WebView) ((ViewGroup) nextScreen().<ViewGroup>requireViewById(android.R.id.content).getChildAt(0)).getChildAt(0);
        System.out.println("Apple authorize page: " + shadowOf(webView).getLastLoadedUrl());
        // Instead of navigating, the test hands the screen's WebViewClient a URL built on the
        // module's own redirect URI with a code and state, which is what leads to the login
        // callback; signedIn.await then blocks until that callback has run.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, apple.getAppleSignInUrlDefinedRedirectUri() + "?code=example-code&state=s");
        signedIn.await();

        CountDownLatch shown = new CountDownLatch(1);
        DeviceManagement.INSTANCE.show(parent, account, false, result -> {
            System.out.println("DeviceManagement show: " + result);
            shown.countDown();
            return Unit.INSTANCE;
        });
        // The controller is kept, not just the activity, so the screen can be destroyed after the
        // close click; the result latch is awaited only after that.
        ActivityController<HiveUiActivity> screen = nextController();
        Activity devices = screen.get();
        // Prints the phone label and the text of the list's first row, which the cast assumes is a
        // TextView.
        System.out.println("Device list: " + devices.<TextView>requireViewById(com.galvivo.authv4.devicemanagement.R.id.hive_device_management_phone).getText()
                + " / " + ((TextView) devices.<ViewGroup>requireViewById(com.galvivo.authv4.devicemanagement.R.id.hive_device_management_list).getChildAt(0)).getText());
        click(devices, com.galvivo.authv4.devicemanagement.R.id.hive_device_management_close);
        screen.destroy();
        shown.await();

        // A one-element array lets the lambda store its result, because locals captured by a
        // lambda must be effectively final; await later polls it until non-null.
        String[] verified = new String[1];
        RealNameVerification.INSTANCE.verify(parent, account, result -> {
            verified[0] = result.toString();
            return Unit.INSTANCE;
        });
        // The first screen takes a name and an ID number; its active button leads to the phone
        // screen read next.
        Activity name = nextScreen();
        type(name, R.id.hive_real_name_verification_name, "Li Lei");
        type(name, R.id.hive_real_name_verification_id_no, "11010519491231002X");
        click(name, R.id.hive_real_name_verification_active_button);
        Activity phone = nextScreen();
        type(phone, R.id.hive_real_name_verification_phone_number, "13800138000");
        click(phone, R.id.hive_real_name_verification_send_sms);
        // Waits until the error label reads exactly SMS sent, which marks the send request as
        // answered before the code is read.
        await(() -> "SMS sent".contentEquals(phone.<TextView>requireViewById(R.id.hive_real_name_verification_error).getText()) ? true : null);
        // The code is looked up in the server's smsCodes under the same number typed above, so the
        // two strings must match.
        type(phone, R.id.hive_real_name_verification_sms_code, server.smsCodes.get("13800138000"));
        click(phone, R.id.hive_real_name_verification_send_verify);
        // The active button is enabled only once verification has answered, so it is awaited
        // before the click.
        await(() -> phone.requireViewById(R.id.hive_real_name_verification_active_button).isEnabled() ? true : null);
        click(phone, R.id.hive_real_name_verification_active_button);
        // A third screen follows; its active button ends the flow and the verify callback fills
        // the array.
        click(nextScreen(), R.id.hive_real_name_verification_active_button);
        System.out.println("RealNameVerification verify: " + await(() -> verified[0]));
        server.stop();
    }
}
