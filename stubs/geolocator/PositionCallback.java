// Stand-in for the geolocator plugin's position and error callbacks.
package geolocator;

import android.location.Location;

public interface PositionCallback {
    void onPositionChanged(Location location);

    void onError(int code);
}
