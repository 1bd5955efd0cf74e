package com.prilatec.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * FrameLayout base for ad views, built in code from a Context alone.
 */
public class BaseAdLayout extends FrameLayout {
    public BaseAdLayout(Context context) {
        super(context);
    }
}
