// Stand-in for the webview plugin's WebViewClient: holds the API its callbacks go through.
package webviewbridge;

public class WebViewCallbackHolder {
    public final WebViewClientApi api;

    public WebViewCallbackHolder(WebViewClientApi api) {
        this.api = api;
    }
}
