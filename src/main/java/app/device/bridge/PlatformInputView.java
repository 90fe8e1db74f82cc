/*
 * Base class for input views that report their state over their own MethodChannel. The state
 * starts at status "connecting", incoming calls go to a PluginDispatcher built with this view,
 * and setStatus replaces the state and sends it as "onStatus".
 */
package app.device.bridge;

import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import kotlin.collections.MapsKt;
import kotlin.Pair;

public abstract class PlatformInputView implements PlatformView {
    public final MethodChannel channel;
    public Map<String, String> state;

    public PlatformInputView(final MethodChannel channel) {
        this.channel = channel;
        this.state = MapsKt.mapOf(new Pair("status", "connecting"));
        channel.setMethodCallHandler(new PluginDispatcher(1, PlatformInputView.this));
    }

    public final void setStatus(final String status, final String reason) {
        // The reason may be null, as it is with "playing".
        state = MapsKt.mapOf(
                new Pair("status", status),
                new Pair("reason", reason)
        );
        channel.invokeMethod("onStatus", state, null);
    }
}
