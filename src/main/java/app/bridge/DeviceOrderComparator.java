package app.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import media.Player;
import playback.PlayerImpl;

// One video player behind the host API: looping, volume, speed and audio track choice act on its player e
public final class DeviceOrderComparator implements PlayerApi {
    public final Player e;

    public DeviceOrderComparator(Player e) {
        this.e = e;
    }

    // Selects track trackIndex of audio group groupIndex; an index outside the player's tracks throws.
    public void f(long groupIndex, long trackIndex) {
        PlayerImpl player = (PlayerImpl) e;
        Objects.checkIndex((int) trackIndex, player.audioGroups.get((int) groupIndex).size());
        player.audioGroup = (int) groupIndex;
        player.audioTrack = (int) trackIndex;
    }

    // Looping repeats all (repeat mode 2), otherwise repeat is off (0).
    public void g(boolean looping) {
        ((PlayerImpl) e).repeatMode = looping ? 2 : 0;
    }

    public void h(double speed) {
        ((PlayerImpl) e).speed = (float) speed;
    }

    // The volume is kept within 0 to 1.
    public void i(double volume) {
        ((PlayerImpl) e).volume = (float) Math.max(0.0, Math.min(1.0, volume));
    }

    // Every audio track as [groupIndex, trackIndex, label, selected]
    public List<Object> e() {
        PlayerImpl player = (PlayerImpl) e;
        List<Object> tracks = new ArrayList<>();
        for (int g = 0; g < player.audioGroups.size(); g++) {
            for (int t = 0; t < player.audioGroups.get(g).size(); t++) {
                tracks.add(Arrays.asList((long) g, (long) t, player.audioGroups.get(g).get(t),
                        g == player.audioGroup && t == player.audioTrack));
            }
        }
        return tracks;
    }
}
