/* Stand-in for the Fyber Marketplace SDK: only the members the project calls. */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/** Show opens a full-screen dialog with a close control; the video rewards after REWARD_MS. */
public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    public static final long REWARD_MS = 3000;
    InneractiveAdSpot spot;
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullscreenVideoContentController content;

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) { rewardedListener = listener; }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) { eventsListener = listener; }

    public void addContentController(InneractiveFullscreenVideoContentController controller) { content = controller; }

    public void show(Activity activity) {
        if (activity == null) {
            eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("No activity to show in"));
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final Runnable complete = () -> {
            if (content != null && content.listener != null) content.listener.onCompleted();
            rewardedListener.onAdRewarded(spot);
        };
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Button close = new Button(activity);
        close.setText("Close: Fyber rewarded video");
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(close);
        dialog.setOnDismissListener(d -> {
            main.removeCallbacks(complete);
            eventsListener.onAdDismissed(spot);
        });
        dialog.show();
        eventsListener.onAdImpression(spot);
        // The reward is timed, not tied to playback: no ad content plays, unlike the real SDK, and
        // onCompleted then onAdRewarded fire after REWARD_MS unless a dismissal cancels them
        // first.
        main.postDelayed(complete, REWARD_MS);
    }
}
