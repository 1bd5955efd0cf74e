/* Stand-in for Flutter's platform-view registry: factories by view type; createView does the
 * engine's part when Dart builds a platform view of that type. */
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private int nextId;

    /** As the engine's registry: the first factory of a view type stays; a later one is refused. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public PlatformView createView(Context context, String viewTypeId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) throw new IllegalStateException("no factory for " + viewTypeId);
        // View ids count up from 0 per registry here, while in Flutter the id comes from the Dart
        // side.
        return factory.create(context, nextId++, creationParams);
    }
}
