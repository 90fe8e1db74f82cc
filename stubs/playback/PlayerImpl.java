// Stand-in for the media library's ExoPlayerImpl: keeps play state, position and settings; plays nothing.
package playback;

import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import media.Player;

/**
 * Unlike ExoPlayer, nothing here notifies listeners, and seekTo stores any index without checks.
 */
public class PlayerImpl extends PlayerBase implements Player {
    private final Looper looper = Looper.myLooper();
    public boolean playWhenReady;
    public int index, repeatMode, audioGroup = -1, audioTrack = -1;
    public long position, buffered;
    public float volume = 1f, speed = 1f;
    public final List<List<String>> audioGroups = new ArrayList<>();
    public SurfaceView surfaceView;

    public void verifyApplicationThread() {
        if (Looper.myLooper() != looper) throw new IllegalStateException("Player is accessed on the wrong thread");
    }

    public void setPlayWhenReady(int changeReason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getCurrentMediaItemIndex() {
        return index;
    }

    public void seekTo(long positionMs, int index) {
        this.index = index;
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getBufferedPosition() {
        return Math.max(buffered, position);
    }
}
