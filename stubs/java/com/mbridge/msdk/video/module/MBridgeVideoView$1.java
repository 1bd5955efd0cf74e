package com.mbridge.msdk.video.module;

/** Stand-in for the video view's inner listener that creates the play-click handler. */
final class MBridgeVideoView$1 {
    final MBridgeVideoView this$0;

    MBridgeVideoView$1(MBridgeVideoView view) {
        this.this$0 = view;
        view.setOnClickListener(new MBridgeVideoView$1$1(this));
    }
}
