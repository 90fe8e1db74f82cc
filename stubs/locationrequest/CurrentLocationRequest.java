// Stand-in for Play services CurrentLocationRequest: the request's fields are not needed by the stand-in client.
package locationrequest;

import android.os.WorkSource;

public final class CurrentLocationRequest {
    public CurrentLocationRequest(long maxUpdateAgeMillis, int granularity, int priority, long durationMillis,
            boolean bypass, int throttleBehavior, WorkSource workSource, Object impersonation) {
    }
}
