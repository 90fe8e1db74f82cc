// Stand-in for the plugins' shared helpers: only the members this app calls.
package support;

import kotlin.jvm.functions.Function1;
import pigeon.PigeonError;
import webviewbridge.PromptResult;

public final class Helpers {
    // Fails a Dart call's callback for the named type with error.
    public static void failWithError(Throwable error, String type, Function1 callback) {
        callback.invoke(new PromptResult(null, error));
    }

    public static void failWithChannelError(String code, String message, String details, String type, Function1 callback) {
        failWithError(new PigeonError(code, message, details), type, callback);
    }

    // Location error code 3: location services are off.
    public static String errorCode(int code) {
        return code == 3 ? "LOCATION_SERVICES_DISABLED" : "ERROR_WHILE_ACQUIRING_POSITION";
    }

    public static String errorDescription(int code) {
        return code == 3 ? "Location services are disabled." : "An error occurred while acquiring the position.";
    }
}
