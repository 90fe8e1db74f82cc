// Stand-in for the media library's BasePlayer: keeps the current period and the timeline's period uids.
package playback;

import java.util.ArrayList;
import java.util.List;

import media.PlayerHandle;

public class PlayerBase implements PlayerHandle {
    public Object periodUid;
    public final List<Object> periodUids = new ArrayList<>();

    @Override
    public Object currentPeriodUid() {
        return periodUid;
    }

    // The current timeline, as its period uids
    public List<Object> snapshot() {
        return new ArrayList<>(periodUids);
    }
}
