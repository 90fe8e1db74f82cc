// Stand-in for the webview plugin's Pigeon API object: its host reaches Dart.
package webviewbridge;

import app.bridge.FlutterApiHost;

public class WebViewClientApi {
    public final FlutterApiHost host;

    public WebViewClientApi(FlutterApiHost host) {
        this.host = host;
    }
}
