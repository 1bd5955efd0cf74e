/*
 * Flutter platform-view factory. The constructor fixes the activity, the messenger and a starting
 * layout name. Each create call builds a FlutterNativeAdWidget from these plus the channel name
 * taken from the creation params.
 */
package ad.helper.openbidding.nativead.flutterwidget;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Builds a native ad platform view in the app's layout last named, with its channel named by the
 * "channelName" creation param.
 */
public class FlutterNativeAdWidgetFactory extends PlatformViewFactory {
    private final Activity mActivity;
    private final BinaryMessenger mMessenger;
    private String mLayoutName;

    public FlutterNativeAdWidgetFactory(Activity activity, BinaryMessenger messenger, String layoutName) {
        super(StandardMessageCodec.INSTANCE);
        mActivity = activity;
        mMessenger = messenger;
        mLayoutName = layoutName;
    }

    /**
     * Only views created after this call use the new name; widgets that already exist keep theirs.
     */
    public void setLayoutName(String layoutName) {
        mLayoutName = layoutName;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // args must be the Map decoded by StandardMessageCodec; a missing "channelName" key passes
        // null as the channel name.
        return new FlutterNativeAdWidget(mActivity, mMessenger, (String) ((Map<?, ?>) args).get("channelName"), mLayoutName);
    }
}
