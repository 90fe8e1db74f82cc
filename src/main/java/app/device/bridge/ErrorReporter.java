/*
 * Sends a failure to a method result sink under a code chosen by errorCode: 0, 1 and 2 map to the
 * reboot, time and install codes, and any other value maps to the capture code.
 */
package app.device.bridge;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorReporter {
    public final int errorCode;

    public MethodChannel.Result channel;

    /**
     * Leaves channel null, so it must be assigned before reportError is called.
     */
    public ErrorReporter() {
        this.errorCode = 4;
    }

    public ErrorReporter(MethodChannel.Result channel, int errorCode) {
        this.errorCode = errorCode;
        this.channel = channel;
    }

    // Reports an error that no result sink waits for by logging it.
    public static void report(Throwable error) {
        Log.e("ErrorReporter", String.valueOf(error.getMessage()), error);
    }

    public void reportError(String message) {
        switch (errorCode) {
            case 0:
                channel.error("REBOOT_ERROR", message, null);
                break;
            case 1:
                channel.error("TIME_ERROR", message, null);
                break;
            case 2:
                channel.error("INSTALL_ERROR", message, null);
                break;
            default:
                channel.error("CAPTURE_ERROR", message, null);
        }
    }
}
