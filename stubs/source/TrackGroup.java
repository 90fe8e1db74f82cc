// Stand-in for the media library's TrackGroup: the formats of one group of tracks.
package source;

public final class TrackGroup {
    public final int length;
    public final Object[] formats;

    public TrackGroup(Object... formats) {
        this.formats = formats;
        length = formats.length;
    }
}
