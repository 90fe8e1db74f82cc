// Stand-in for a Play services remote call: the call id and its request.
package remote;

public final class RemoteCall {
    public RemoteCall(int id, Object request) {
    }
}
