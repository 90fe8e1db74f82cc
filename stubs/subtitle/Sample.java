// Stand-in for the media library's subtitle extractor sample: its time and encoded cues.
package subtitle;

public final class Sample {
    public final long timeUs;
    public final byte[] data;

    public Sample(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
