/*
 * Interstitial ad for a zone: the constructor builds it in the base class and then calls
 * setObject, and setInterstitialListener passes the listener to the base setListener.
 */
package ad.helper.openbidding.interstitial;

import android.app.Activity;

import com.prilatec.sdk.interstitial.InterstitialListener;

public class BidmadInterstitialAd extends BaseInterstitial {

    public BidmadInterstitialAd(Activity activity, String zoneid) {
        super(activity, zoneid);
        setObject();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        super.setListener(listener);
    }
}
