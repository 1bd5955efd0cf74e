/*
 * Builds a floating control in code into the root view of a window, and lets that control toggle a
 * list of test screens. Each addFloatingView overload leads to the three-argument one, which
 * checks the debug flag and whether the control is already there, then places it. open starts the
 * chosen screen.
 */
package ad.helper.openbidding.initialize.testtool;

import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.testtool.view.mediation.MediationActivity;
import ad.helper.openbidding.initialize.testtool.view.network.AdTypeActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatec.sdk.Common;
import com.prilatec.sdk.adapters.Adapter;

/**
 * The test tool's floating control. While debugging is on (Common.isDEBUG) it is added once to the
 * host's window; tapping it lists "Mediation" and each registered network, which open
 * MediationActivity or AdTypeActivity with that network's ad_network_key.
 */
public class BidmadManager {
    /**
     * Marks the control so a second add finds it in the root and returns, keeping one control per
     * window.
     */
    private static final String FLOATING_TAG = "bidmad_test_tool";
    private final Context mContext;

    public BidmadManager(Activity activity) {
        mContext = activity;
    }

    public BidmadManager(Context context) {
        mContext = context;
    }

    /** Adds the control at the bottom right of the activity's screen; needs an Activity. */
    public void addFloatingView() {
        // With a plain Context this does nothing.
        if (mContext instanceof Activity) addFloatingView(((Activity) mContext).findViewById(android.R.id.content));
    }

    /** Adds the control at the bottom right of the window holding view. */
    public void addFloatingView(View view) {
        addFloatingView(view, 0, 0);
    }

    /** Adds the control with its bottom right corner at (right, bottom) of the window holding view. */
    public void addFloatingView(View view, int right, int bottom) {
        if (!Common.isDEBUG() || view == null) return;
        View root = view.getRootView();
        // An activity's root is its decor view, a ViewGroup; any other root, or a control already
        // present, stops the add.
        if (!(root instanceof ViewGroup) || root.findViewWithTag(FLOATING_TAG) != null) return;
        Context context = view.getContext();

        LinearLayout floating = new LinearLayout(context);
        floating.setOrientation(LinearLayout.VERTICAL);
        floating.setTag(FLOATING_TAG);
        floating.addView(item(context, "TEST TOOL", v -> {
            // The list is rebuilt on each open, so networks registered later appear too.
            if (floating.getChildCount() > 1) {
                floating.removeViews(0, floating.getChildCount() - 1);
                return;
            }
            floating.addView(item(context, "Mediation", x -> open(context, MediationActivity.class, null)), 0);
            for (String key : Adapter.adaptedMap.keySet()) {
                floating.addView(item(context, Adapter.adaptedMap.get(key).getName(), x -> open(context, AdTypeActivity.class, key)), floating.getChildCount() - 1);
            }
        }));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        // right and bottom are window coordinates turned into margins from the bottom-right
        // corner: a root 1080 wide with right 1000 gives a rightMargin of 80. Both must be
        // positive, else the control sits in the corner. A root not yet laid out has size 0, so
        // its margins clamp to 0.
        if (right > 0 && bottom > 0) {
            params.rightMargin = Math.max(0, root.getWidth() - right);
            params.bottomMargin = Math.max(0, root.getHeight() - bottom);
        }
        ((ViewGroup) root).addView(floating, params);
    }

    private TextView item(Context context, String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.parseColor("#555555"));
        item.setPadding(24, 12, 24, 12);
        item.setBackgroundResource(R.drawable.shape_testtools_tab_white_fill_color);
        item.setOnClickListener(listener);
        return item;
    }

    private void open(Context context, Class<?> screen, String networkKey) {
        Intent intent = new Intent(context, screen);
        if (networkKey != null) intent.putExtra("ad_network_key", networkKey);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
