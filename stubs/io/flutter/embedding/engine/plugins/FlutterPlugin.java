// Stand-in for Flutter's FlutterPlugin: attached to an engine with a binding to its context, messenger and view registry.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /**
     * Flutter's binding offers these through getters such as getBinaryMessenger; here they are
     * public fields.
     */
    final class FlutterPluginBinding {
        public final Context applicationContext;
        public final BinaryMessenger binaryMessenger;
        public final PlatformViewRegistry platformViewRegistry;

        public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger, PlatformViewRegistry platformViewRegistry) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
            this.platformViewRegistry = platformViewRegistry;
        }
    }
}
