// Stand-in for the webview plugin's error factory.
package errors;

import pigeon.PigeonError;

public final class ErrorFactory {
    public static PigeonError create(String code, String message, String details) {
        return new PigeonError(code, message, details);
    }
}
