// Stand-in for the media library's binary-search seeker timestamp converter.
package extractor;

public interface SeekTimestampConverter {
    long timeUsToTargetTime(long timeUs);
}
