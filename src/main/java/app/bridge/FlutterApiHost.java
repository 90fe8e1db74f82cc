package app.bridge;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

// What the webview host APIs need to call Dart: the instance manager, the messenger and the codec
public class FlutterApiHost {
    public final Object instanceManager;
    public final BinaryMessenger binaryMessenger;

    public FlutterApiHost(Object instanceManager, BinaryMessenger binaryMessenger) {
        this.instanceManager = instanceManager;
        this.binaryMessenger = binaryMessenger;
    }

    public MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }

    // A failed Dart call has no one to answer, so it is logged.
    public static void handleError(Throwable error) {
        Log.e("FlutterApiHost", error.getClass().getSimpleName() + ": " + error.getMessage(), error);
    }
}
