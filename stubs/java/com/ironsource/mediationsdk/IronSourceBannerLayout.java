/* Stand-in for the IronSource LevelPlay SDK: only the members the project calls. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/**
 * A TextView here so the banner can show its text, whereas the SDK's banner layout is a
 * FrameLayout.
 */
public class IronSourceBannerLayout extends TextView {
    LevelPlayBannerListener listener;
    final ISBannerSize size;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) { this.listener = listener; }
}
