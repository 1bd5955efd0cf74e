/*
 * Log helpers that prefix messages with OBH. exact writes to Android Log at error level for "e"
 * and at debug level for anything else, while write goes through LogUtil and emits a version line
 * once, on its first call.
 */
package ad.helper.openbidding;

import android.util.Log;

import com.prilatec.sdk.LogUtil;

public class OBHLog {
    private  static  boolean isVerDisplay = true;

    public static void exact(String tag, String msg, String level) {

        if ("e".equals(level)){
            Log.e("OBH " + tag , msg);
        } else {
            Log.d("OBH " + tag , msg);
        }

    }
    public static void write(String tag, String msg) {
        if (isVerDisplay){
            LogUtil.write_Log("AdmobOpenBiddingHeler", "OBH Version : " + Constant.getSDKVersion() );
            isVerDisplay = false;
        }
        LogUtil.write_Log(tag, "OBH : " + msg);
    }
}
