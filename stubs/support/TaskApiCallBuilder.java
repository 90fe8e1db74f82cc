// Stand-in for Play services TaskApiCall.Builder: only the fields this app sets.
package support;

import remote.RemoteCall;

public final class TaskApiCallBuilder {
    public boolean autoResolve;
    public RemoteCall execute;
    public int methodKey;

    public RemoteCall build() {
        return execute;
    }
}
