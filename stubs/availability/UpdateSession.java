// Stand-in for a Play services update session: the connection waiting on the update and its dialog.
package availability;

import android.app.AlertDialog;

import results.ConnectionCallbacks;

public final class UpdateSession {
    public final ConnectionCallbacks connection;
    public final AlertDialog dialog;

    public UpdateSession(ConnectionCallbacks connection, AlertDialog dialog) {
        this.connection = connection;
        this.dialog = dialog;
    }
}
