/*
 * Public banner entry point: each constructor stores the zone id and context through BaseAdView
 * and builds the hosted view at once, so setAdViewListener can attach its forwarder immediately.
 */
package ad.helper.openbidding.adview;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.adview.AdViewListener;

public class BidmadBannerAd extends BaseAdView {

    private static String LOG_TAG = BidmadBannerAd.class.getSimpleName();

    public BidmadBannerAd(Activity activity, String zoneid) {
        super(activity, zoneid);
        setObject();
    }

    public BidmadBannerAd(Context context, String zoneid) {
        super(context, zoneid);
        setObject();
    }

    public void setAdViewListener(AdViewListener listener) {
        super.setListener(listener);
    }
}
