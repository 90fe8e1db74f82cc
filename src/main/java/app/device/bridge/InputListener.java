/*
 * Reacts to every TvInputManager input change (added, removed, updated or state changed) by
 * posting a new PostedRunnable(1, host) to the plugin's main-looper handler. The input id and
 * state are ignored, so each event triggers the same work.
 */
package app.device.bridge;

import android.media.tv.TvInputManager;

import tasks.PostedRunnable;

public final class InputListener extends TvInputManager.TvInputCallback {
    public final HdmiInputPlugin host;
    public InputListener(HdmiInputPlugin host){
        this.host = host;
    }
    @Override
    public void onInputAdded(final String inputId) {
        host.handler.post(new PostedRunnable(1, host));
    }

    @Override
    public void onInputRemoved(final String inputId) {
        host.handler.post(new PostedRunnable(1, host));
    }

    @Override
    public void onInputUpdated(final String inputId) {
        host.handler.post(new PostedRunnable(1, host));
    }

    @Override
    public void onInputStateChanged(final String inputId, final int state) {
        host.handler.post(new PostedRunnable(1, host));
    }

}
