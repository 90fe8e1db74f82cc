// Sends the current HDMI source list (as listSources answers it) to the plugin's event sink; kind 1 is the only one used.
package tasks;

import app.device.bridge.HdmiInputPlugin;
import app.device.bridge.PluginDispatcher;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class PostedRunnable implements Runnable {
    public final HdmiInputPlugin host;

    public PostedRunnable(int kind, HdmiInputPlugin host) {
        this.host = host;
    }

    @Override
    public void run() {
        final EventChannel.EventSink sink = host.eventSink;
        if (sink == null) return;
        new PluginDispatcher(0, host).onMethodCall(new MethodCall("listSources", null), new MethodChannel.Result() {
            public void success(Object result) { sink.success(result); }
            public void error(String code, String message, Object details) { sink.error(code, message, details); }
            public void notImplemented() {}
        });
    }
}
