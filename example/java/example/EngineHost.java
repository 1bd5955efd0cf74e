/*
 * Provides the setup, JNI-style calls and waits shared by the engine examples that extend it.
 * Before each test startGame starts the AdServer, sets its URL and inventories, turns auto-reload
 * off for interstitials and rewards, tees System.out into printed and builds the activity. After
 * each test stopGame restores the console and stops the server. waitFor searches all captured
 * text, so a subclass waits on whatever a callback printed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.interstitial.BaseInterstitial;
import ad.helper.openbidding.reward.BaseReward;

import android.app.Activity;
import android.os.Looper;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The game-engine side shared by the Unity, Cocos2d-x and Unreal examples: the ad-server stand-in,
 * the game's activity, the engine's JNI calls of the bridges' private methods, and what the engine
 * side printed (UnitySendMessage and the native callbacks print through System.out).
 */
public abstract class EngineHost {
    protected AdServer server;
    protected Activity activity;
    /**
     * Every byte written to System.out since startGame; it only grows, so text printed earlier
     * still satisfies a later waitFor for the same string.
     */
    protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The original System.out, kept so output still reaches the console and so stopGame can put it
     * back.
     */
    private PrintStream console;

    @Before
    public void startGame() throws Exception {
        server = AdServer.start(AdServer.DATA);
        System.setProperty("prilatec.server.url", server.url());
        System.setProperty("ironsource.inventory", "is-app=DefaultBanner|DefaultInterstitial|DefaultRewardedVideo");
        System.setProperty("fyber.inventory", "fyber-app=reward-spot");
        BaseInterstitial.setAutoReload(false);
        BaseReward.setAutoReload(false);
        console = System.out;
        // Each write goes both to the saved console and to printed; the array overload is
        // overridden too, so bulk writes are copied whole, and autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) { console.write(b); printed.write(b); }
            public void write(byte[] b, int off, int len) { console.write(b, off, len); printed.write(b, off, len); }
        }, true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopGame() {
        System.setOut(console);
        server.stop();
    }

    /** As the engine's JNI does: calls a bridge's (private) method; a Class target means a static one. */
    public static void jni(Object target, String name, Object... args) throws Exception {
        // A Class target means a static method, so invoke gets null as its receiver.
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        // The first declared method with the right name and argument count is called, with no
        // check of argument types; setAccessible lets private ones be invoked, and inherited
        // methods are not searched.
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(target instanceof Class ? null : target, args);
                return;
            }
        }
        // Reached only when no declared method matched both name and arity.
        throw new NoSuchMethodException(name);
    }

    public void waitFor(String text) throws InterruptedException {
        // At most 300 polls of 10 ms, about three seconds, then it returns without error; printed
        // is decoded afresh with the default charset on each poll.
        for (int i = 0; i < 300 && !printed.toString().contains(text); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void userCloses() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
