// Stand-in for the webview plugin's call result: a value, or the exception it failed with.
package webviewbridge;

public final class PromptResult {
    public final Object value;
    public final Throwable exception;
    public final boolean isFailure;

    public PromptResult(Object value, Throwable exception) {
        this.value = value;
        this.exception = exception;
        isFailure = exception != null;
    }
}
