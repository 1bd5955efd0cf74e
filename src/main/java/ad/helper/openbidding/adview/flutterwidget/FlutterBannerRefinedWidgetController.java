/*
 * A banner bridge that is also a platform view. It keeps the inherited channel and listener but
 * places nothing itself, and it registers itself by channel name so that a factory can hand it to
 * Flutter as the view for that name.
 */
package ad.helper.openbidding.adview.flutterwidget;

import ad.helper.openbidding.adview.FlutterAdView;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns one banner and its channel; the banner is shown by the platform view that a factory builds
 * for the same channel name.
 */
public class FlutterBannerRefinedWidgetController extends FlutterAdView implements PlatformView {
    private static final Map<String, FlutterBannerRefinedWidgetController> sControllers = new HashMap<>();

    public FlutterBannerRefinedWidgetController(Activity activity, BinaryMessenger messenger) {
        super(activity);
    }

    public static FlutterBannerRefinedWidgetController get(String channelNm) {
        return sControllers.get(channelNm);
    }

    @Override
    public void initChannel(BinaryMessenger messenger, String channelNm) {
        super.initChannel(messenger, channelNm);
        // Registered after the channel exists; a second controller on the same name replaces the
        // first in the map.
        sControllers.put(channelNm, this);
    }

    @Override
    protected void placeView() {
    }

    @Override
    public void dispose() {
        onPause();
    }
}
