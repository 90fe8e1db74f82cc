/*
 * Shows a TV input in a TvView by tuning it to the passthrough channel of the given input id, and
 * reports progress through TvCallback. A null id or a failed tune reports an error instead.
 */
package app.device.bridge;

import android.content.Context;
import android.media.tv.TvContract;
import android.media.tv.TvView;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import io.flutter.plugin.common.MethodChannel;

public final class TvInputView extends PlatformInputView {
    public final TvView tvView;
    public TvInputView(
            final Context context,
            final String sourceId,
            final MethodChannel channel
    ) {
        super(channel);
        tvView = new TvView(context);
        // Set before tune so that events from tuning reach setStatus.
        tvView.setCallback(new TvCallback(this));

        if (sourceId == null) {
            setStatus("error", "no_source");
            return;
        }

        try {
            final Uri uri = TvContract.buildChannelUriForPassthroughInput(sourceId);
            // A failed tune is logged, and its message, or "tune_failed" when there is none,
            // becomes the reason.
            tvView.tune(sourceId, uri);
        } catch (Exception e) {
            Log.e("HDMI_INPUT", "tune(" + sourceId + ") failed: " + e.getMessage());
            final String msg = e.getMessage();
            setStatus("error", msg == null ? "tune_failed" : msg);
        }
    }

    @Override
    public View getView() {
        return tvView;
    }

    @Override
    public void dispose() {
        channel.setMethodCallHandler(null);
        tvView.setCallback(null);
        // The channel handler and callback are detached first, so events caused by reset reach no
        // callback.
        tvView.reset();
    }
}
