/*
 * Answers Flutter method calls with Consent. initChannel must run with the engine's messenger
 * before Dart calls arrive. Each call builds a fresh Consent on the application context and
 * returns an int from getGdprConsentForOtherPlatform, a boolean from isConsentObtain, or null
 * after a set.
 */
package com.prilatec.sdk.userinfo.consent;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** GDPR consent over Flutter's fixed GoogleGDPR channel; each call reaches Consent. */
public class FlutterGoogleGDPRConsent {
    private final Activity mActivity;
    private MethodChannel mChannel;

    public FlutterGoogleGDPRConsent(Activity activity) {
        mActivity = activity;
    }

    public void initChannel(BinaryMessenger messenger) {
        // A second call keeps the first channel and ignores the new messenger.
        if (mChannel == null) {
            mChannel = new MethodChannel(messenger, "com.bidmad.sdk.GoogleGDPR/Flutter");
            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    Consent consent = new Consent(mActivity.getApplicationContext());
                    switch (call.method) {
                        case "setGdprConsent":
                            // The argument must be a Boolean: null fails on unboxing with
                            // NullPointerException, and any other type fails the cast.
                            consent.setGdprConsent((Boolean) call.arguments());
                            result.success(null);
                            break;
                        case "getGdprConsent":
                            result.success(consent.getGdprConsentForOtherPlatform());
                            break;
                        case "isConsentObtain":
                            result.success(consent.isConsentObtain());
                            break;
                        default:
                            // Unknown method names get notImplemented, which the Dart side sees as
                            // MissingPluginException.
                            result.notImplemented();
                            break;
                    }
                }
            });
        }
    }
}
