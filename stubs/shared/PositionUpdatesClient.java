// Stand-in for the geolocator plugin's location client: position updates from a LocationManager provider.
package shared;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import geolocator.PositionCallback;

public class PositionUpdatesClient {
    // the provider updates come from
    public String locationOptions = LocationManager.GPS_PROVIDER;
    private final LocationManager manager;
    private final PositionCallback callback;

    public PositionUpdatesClient(Context context, PositionCallback callback) {
        manager = context.getSystemService(LocationManager.class);
        this.callback = callback;
    }

    public void requestPositionUpdates(String provider) {
        manager.requestLocationUpdates(provider, 0L, 0f, callback::onPositionChanged, Looper.getMainLooper());
    }
}
