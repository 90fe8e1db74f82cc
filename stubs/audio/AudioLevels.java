// Stand-in for the volume plugin's level reader: music stream volume as a fraction of its maximum.
package audio;

import android.media.AudioManager;

public final class AudioLevels {
    public static double currentVolume(AudioManager manager) {
        return (double) manager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
