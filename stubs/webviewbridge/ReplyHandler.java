// Stand-in for the webview plugin's reply to a Dart call: hands Dart's answer to callback as a PromptResult.
package webviewbridge;

import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import pigeon.PigeonError;
import support.Helpers;

/**
 * Hands Dart's reply to the callback: a non-list fails as a channel error, a list over one entry
 * as a PigeonError, and anything else succeeds.
 */
public final class ReplyHandler implements BasicMessageChannel.Reply<Object> {
    private final Function1 callback;

    public ReplyHandler(int kind, Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List)) {
            Helpers.failWithChannelError("channel-error", "Unable to establish connection on channel.", "", "WebViewClient", callback);
        } else if (((List<?>) reply).size() > 1) {
            List<?> error = (List<?>) reply;
            Helpers.failWithError(new PigeonError((String) error.get(0), (String) error.get(1), error.get(2)), "WebViewClient", callback);
        } else {
            callback.invoke(new PromptResult(Unit.INSTANCE, null));
        }
    }
}
