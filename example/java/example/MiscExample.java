/*
 * Holds three independent Robolectric tests. hercules initialises Hercules for a user on an
 * activity, cycles the activity through pause and resume, stores and reads app-guard data, reports
 * proxy and VPN status, and sends a GET and a POST to a local EchoServer. gaid calls o.a with an
 * activity, saves a GAID and reads it back. mbridgePlayClick clicks an MBridgeVideoView and prints
 * the events it recorded.
 */
package example;

import android.app.Activity;

import app.gaid.GaidManager;
import com.bytedance.sdk.openadsdk.core.o;
import com.daldavel.security.EchoServer;
import com.daldavel.security.Hercules;
import com.mbridge.msdk.video.module.MBridgeVideoView;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Hercules, the GAID manager and the MBridge play click, each from its entry point. */
@RunWith(RobolectricTestRunner.class)
public class MiscExample {
    @Test
    public void hercules() throws Exception {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        System.out.println("Hercules.initialize: " + Hercules.initialize(host.get(), "player-1"));
        System.out.println("unique instance id: " + Hercules.getUniqueInstanceId(host.get()));
        // Pause and resume are run on the same controller after initialize, so any lifecycle hooks
        // see an initialised state.
        host.pause().resume();
        // The payload holds two parts separated by a NUL character; the decoder lambda splits on
        // the same character to give back both strings.
        Hercules.setAppGuardData(7, "speed hack\0pid 42".getBytes(StandardCharsets.UTF_8),
                (key, data) -> new String(data, StandardCharsets.UTF_8).split("\0"));
        System.out.println("app-guard data: " + Hercules.getAppGuardData());
        System.out.println("proxy: " + Hercules.getProxyConnStatus() + ", VPN: " + Hercules.getVPNConnStatus());
        EchoServer server = new EchoServer();
        try {
            // The first request has a null body and the second carries the app-guard data,
            // matching the GET and POST labels printed.
            System.out.println("GET: " + new String(Hercules.HttpRequest(server.url("/echo?id=1"), null), StandardCharsets.UTF_8));
            System.out.println("POST: " + new String(Hercules.HttpRequest(server.url("/echo"),
                    Hercules.getAppGuardData().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        } finally {
            // Stopping in finally shuts the echo server down even when a request throws.
            server.server.stop(0);
        }
        host.destroy();
    }

    @Test
    public void gaid() {
        // Called with a freshly set-up activity before the GAID is saved and read.
        o.a(Robolectric.buildActivity(Activity.class).setup().get());
        GaidManager.saveGaid("38400000-8cf0-11bd-b23e-10b96e40000d");
        System.out.println("GAID: " + GaidManager.getInstance().getGaid());
    }

    @Test
    public void mbridgePlayClick() {
        MBridgeVideoView view = new MBridgeVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        view.performClick();
        System.out.println("MBridge video view events: " + view.events);
    }
}
