// Stand-in for the media library's CuesWithTiming: cue texts with their start, duration and end.
package subtitle;

import java.util.List;

public final class CuesWithTiming {
    public final List<String> cues;
    public final long startTimeUs, durationUs, endTimeUs;

    public CuesWithTiming(List<String> cues, long startTimeUs, long durationUs) {
        this.cues = cues;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        endTimeUs = startTimeUs + durationUs;
    }
}
