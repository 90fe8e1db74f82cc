/*
 * Turns TvView input events into status updates on its TvInputView. A connection failure gives
 * "error", a disconnection gives "no_signal", and available video gives "playing" with no reason.
 * Unavailable video gives "no_signal" with a reason named after the platform code. The input id is
 * not used.
 */
package app.device.bridge;

import android.media.tv.TvInputManager;
import android.media.tv.TvView;

public final class TvCallback extends TvView.TvInputCallback {
    public final TvInputView view;

    public TvCallback(final TvInputView view) {
        this.view = view;
    }

    @Override
    public void onConnectionFailed(final String inputId) {
        view.setStatus("error", "connection_failed");
    }

    @Override
    public void onDisconnected(final String inputId) {
        view.setStatus("no_signal", "disconnected");
    }

    @Override
    public void onVideoAvailable(final String inputId) {
        view.setStatus("playing", null);
    }

    @Override
    public void onVideoUnavailable(final String inputId, final int reason) {
        final String status;

        // For example, VIDEO_UNAVAILABLE_REASON_WEAK_SIGNAL sends ("no_signal", "weak_signal").
        // UNKNOWN and any code not listed here send "unknown".
        switch (reason) {
            case TvInputManager.VIDEO_UNAVAILABLE_REASON_BUFFERING:
                status = "buffering";
                break;
            case TvInputManager.VIDEO_UNAVAILABLE_REASON_WEAK_SIGNAL:
                status = "weak_signal";
                break;
            case TvInputManager.VIDEO_UNAVAILABLE_REASON_TUNING:
                status = "tuning";
                break;
            case TvInputManager.VIDEO_UNAVAILABLE_REASON_AUDIO_ONLY:
                status = "audio_only";
                break;

            case TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN:
            default:
                status = "unknown";
                break;
        }

        view.setStatus("no_signal", status);
    }
}
