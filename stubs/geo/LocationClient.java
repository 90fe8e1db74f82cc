// Stand-in for Play services FusedLocationProviderClient: answers from LocationManager's last known GPS or network location.
package geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import remote.RemoteCall;
import tasks.Task;

public class LocationClient {
    private final LocationManager manager;

    public LocationClient(Context context) {
        manager = context.getSystemService(LocationManager.class);
    }

    // The app's one remote call asks for the current location; the freshest known fix stands in for it.
    public Task runTask(int method, RemoteCall call) {
        return fetchLocation();
    }

    public Task fetchLocation() {
        Task task = new Task();
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) task.setResult(location);
        else task.setException(new IllegalStateException("No location available"));
        return task;
    }
}
