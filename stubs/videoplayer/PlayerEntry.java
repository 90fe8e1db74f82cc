// Stand-in for the video player plugin's VideoPlayer: the media player it drives.
package videoplayer;

import media.Player;

public final class PlayerEntry {
    public final Player player;

    public PlayerEntry(Player player) {
        this.player = player;
    }
}
