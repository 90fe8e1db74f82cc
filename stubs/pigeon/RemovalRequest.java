// Stand-in for a Pigeon strong-reference removal: the identifier being released.
package pigeon;

public class RemovalRequest {
    public final long identifier;

    public RemovalRequest(long identifier) {
        this.identifier = identifier;
    }
}
