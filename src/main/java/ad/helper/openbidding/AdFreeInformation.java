package ad.helper.openbidding;

import android.content.Context;

import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdFrequencyEventListener;
import com.unity3d.player.UnityPlayer;

public class AdFreeInformation {

    /**************************
     * Public Static Field
     **************************/
    public static final int STATUS_AD_BLOCK = 0; // AD 호출이 금지된 상태를 나타냄.
    public static final int STATUS_AD_SHOWABLE = 1; // AD 호출이 가능한 상태를 나타냄.

    /**************************
     * Private Static Field
     **************************/
    private static AdFreeInformation adFreeInformation = null;

    // 광고 호출 제약 여부
    private static int STATUS = STATUS_AD_SHOWABLE;

    private Context mContext = null;
    private AdFreeEventListener mListener = null;

    /**************************
     * Static method
     **************************/
    /**
     * Returns the shared instance, created with the first context passed in.
     * @param context Context
     */
    public static AdFreeInformation getInstance(Context context) {

        // Only the first context is kept. Later calls ignore their argument, and every AdFrequency
        // lookup uses that first context.
        if (adFreeInformation == null) {
            adFreeInformation = new AdFreeInformation(context);
        }
        return adFreeInformation;
    }

    /**************************
     * Constructor
     **************************/
    private AdFreeInformation(Context context) {
        this.mContext = context;
    }

    /**
     * Set the function after changing flag.
     */
    public interface AdFreeEventListener {
        void onAdStatus(boolean adStatus);
    }

    ///////////////Unity//////////////
    private void setOnAdFreeWithUnityListener(){
        // An already-set listener is kept, so the Unity message is only wired up when no listener
        // was registered before.
        if (mListener == null) {
            mListener = new AdFreeEventListener() {
                @Override
                public void onAdStatus(boolean isAdStatus) {
                    UnityPlayer.UnitySendMessage("BidmadManager", "OnAdFree", String.valueOf(isAdStatus));
                }};
        }

        setOnAdFreeListener(mListener);
    }

    private native void onAdFreeCb(String cb);

    private void setOnAdFreeCbListener() {
        AdFreeEventListener onAdFreeCbListener = new AdFreeEventListener() {
            @Override
            public void onAdStatus(boolean adStatus) {
                onAdFreeCb(String.valueOf(adStatus));
            }
        };
        setOnAdFreeListener(onAdFreeCbListener);
    }

    /**
     * FlutterCommon treats 0 (STATUS_AD_BLOCK) as blocked and any other value as showable.
     */
    public int getAdFreeStatus() {
        return AdFrequency.getInstance(mContext).getFrequencyStatus();
    }

    /**
     * The adapter reads mListener when an event fires, so it always reaches whichever listener was
     * set most recently. A null listener still replaces mListener but registers no new adapter, and
     * the old adapter then passes events to no one.
     */
    public void setOnAdFreeListener(final AdFreeEventListener listener) {
        mListener = listener;
        if (listener != null) {
            AdFrequency.getInstance(mContext).setChangeListener(new AdFrequencyEventListener() {
                @Override
                public void onChanged(boolean value) {
                    if (mListener != null) mListener.onAdStatus(value);
                }
            });
        }
    }
}
