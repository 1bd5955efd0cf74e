package com.mbridge.msdk.video.module;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ad SDK's video view: a click on it is handled and the event it reports is recorded. */
public class MBridgeVideoView extends FrameLayout {
    public final List<String> events = new ArrayList<>();

    public MBridgeVideoView(Context context) {
        super(context);
        new MBridgeVideoView$1(this);
    }

    static void access$55600(MBridgeVideoView view, String event) {
        view.events.add(event);
    }
}
