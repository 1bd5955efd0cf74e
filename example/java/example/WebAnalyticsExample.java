/*
 * Exercises two things in one run. First a full-screen web view is pointed at a page served on
 * loopback; since the view loads nothing, the test fetches the URL and headers the view recorded,
 * drives the client's start, finish and error callbacks by hand, and then closes the view. Then
 * events, revenue, consent and a referrer go through the Firebase and Singular providers, and what
 * each provider recorded is printed.
 */
package example;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.ComponentActivity;

import com.galvivo.Analytics;
import com.galvivo.analytics.provider.firebase.FirebaseInitializer;
import com.galvivo.analytics.provider.singular.SingularInitializer;
import com.galvivo.base.HiveInitializer;
import com.galvivo.core.Configuration;
import com.galvivo.core.HiveCoreInitializer;
import com.galvivo.core.OauthToken;
import com.galvivo.standalone.HiveLifecycle;
import com.galvivo.ui.Resource;
import com.galvivo.ui.common.model.HiveFullscreenViewData;
import com.galvivo.ui.common.view.HiveFullscreenView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.singular.sdk.Singular;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen web view with a page served on loopback (Robolectric's WebView loads
 * nothing, so the example fetches what the view asked for, as a browser would); events
 * and revenue through the Firebase and Singular providers, and the install referrer Singular records.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAnalyticsExample {
    /** Fetches url with headers; null when it cannot be reached. */
    private static String fetch(String url, Map<String, String> headers) {
        // Any failure, such as a refused connection or an error status that makes getInputStream
        // throw, comes back as null, which run uses to detect the stopped server; null headers add
        // nothing.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) headers.forEach(connection::setRequestProperty);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The suppression covers the four-argument onReceivedError, which Android deprecated.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void run() throws Exception {
        new HiveCoreInitializer().create(RuntimeEnvironment.getApplication());
        new HiveInitializer().create(RuntimeEnvironment.getApplication());

        // Port 0 lets the system pick a free port, which is read back below to build the URL; the
        // backlog of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notice", exchange -> {
            // The page echoes the Authorization header, so the printed page shows which credential
            // the view asked to send.
            byte[] page = ("<html><body>Notice for " + exchange.getRequestHeaders().getFirst("Authorization") + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notice";

        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        HiveFullscreenView view = new HiveFullscreenView(activity, new HiveFullscreenViewData(url, null, new OauthToken("token-1")),
                () -> System.out.println("HiveFullscreenView onClosed"));
        activity.setContentView(view);
        WebView webView = view.findViewById(Resource.getViewId(activity, "hive_authv4_webview"));
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();

        // Printed before any fetch: this is the URL and the extra headers the view passed to
        // loadUrl, as the shadow recorded them.
        System.out.println("HiveFullscreenView loads " + shadow.getLastLoadedUrl() + " headers=" + shadow.getLastAdditionalHttpHeaders());
        // The client callbacks are run by hand around the fetch, in the order a browser would call
        // them.
        client.onPageStarted(webView, url, null);
        System.out.println("page: " + fetch(shadow.getLastLoadedUrl(), shadow.getLastAdditionalHttpHeaders()));
        client.onPageFinished(webView, url);

        // Stopping with no delay makes the next fetch fail, so the error callback is driven the
        // way a real view would report a refused connection.
        server.stop(0);
        if (fetch(url, shadow.getLastAdditionalHttpHeaders()) == null) {
            client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "connection refused", url);
        }
        System.out.println("after the server stopped the view shows " + shadow.getLastLoadedUrl());
        view.findViewById(Resource.getViewId(activity, "hive_authv4_close_button")).performClick();
        System.out.println("activity finishing: " + activity.isFinishing());

        // The provider initialisers, the analytics id and the account are all set before
        // Analytics.initialize.
        new FirebaseInitializer().create(RuntimeEnvironment.getApplication());
        new SingularInitializer().create(RuntimeEnvironment.getApplication());
        Configuration.INSTANCE.setAnalyticsId("analytics-1");
        HiveLifecycle.INSTANCE.setAccount(new HiveLifecycle.HiveAccount("20001", null, null, null, null));
        Analytics.initialize("did-1");
        Analytics.setCustomUserId("player-20001");
        Analytics.setConsent(Collections.singletonMap("ad_personalization", "granted"));
        Analytics.sendEvent("tutorial_complete");
        Analytics.sendEventWithAttributes("purchase", new JSONObject("{\"customAttributes\":{\"item\":\"gems\"}}"));
        Analytics.sendEvent("not_mapped");
        Analytics.sendRevenueEvent("purchase", new Analytics.AnalyticsRevenue(4.99, 4.99, "USD", "order-7", "gems_100", "100 Gems", 1));
        Analytics.sendAdRevenueEvent(new Analytics.AnalyticsAdRevenue(0.012, "ironsource", "unit-1", "rewarded", "stage_end", "USD"));
        // The referrer reaches the SDK as the intent's "referrer" extra, a query string; the
        // Singular lines below show what was recorded from it.
        Analytics.onReferrerReceive(activity, new Intent().putExtra("referrer", "utm_source=example&utm_medium=store"));

        // The providers' recorded state is read back from their fields: Firebase events as a key
        // and a value, Singular entries as two-element arrays.
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        System.out.println("Firebase user id " + firebase.userId);
        firebase.events.forEach(e -> System.out.println("Firebase event " + e.getKey() + " " + e.getValue()));
        System.out.println("Singular user id " + Singular.customUserId + ", limit data sharing " + Singular.limitDataSharing);
        Singular.received.forEach(r -> System.out.println("Singular " + r[0] + " " + r[1]));
    }
}
