// Stand-in for Flutter's EventChannel: "listen"/"cancel" calls reach the stream handler; events go to the listener as [event], or [code, message, details].
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        new MethodChannel(messenger, name).setMethodCallHandler(handler == null ? null : (call, result) -> {
            if (call.method.equals("listen")) {
                // Unlike Flutter, a second listen does not cancel the first, this sink keeps
                // sending after cancel, and it has no endOfStream.
                handler.onListen(call.arguments, new EventSink() {
                    public void success(Object event) { messenger.send(name, Collections.singletonList(event), null); }
                    public void error(String code, String msg, Object details) { messenger.send(name, Arrays.asList(code, msg, details), null); }
                });
            } else if (call.method.equals("cancel")) {
                handler.onCancel(call.arguments);
            } else {
                result.notImplemented();
                return;
            }
            result.success(null);
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
