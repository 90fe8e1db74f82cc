// Stand-in for the media library's Player interface: only the members this app calls.
package media;

public interface PlayerHandle {
    Object currentPeriodUid();
}
