// Stand-in for Play services LocationSettingsResponse: provider states read from LocationManager.
package locationrequest;

import android.location.LocationManager;

public final class LocationSettingsResponse {
    public final Result result;

    /**
     * Unlike Play services, no settings request is checked, and unmet settings raise no failure
     * here.
     */
    public LocationSettingsResponse(LocationManager manager) {
        result = new Result(new States(manager.isProviderEnabled(LocationManager.GPS_PROVIDER),
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
    }

    public static final class Result {
        public final States states;

        Result(States states) {
            this.states = states;
        }
    }

    public static final class States {
        public final boolean gpsUsable;
        public final boolean networkLocationUsable;

        States(boolean gpsUsable, boolean networkLocationUsable) {
            this.gpsUsable = gpsUsable;
            this.networkLocationUsable = networkLocationUsable;
        }
    }
}
