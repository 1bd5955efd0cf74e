package com.mbridge.msdk.widget;

import android.view.View;

/** Stand-in for the ad SDK's click handler: a click on the view is handed to onPlayClick. */
public abstract class ViewClickHandler implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onPlayClick(view);
    }

    protected abstract void onPlayClick(View view);
}
