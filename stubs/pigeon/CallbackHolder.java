// Stand-in for a Pigeon Dart call's holder: the callback that gets its result.
package pigeon;

import kotlin.jvm.functions.Function1;

public class CallbackHolder {
    public final Function1 callback;

    public CallbackHolder(Function1 callback) {
        this.callback = callback;
    }
}
