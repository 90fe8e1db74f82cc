// Stand-in for Flutter's MethodChannel: replies travel as [value] for success, [code, message, details] for an error, null for not implemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            List<?> envelope = (List<?>) reply;
            if (envelope == null) callback.notImplemented();
            else if (envelope.size() == 1) callback.success(envelope.get(0));
            else callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                // Flutter rejects a second answer to one call with IllegalStateException; this
                // Result passes every answer on to reply.
                handler.onMethodCall((MethodCall) message, new Result() {
                    public void success(Object result) { reply.reply(Collections.singletonList(result)); }
                    public void error(String code, String msg, Object details) { reply.reply(Arrays.asList(code, msg, details)); }
                    public void notImplemented() { reply.reply(null); }
                });
            } catch (RuntimeException e) {
                // As in Flutter, a handler that throws answers with an "error" reply.
                reply.reply(Arrays.asList("error", e.getMessage(), null));
            }
        });
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
