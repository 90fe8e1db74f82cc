package app.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import media.Player;
import playback.PlayerImpl;

// One video player behind the host API: looping, volume, speed and audio track choice act on its player
public final class DeviceOrderComparator implements PlayerApi {
    public final Player player;

    public DeviceOrderComparator(Player player) {
        this.player = player;
    }

    // Selects track trackIndex of audio group groupIndex; an index outside the player's tracks throws.
    public void selectAudioTrack(long groupIndex, long trackIndex) {
        PlayerImpl impl = (PlayerImpl) player;
        Objects.checkIndex((int) trackIndex, impl.audioGroups.get((int) groupIndex).size());
        impl.audioGroup = (int) groupIndex;
        impl.audioTrack = (int) trackIndex;
    }

    // Looping repeats all (repeat mode 2), otherwise repeat is off (0).
    public void setLooping(boolean looping) {
        ((PlayerImpl) player).repeatMode = looping ? 2 : 0;
    }

    public void setPlaybackSpeed(double speed) {
        ((PlayerImpl) player).speed = (float) speed;
    }

    // The volume is kept within 0 to 1.
    public void setVolume(double volume) {
        ((PlayerImpl) player).volume = (float) Math.max(0.0, Math.min(1.0, volume));
    }

    // Every audio track as [groupIndex, trackIndex, label, selected]
    public List<Object> getAudioTracks() {
        PlayerImpl impl = (PlayerImpl) player;
        List<Object> tracks = new ArrayList<>();
        for (int g = 0; g < impl.audioGroups.size(); g++) {
            for (int t = 0; t < impl.audioGroups.get(g).size(); t++) {
                tracks.add(Arrays.asList((long) g, (long) t, impl.audioGroups.get(g).get(t),
                        g == impl.audioGroup && t == impl.audioTrack));
            }
        }
        return tracks;
    }
}
