// Stand-in for the media library's track selector parameters: only the member the track infos read.
package trackselection;

public final class SelectorParameters {
    public boolean exceedRendererCapabilitiesIfNecessary = true;
}
