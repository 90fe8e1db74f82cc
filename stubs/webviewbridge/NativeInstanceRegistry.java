// Stand-in for the webview plugin's instance manager as its Dart callers see it.
package webviewbridge;

import instances.InstanceRegistry;

public class NativeInstanceRegistry extends InstanceRegistry {
}
