// Stand-in for the webview plugin's WebChromeClient: holds the API its JS prompts go through.
package webviewbridge;

public class PromptOwner {
    public final WebViewClientApi api;

    public PromptOwner(WebViewClientApi api) {
        this.api = api;
    }
}
