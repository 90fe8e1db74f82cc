/*
 * Serves as one callback whose behaviour is picked by mode. Mode 0 handles a location result for
 * MainActivity: a non-null Location goes straight to the receiver, and a null one starts a fresh
 * fetch. Any other mode turns an asynchronous prompt answer into a reply on a WebView JavaScript
 * prompt. The constructor's object arguments are cast differently per mode, so mode 0 needs a
 * LocationReceiver and a MainActivity, and other modes need a PromptOwner and a JsPromptResult.
 */
package app.device.bridge;

import android.location.Location;
import android.webkit.JsPromptResult;

import com.zalvanex.group.digitalsignage.new_ds.MainActivity;

import app.bridge.FlutterApiHost;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import geo.LocationClient;

import kotlin.jvm.internal.Intrinsics;

import tasks.Task;

import webviewbridge.PromptOwner;
import webviewbridge.PromptResult;

import java.util.Objects;

public final class CallbackHandler implements Function1 {
    public final int mode;

    public final Object first;

    public final Object second;

    /**
     * Argument order differs from field order: the mode comes between first and second.
     */
    public CallbackHandler(Object first, int mode, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            case 0:
                LocationReceiver callback = (LocationReceiver) first;
                MainActivity activity = (MainActivity) second;
                Location location = (Location) value;
                // No fix is available yet, so a new fetch is started. Its success and its failure
                // are both routed to the same receiver, which means the callback fires later
                // rather than now.
                if (location == null) {
                    LocationClient locationClient = activity.fusedLocationClient;
                    if (locationClient == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fusedLocationClient");
                        throw null;
                    }
                    Task task = locationClient.fetchLocation();
                    LocationSuccessHandler successHandler = new LocationSuccessHandler(callback, 0);
                    task.addOnSuccessListener(new PluginDispatcher(2, successHandler));
                    LocationFailureHandler failureHandler = new LocationFailureHandler(callback, 0);
                    task.addOnFailureListener(failureHandler);
                } else {
                    callback.onLocation(location);
                }
                return Unit.INSTANCE;
            default:
                PromptOwner promptOwner = (PromptOwner) first;
                JsPromptResult jsPromptResult = (JsPromptResult) second;
                PromptResult it = (PromptResult) value;
                // A failure goes to the API host's error handler and leaves the prompt unanswered
                // here. A success confirms the prompt with the returned string, and a null string
                // cancels it.
                if (it.isFailure) {
                    FlutterApiHost flutterApiHost = promptOwner.api.host;
                    Throwable error = it.exception;
                    Objects.requireNonNull(error);
                    flutterApiHost.getClass();
                    FlutterApiHost.handleError(error);
                } else {
                    String answer = (String) it.value;
                    if (answer != null) {
                        jsPromptResult.confirm(answer);
                    } else {
                        jsPromptResult.cancel();
                    }
                }
                return null;
        }
    }
}
