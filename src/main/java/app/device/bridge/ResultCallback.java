/*
 * Answers a vendor SDK command: success answers the result with true, a failure goes to
 * ErrorReporter under the command's code.
 */
package app.device.bridge;

import io.flutter.plugin.common.MethodChannel;

import jp.co.sharp.sdk.SharpSDK;

public final class ResultCallback implements SharpSDK.Callback {
    public final MethodChannel.Result result;

    public final int code;

    public ResultCallback(MethodChannel.Result result, int code) {
        this.result = result;
        this.code = code;
    }

    @Override
    public void onSuccess() {
        result.success(true);
    }

    @Override
    public void onFailure(String message) {
        new ErrorReporter(result, code).reportError(message);
    }
}
