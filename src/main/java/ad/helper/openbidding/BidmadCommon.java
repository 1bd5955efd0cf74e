/*
 * Static entry points that start SDK initialization. Each initializeSdk overload builds a fresh
 * BaseAuthTask from an Activity or Context and takes the site id from the argument or from the
 * task's manifest lookup. It attaches a listener when one is present, then executes the task with
 * that id. A single static listener is shared by all overloads: the forms that take a listener
 * overwrite it, and the shorter forms reuse whatever was stored last. The private Unity and
 * native-callback variants build their own listener and leave the stored one untouched, while the
 * debug flag and test device id calls forward to Common.
 */
package ad.helper.openbidding;

import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.initialize.BidmadInitializeListener;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.Common;
import com.unity3d.player.UnityPlayer;

public class BidmadCommon {
    /**
     * Shared by every overload; it is set by setInitializeListener or by any overload that takes a
     * listener, and passing null there clears it.
     */
    private static BidmadInitializeListener mInitializeListener = null;

    public static String getGgTestDeviceid(){
        return Common.getGgTestDeviceid();
    }

    public static String getSDKVersion() {
        return Common.getSDKVersion();
    }

    /**
     * @see #initializeSdk(Activity, String)
     *
     * @param activity MainActivity Context
     */
    public static void initializeSdk(Activity activity){
        OBHLog.write("","BidmadCommon initializeSdk key");
        // Delegates with the stored listener, so a listener set earlier through
        // setInitializeListener still receives the result; the callee reads the site id from the
        // manifest.
        BidmadCommon.initializeSdk(activity, mInitializeListener);
    }

    /**
     * @see #initializeSdk(Activity, String, BidmadInitializeListener)
     *
     * @param activity MainActivity Context
     * @param listener duty host code of interface callback
     */
    public static void initializeSdk(Activity activity, BidmadInitializeListener listener){
        OBHLog.write("","BidmadCommon initializeSdk key");
        // Stored before the task is built, so a later call to an overload without a listener
        // reuses this one.
        mInitializeListener = listener;

        BaseAuthTask baseTask = new BaseAuthTask(activity);
        // The site id comes from the task's own manifest lookup rather than from the caller, so
        // the task must exist before the id can be read.
        String siteId = baseTask.getManifestSiteId();
        // With a null listener the task still runs, just with no listener set.
        if (mInitializeListener != null) {
            baseTask.setInitializeListener(listener);
        }

        baseTask.execute(siteId);
    }

    /**
     * Bidmad SDK를 초기화하는 메소드
     *
     * @param activity MainActivity Context
     * @param siteId : Bidmad site id
     */
    public static void initializeSdk(Activity activity, String siteId){
        OBHLog.write("","BidmadCommon initializeSdk");
        initializeSdk(activity, siteId, mInitializeListener);
    }

    /**
     * Bidmad SDK를 초기화하는 메소드
     *
     * @param activity MainActivity Context
     * @param siteId : Bidmad site id
     * @param listener : Bidmad Initialized Listener
     */
    public static void initializeSdk(Activity activity, String siteId, BidmadInitializeListener listener) {
        OBHLog.write("","BidmadCommon initializeSdk");
        mInitializeListener = listener;
        BaseAuthTask baseTask = new BaseAuthTask(activity);
        if (mInitializeListener != null) {
            baseTask.setInitializeListener(listener);
        }

        baseTask.execute(siteId);
    }

    /**
     * @see #initializeSdk(Context, String)
     *
     * @param context Context
     */
    public static void initializeSdk(Context context){
        OBHLog.write("","BidmadCommon initializeSdk key");
        BidmadCommon.initializeSdk(context, mInitializeListener);
    }

    /**
     * @see #initializeSdk(Context, String, BidmadInitializeListener)
     *
     * @param context Context
     * @param listener duty host code of interface callback
     */
    public static void initializeSdk(Context context, BidmadInitializeListener listener){
        OBHLog.write("","BidmadCommon initializeSdk key");
        mInitializeListener = listener;

        BaseAuthTask baseTask = new BaseAuthTask(context);
        String siteId = baseTask.getManifestSiteId();
        if (mInitializeListener != null) {
            baseTask.setInitializeListener(listener);
        }

        baseTask.execute(siteId);
    }

    /**
     * Bidmad SDK를 초기화하는 메소드
     *
     * @param context Context
     * @param siteId : Bidmad site id
     */
    public static void initializeSdk(Context context, String siteId){
        OBHLog.write("","BidmadCommon initializeSdk");
        initializeSdk(context, siteId, mInitializeListener);
    }

    /**
     * Bidmad SDK를 초기화하는 메소드
     *
     * @param context Context
     * @param siteId : Bidmad site id
     * @param listener : Bidmad Initialized Listener
     */
    public static void initializeSdk(Context context, String siteId, BidmadInitializeListener listener) {
        OBHLog.write("","BidmadCommon initializeSdk");
        mInitializeListener = listener;
        BaseAuthTask baseTask = new BaseAuthTask(context);
        if (mInitializeListener != null) {
            baseTask.setInitializeListener(listener);
        }

        baseTask.execute(siteId);
    }

    public static boolean isDebug(){
        return Common.isDEBUG();
    }

    public static void setDebugging(boolean isDebug) {
        Common.setDebugging(isDebug);
    }
    public static void setGgTestDeviceid(String deviceId){
        Common.setGgTestDeviceid(deviceId);
    }
    public static void setInitializeListener(BidmadInitializeListener listener) {
        mInitializeListener = listener;
    }

    /**
     * Reports the result to Unity by sending OnInitialized to the BidmadManager object, with the
     * success flag as the string true or false; the shared static listener is neither read nor
     * changed.
     */
    private static void initializeSdkWithUnityListener(Activity context, String siteId){
        OBHLog.write("","initializeSdkWithUnityListener");
        final BaseAuthTask task = new BaseAuthTask(context);
        task.setInitializeListener(new BidmadInitializeListener() {
            @Override
            public void onInitialized(boolean success) {
                UnityPlayer.UnitySendMessage("BidmadManager", "OnInitialized", String.valueOf(success));
            }
        });
        task.execute(siteId);
    }

    private static native void onInitializedCb(String str);

    private static void initializeSdkWithCbListener(Activity context, String siteId) {
        OBHLog.write("","initializeSdkWithCbListener");
        final BaseAuthTask task = new BaseAuthTask(context);
        task.setInitializeListener(new BidmadInitializeListener() {
            @Override
            public void onInitialized(boolean isAuthSuccess) {
                // Debug logging is switched on before the native callback receives the result as a
                // string, so after this path it stays on whatever setDebugging was given before.
                setDebugging(true);
                onInitializedCb(String.valueOf(isAuthSuccess));
            }
        });
        task.execute(siteId);
    }
}
