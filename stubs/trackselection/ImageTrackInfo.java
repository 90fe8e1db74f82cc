// Stand-in for the media library's image track info: a track and whether it may be selected.
package trackselection;

import source.TrackGroup;

public final class ImageTrackInfo {
    public final int rendererIndex, trackIndex;
    public final TrackGroup trackGroup;
    public final Object format;
    public final boolean eligible;

    // Eligible when the renderer handles the format (support 4), or exceeds its capabilities (3) where allowed.
    public ImageTrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex, SelectorParameters parameters, int formatSupport) {
        this.rendererIndex = rendererIndex;
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
        format = trackGroup.formats[trackIndex];
        int support = formatSupport & 7;
        eligible = support == 4 || (parameters.exceedRendererCapabilitiesIfNecessary && support == 3);
    }
}
