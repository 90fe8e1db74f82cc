// Stand-in for the video player plugin's platform view creation params: the id of the player to show.
package videoplayer;

public final class ViewArgs {
    public final long playerId;

    public ViewArgs(long playerId) {
        this.playerId = playerId;
    }
}
