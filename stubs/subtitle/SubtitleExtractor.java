// Stand-in for the media library's SubtitleExtractor: keeps its samples and the ones written to its output.
package subtitle;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleExtractor {
    public final List<Sample> samples = new ArrayList<>();
    public final List<Sample> output = new ArrayList<>();
    public long seekTimeUs = -9223372036854775807L;

    public void writeToOutput(Sample sample) {
        output.add(sample);
    }
}
