// Stand-in for Flutter's platform view registry and controller: "create" {viewType, id, params} and "dispose" id on flutter/platform_views.
package io.flutter.plugin.platform;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.SparseArray;
import android.view.TextureView;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();

    public PlatformViewRegistry(Context context, BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            if (call.method.equals("create")) {
                PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
                if (factory == null) {
                    result.error("error", "unknown view type " + call.argument("viewType"), null);
                    return;
                }
                int id = call.<Integer>argument("id");
                // Params are passed on as sent, where Flutter decodes them with the factory's
                // codec.
                PlatformView view = factory.create(context, id, call.argument("params"));
                // Unlike Flutter, which rejects an id already in use, a repeated id here replaces
                // the earlier view without disposing it.
                views.put(id, view);
                // Showing a TextureView gives it a surface texture, as the engine's compositor does.
                if (view.getView() instanceof TextureView) {
                    TextureView texture = (TextureView) view.getView();
                    if (texture.getSurfaceTextureListener() != null) {
                        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), texture.getWidth(), texture.getHeight());
                    }
                }
                result.success(id);
            } else if (call.method.equals("dispose")) {
                int id = (Integer) call.arguments;
                views.get(id).dispose();
                views.remove(id);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }
}
