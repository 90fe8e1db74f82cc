// Stand-in for Flutter's StandardMessageCodec (messages stay Java objects in-process).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
