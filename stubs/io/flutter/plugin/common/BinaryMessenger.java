// Stand-in for Flutter's BinaryMessenger: an in-process end whose sends reach the handlers of its peer end; messages stay Java objects.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private BinaryMessenger peer;

    // Links this end with peer (the Dart side for the engine's end); null leaves it unconnected.
    public BinaryMessenger(BinaryMessenger peer) {
        this.peer = peer;
        if (peer != null) peer.peer = this;
    }

    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    // With no handler on the other end the reply is null, as Flutter answers an unhandled message.
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = peer == null ? null : peer.handlers.get(channel);
        if (handler != null) handler.onMessage(message, callback == null ? r -> {} : callback);
        else if (callback != null) callback.reply(null);
    }

    public interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    public interface BinaryReply {
        void reply(Object reply);
    }
}
