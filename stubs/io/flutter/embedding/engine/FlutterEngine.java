// Stand-in for Flutter's FlutterEngine: the app's messenger end, its Dart-side peer, the platform views and the plugins.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final BinaryMessenger dartExecutor = new BinaryMessenger(null);
    // The Dart side: its sends reach the app's handlers, and the app's sends reach its handlers.
    public final BinaryMessenger dart = new BinaryMessenger(dartExecutor);
    private final FlutterPlugin.FlutterPluginBinding binding;

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor,
                new PlatformViewRegistry(context, dartExecutor));
    }

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }

    public FlutterEngine getPlugins() {
        return this;
    }

    public void add(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(binding);
    }
}
