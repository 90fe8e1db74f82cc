// Stand-in for the webview plugin's empty result callback.
package handlers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultLambda implements Function1<Object, Unit> {
    public ResultLambda(int kind) {
    }

    @Override
    public Unit invoke(Object result) {
        return Unit.INSTANCE;
    }
}
