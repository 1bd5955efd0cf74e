/*
 * Handles play clicks for an MBridgeVideoView by forwarding a fixed event label to it.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.widget.ViewClickHandler;

final class MBridgeVideoView$1$1 extends ViewClickHandler {
    final MBridgeVideoView$1 this$1;

    MBridgeVideoView$1$1(MBridgeVideoView$1 outer) {
        super();
        this.this$1 = outer;
    }

    @Override
    protected final void onPlayClick(View view) {
        // The clicked view is ignored, and the label goes to the video view reached through
        // this$1.this$0.
        MBridgeVideoView.access$55600(this.this$1.this$0, "video_play_click");
    }
}
