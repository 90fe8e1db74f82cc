// Takes a looked-up location, or null when none was found.
package app.device.bridge;

import android.location.Location;

public interface LocationReceiver {
    void onLocation(Location location);
}
