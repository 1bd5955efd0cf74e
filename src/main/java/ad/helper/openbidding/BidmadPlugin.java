/*
 * Connects the plugin to Flutter's lifecycle. Attaching to the engine builds FlutterCommon and
 * opens its channel, and each attach or reattach to an activity hands that activity to it.
 */
package ad.helper.openbidding;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Flutter plugin start: creates FlutterCommon with the engine binding and opens its channel, and
 * hands it the host activity.
 */
public class BidmadPlugin implements FlutterPlugin, ActivityAware {
    /**
     * Set on engine attach, which Flutter performs before any activity attach, so the activity
     * callbacks find it non-null.
     */
    private FlutterCommon mFlutterCommon;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        mFlutterCommon = new FlutterCommon(binding);
        mFlutterCommon.initChannel();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        mFlutterCommon.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    /**
     * After a configuration change the new activity is handed over exactly as on the first attach.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
    }
}
