// Stand-in for the media library's ExoPlayerImpl: keeps play state, position and settings; plays nothing.
package playback;

import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import media.Player;

public class PlayerImpl extends PlayerBase implements Player {
    private final Looper looper = Looper.myLooper();
    public boolean playWhenReady;
    public int index, repeatMode, audioGroup = -1, audioTrack = -1;
    public long position, buffered;
    public float volume = 1f, speed = 1f;
    public final List<List<String>> audioGroups = new ArrayList<>();
    public SurfaceView surfaceView;

    // verifyApplicationThread
    public void N() {
        if (Looper.myLooper() != looper) throw new IllegalStateException("Player is accessed on the wrong thread");
    }

    // setPlayWhenReady with its change reason
    public void K(int reason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    // getCurrentMediaItemIndex
    public int o() {
        return index;
    }

    // seekTo(positionMs, mediaItemIndex)
    public void i(long positionMs, int index) {
        this.index = index;
        position = positionMs;
    }

    // getCurrentPosition
    public long q() {
        return position;
    }

    // getBufferedPosition
    public long k() {
        return Math.max(buffered, position);
    }
}
