// Stand-in for the webview plugin's Pigeon error: a code, a message and details.
package pigeon;

public class PigeonError extends RuntimeException {
    public final String code;
    public final Object details;

    public PigeonError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
