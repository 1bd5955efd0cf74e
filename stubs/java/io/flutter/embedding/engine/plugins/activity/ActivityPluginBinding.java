/* Stand-in for Flutter's ActivityPluginBinding: gives a plugin the host activity. */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Only getActivity here, while Flutter's binding also registers activity-result and
 * permission-result listeners.
 */
public interface ActivityPluginBinding {
    Activity getActivity();
}
