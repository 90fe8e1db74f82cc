// Stand-in for Play services connection callbacks: only the members this app calls.
package results;

import apiclient.ClientState;

public final class ConnectionCallbacks {
    public final ClientState client;

    public ConnectionCallbacks(ClientState client) { this.client = client; }
}
