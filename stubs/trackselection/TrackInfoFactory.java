// Stand-in for the media library's TrackInfo.Factory.
package trackselection;

import java.util.List;

import source.TrackGroup;

public interface TrackInfoFactory {
    List<?> create(int rendererIndex, TrackGroup trackGroup, int[] formatSupports);
}
