// Stand-in for a Flutter plugin that sends on its method channel once attached.
package plugins;

import io.flutter.plugin.common.MethodChannel;

public class ChannelPlugin {
    public MethodChannel channel;
}
