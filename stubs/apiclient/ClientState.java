// Stand-in for Play services API client state: its pending connection and its manager's handler.
package apiclient;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicReference;

public final class ClientState {
    public final AtomicReference<Object> pendingConnection = new AtomicReference<>();
    public final Manager manager;

    public ClientState(Manager manager) { this.manager = manager; }

    public static final class Manager {
        public final Handler handler;

        public Manager(Handler handler) { this.handler = handler; }
    }
}
