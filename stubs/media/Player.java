// Stand-in for the media library's ExoPlayer interface.
package media;

public interface Player extends PlayerHandle {
}
