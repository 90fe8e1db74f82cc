// Stand-in for Flutter's MessageCodec: messages stay Java objects in-process, so a codec only names the message kind.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
