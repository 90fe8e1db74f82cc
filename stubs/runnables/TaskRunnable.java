// Stand-in for the media library's posted callback; kind 23 (the only one used) tells the listener its AudioTrack is released.
package runnables;

import audiosink.ReleaseListener;

public final class TaskRunnable implements Runnable {
    private final ReleaseListener listener;

    public TaskRunnable(int kind, ReleaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAudioTrackReleased();
    }
}
