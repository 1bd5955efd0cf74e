/* Stand-in for Flutter's PlatformViewFactory: creates a platform view from its creation params. */
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /** The in-process messenger passes creation params as objects, so the codec goes unused. */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
