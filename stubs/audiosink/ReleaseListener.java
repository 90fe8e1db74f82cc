// Stand-in for the media library's audio sink listener: only the release callback.
package audiosink;

public interface ReleaseListener {
    void onAudioTrackReleased();
}
