/*
 * Hands Flutter an existing controller rather than building one, looking it up by the channel name
 * Dart passes.
 */
package ad.helper.openbidding.adview.flutterwidget;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Shows the banner of the controller named by the "channelName" creation param; Dart makes the
 * banner on that channel before it builds the view.
 */
public class FlutterBannerRefinedWidgetFactory extends PlatformViewFactory {
    public FlutterBannerRefinedWidgetFactory(Activity activity) {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Null when no controller has been registered under that name, since HashMap.get returns
        // null for an absent key.
        return FlutterBannerRefinedWidgetController.get((String) ((Map<?, ?>) args).get("channelName"));
    }
}
