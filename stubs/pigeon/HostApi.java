// Stand-in for a Pigeon host API: runs the call for an instance identifier.
package pigeon;

public interface HostApi {
    void execute(long identifier, ReplyCallback callback);
}
