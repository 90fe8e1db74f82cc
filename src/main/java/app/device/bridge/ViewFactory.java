/*
 * Creates platform views in one of three modes, chosen by the constructor and stored in kind. Mode
 * 0 builds an HDMI input view from the creation arguments, mode 1 wraps a video player found
 * through a PrinterCallHandler, and mode 2 returns a view held in an InstanceRegistry. target
 * holds the object that matches the mode, and create casts it according to kind.
 */
package app.device.bridge;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.View;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;
import java.util.Objects;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import instances.InstanceRegistry;
import kotlin.collections.MapsKt;
import videoplayer.PlayerEntry;
import videoplayer.ViewArgs;
import videoplayer.ViewArgsCodec;
import wrappers.WrappedPlatformView;

public final class ViewFactory extends PlatformViewFactory {
    /**
     * Always 0, 1 or 2. The type of target must match, or create fails with a ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ViewFactory(final BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        kind = 0;
        target = messenger;
    }

    @Override
    public final PlatformView create(final Context context, final int viewId, final Object rawArgs) {
        switch (kind) {
            case 0: {
                final Map extra =
                        rawArgs instanceof Map ? (Map) rawArgs : null;
                // Missing or non-map arguments act as an empty map, so sourceId and type both come
                // out null.
                final Map params = extra == null ? MapsKt.emptyMap() : extra;

                final Object sourceIdValue = params.get("sourceId");
                // A sourceId that is not a string is treated as absent, and TvInputView then
                // reports "no_source".
                final String sourceId = sourceIdValue instanceof String ? (String) sourceIdValue : null;

                // The channel name is built from the view id and the "hdmi_input_view_" prefix,
                // which gives each view its own channel.
                final MethodChannel channel = new MethodChannel(
                        (BinaryMessenger) target,
                        "hdmi_input_view_" + viewId
                );

                final Object type = params.get("type");
                // Only the exact string "camera" selects the camera view; any other value,
                // including none, gives a TV input view.
                if (Objects.equals(type, "camera")) {
                    return new HdmiCameraView(context, sourceId, channel);
                } else {
                    return new TvInputView(context, sourceId, channel);
                }
            }
            case 1: {
                final ViewArgs args = (ViewArgs) rawArgs;
                Objects.requireNonNull(args);
                final long playerId = args.playerId;
                final PrinterCallHandler handler = (PrinterCallHandler) target;
                // Players are keyed by playerId. An id with no entry yields null, and reading
                // nativePlayer.player then throws a NullPointerException.
                final PlayerEntry nativePlayer = (PlayerEntry) ((LongSparseArray) handler.players).get(playerId);
                return new WrappedPlatformView(context, nativePlayer.player);
            }
            default: {
                // Kind 2: the arguments must be an Integer id, or this cast throws a
                // ClassCastException.
                final Integer id = (Integer) rawArgs;
                if (id == null) {
                    throw new IllegalStateException(
                            "An identifier is required to retrieve a View instance."
                    );
                }

                final InstanceRegistry registry = (InstanceRegistry) target;
                final Object result = registry.lookup(id.intValue());
                final PlatformView view;
                // A PlatformView is returned as it is, and a plain View is wrapped. Anything else,
                // including a null lookup, fails with both the id and the result in the message.
                if (result instanceof PlatformView) {
                    view = (PlatformView) result;
                } else if (result instanceof View) {
                    view = new WrappedPlatformView((View) result);
                } else {
                    throw new IllegalStateException(
                            "Unable to find a PlatformView or View instance: "
                                    + rawArgs
                                    + ", "
                                    + result
                    );
                }

                return view;
            }
        }
    }

    public ViewFactory(PrinterCallHandler target) {
        super(ViewArgsCodec.getInstance());
        kind = 1;
        this.target = target;
    }

    public ViewFactory(InstanceRegistry registry) {
        super(StandardMessageCodec.INSTANCE);
        kind = 2;
        this.target = registry;
    }
}
