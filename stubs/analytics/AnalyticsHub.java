// Stand-in for the media library's analytics collector: its player and period queue tracker.
package analytics;

import media.PlayerHandle;
import tracking.PeriodQueueTracker;

public final class AnalyticsHub {
    public final PlayerHandle player;
    public final PeriodQueueTracker queueTracker = new PeriodQueueTracker();

    public AnalyticsHub(PlayerHandle player) {
        this.player = player;
    }
}
