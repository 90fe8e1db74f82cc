// Stand-in for the media library's media period queue tracker: the queue, its playing (head), reading (selected) and current periods.
package tracking;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import media.PeriodInfo;
import media.PlayerHandle;
import mediasource.PeriodId;

public final class PeriodQueueTracker {
    public List<PeriodId> queue = ImmutableList.of();
    public PeriodId head, selected, current;
    public PeriodInfo info = new PeriodInfo();
    // The tracked periods the last timeline holds: head, selected, current, then the queue
    public final Set<PeriodId> inTimeline = new LinkedHashSet<>();

    // The first queued period of the player's current period, or the head when the queue is empty.
    public static PeriodId resolveCurrent(PlayerHandle player, List<PeriodId> queue, PeriodId head, PeriodInfo info) {
        Object uid = player.currentPeriodUid();
        for (PeriodId id : queue) {
            if (id.uid.equals(uid)) return id;
        }
        return queue.isEmpty() && head != null && head.uid.equals(uid) ? head : null;
    }

    public void update(List<Object> timeline) {
        inTimeline.clear();
        for (PeriodId id : Arrays.asList(head, selected, current)) {
            if (id != null && timeline.contains(id.uid)) inTimeline.add(id);
        }
        for (PeriodId id : queue) {
            if (timeline.contains(id.uid)) inTimeline.add(id);
        }
    }
}
