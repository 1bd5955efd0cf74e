/*
 * Builds a fresh controller for each platform view Flutter asks for, wiring its channel and its
 * banner from the creation params.
 */
package ad.helper.openbidding.adview.flutterwidget;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Builds a banner platform view for the "zoneId" creation param, with its own channel named by
 * the "channelName" creation param.
 */
public class FlutterBannerWidgetFactory extends PlatformViewFactory {
    private final Activity mActivity;
    private final BinaryMessenger mMessenger;

    public FlutterBannerWidgetFactory(Activity activity, BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        mActivity = activity;
        mMessenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Map<?, ?> params = (Map<?, ?>) args;
        // initChannel runs before makeBanner because the banner's listener sends on the channel.
        // It also registers the controller under the channel name, where
        // FlutterBannerRefinedWidgetFactory can find it.
        FlutterBannerRefinedWidgetController banner = new FlutterBannerRefinedWidgetController(mActivity, mMessenger);
        banner.initChannel(mMessenger, (String) params.get("channelName"));
        banner.makeBanner((String) params.get("zoneId"));
        return banner;
    }
}
