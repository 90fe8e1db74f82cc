// Stand-in for the media library's audio sink release state: the pending release count and its executor.
package audiotrack;

import java.util.concurrent.ExecutorService;

public final class TrackReleaser {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;
}
