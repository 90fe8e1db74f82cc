// Stand-in for the media library's player internals: only the analytics collector this app reads.
package playback;

import analytics.AnalyticsHub;

public final class PlayerCore {
    public final AnalyticsHub analytics;

    public PlayerCore(AnalyticsHub analytics) {
        this.analytics = analytics;
    }
}
