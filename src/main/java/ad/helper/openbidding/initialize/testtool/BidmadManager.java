package ad.helper.openbidding.initialize.testtool;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The test tool's floating control. Only its constructors and addFloatingView calls exist until
 * the test-tool issue joins the tool; they add nothing yet.
 */
public class BidmadManager {
    private final Context mContext;

    public BidmadManager(Activity activity) {
        mContext = activity;
    }

    public BidmadManager(Context context) {
        mContext = context;
    }

    public void addFloatingView() {
    }

    public void addFloatingView(View view) {
    }

    public void addFloatingView(View view, int right, int bottom) {
    }
}
