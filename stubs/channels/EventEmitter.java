// Stand-in for the volume plugin's event stream holder: sends each value to its event sink.
package channels;

import io.flutter.plugin.common.EventChannel;

public final class EventEmitter {
    private final EventChannel.EventSink sink;

    public EventEmitter(EventChannel.EventSink sink) { this.sink = sink; }

    public void emit(Object value) { sink.success(value); }
}
