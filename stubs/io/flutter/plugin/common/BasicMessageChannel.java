// Stand-in for Flutter's BasicMessageChannel: sends a message to the peer end and hands its answer to the Reply.
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;

    // codec and taskQueue are taken as Flutter takes them; messages stay Java objects here.
    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void send(T message, Reply<T> callback) {
        messenger.send(name, message, callback == null ? null : reply -> callback.reply((T) reply));
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
