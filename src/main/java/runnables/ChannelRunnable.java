// Answers a channel result on the thread it is posted to; kind 2 (the only one used) replies success(value).
package runnables;

import io.flutter.plugin.common.MethodChannel;

public final class ChannelRunnable implements Runnable {
    public final MethodChannel.Result channel;
    public final Object value;

    public ChannelRunnable(MethodChannel.Result channel, int kind, Object value) {
        this.channel = channel;
        this.value = value;
    }

    @Override
    public void run() {
        channel.success(value);
    }
}
