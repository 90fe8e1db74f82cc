// Stand-in for the media library's FlacStreamMetadata: the sample rate and total sample count of a FLAC stream.
package extractor;

public final class FlacStreamMetadata {
    public final int sampleRate;
    public final long totalSamples;

    public FlacStreamMetadata(int sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }
}
