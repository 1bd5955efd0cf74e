/*
 * Native ad for a zone, built from either an Activity or a Context. Both constructors call
 * setObject right after the base constructor, and setNativeListener forwards to the base
 * setListener.
 */
package ad.helper.openbidding.nativead;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.nativead.NativeListener;

public class BidmadNativeAd extends BaseNativeAd {

    public BidmadNativeAd(Activity activity, String zoneId) {
        super(activity, zoneId);
        setObject();
    }

    public BidmadNativeAd(Context context, String zoneId) {
        super(context, zoneId);
        setObject();
    }

    public void setNativeListener(NativeListener listener) {
        super.setListener(listener);
    }
}
