/*
 * Shared plumbing for the network pages. onCreate copies the "target" argument into target.
 * Subclasses bind a TextView with setCallbackDirection and then log callback names through
 * setCallbackValue.
 */
package ad.helper.openbidding.initialize.testtool.view.network;

import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.testtool.view.BaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the network test pages: the network key comes from the "target" argument, and each
 * callback name is written on the page's callback view.
 */
public class BaseNetworkFragment extends BaseFragment {
    protected String target;
    private TextView callbackView;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, target stays null.
        if (getArguments() != null) target = getArguments().getString("target");
    }

    protected void setCallbackDirection(View view) { callbackView = view.findViewById(R.id.tv_callback); }

    /**
     * Each name goes on its own line; a value sent before setCallbackDirection has run is dropped.
     */
    protected void setCallbackValue(String value) { if (callbackView != null) callbackView.append(value + "\n"); }
}
