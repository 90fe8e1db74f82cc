// Stand-in for the video player plugin's codec of view creation params (messages stay Java objects in-process).
package videoplayer;

import io.flutter.plugin.common.MessageCodec;

public final class ViewArgsCodec implements MessageCodec<Object> {
    private static final ViewArgsCodec INSTANCE = new ViewArgsCodec();

    public static ViewArgsCodec getInstance() {
        return INSTANCE;
    }
}
