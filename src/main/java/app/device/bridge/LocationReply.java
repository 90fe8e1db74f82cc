/*
 * Answers a getPreciseLocation call once: null without a location, otherwise the location's
 * fields in a map.
 */
package app.device.bridge;

import android.location.Location;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class LocationReply implements LocationReceiver {
    public final MethodChannel.Result result;

    // kind: only 0 (answer the channel result) is used
    public LocationReply(int kind, MethodChannel.Result result) {
        this.result = result;
    }

    public void deliver(Location location) {
        if (location == null) {
            result.success(null);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        map.put("accuracy", location.getAccuracy());
        map.put("altitude", location.getAltitude());
        map.put("timestamp", location.getTime());
        result.success(map);
    }

    @Override
    public void onLocation(Location location) {
        deliver(location);
    }
}
