/*
 * Robolectric tests for the location callback adapters. CallbackHandler runs in mode 0,
 * LocationSuccessHandler and PositionCallback sit behind PluginDispatcher kinds 0, 2, 3, 5 and 12,
 * and ResultCallback answers a MethodChannel from a completed Task. The receiver and the positions
 * callback both append to the one list got. Each assertion therefore checks the exact sequence of
 * deliveries, with locations and error codes mixed in one list. JUnit makes a new instance per
 * test, so each test starts with a fresh activity and an empty list.
 */
package app.device.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.zalvanex.group.digitalsignage.new_ds.MainActivity;
import geolocator.PositionCallback;
import io.flutter.plugin.common.MethodChannel;
import java.util.*;
import locationrequest.LocationSettingsResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import shared.PositionUpdatesClient;
import tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class LocationCallbacksTest {
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    LocationManager lm = a.getSystemService(LocationManager.class);
    List<Object> got = new ArrayList<>();
    LocationReceiver receiver = got::add;
    /**
     * Fixes are recorded as Location objects and errors as Integer codes. That is why the expected
     * lists can hold both kinds of value.
     */
    PositionCallback positions = new PositionCallback() {
        public void onPositionChanged(Location l) { got.add(l); }
        public void onError(int code) { got.add(code); }
    };
    Location fix = new Location(LocationManager.GPS_PROVIDER);

    @Test
    public void modeZeroUsesGivenFixOrFetchesOne() {
        // Mode 0 passes a non-null fix straight through. With null and no last known location it
        // delivers null. Once the shadow holds a last known GPS fix, a null input delivers that
        // fix instead.
        new CallbackHandler(receiver, 0, a).invoke(fix);
        new CallbackHandler(receiver, 0, a).invoke(null);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        new CallbackHandler(receiver, 0, a).invoke(null);
        assertEquals(Arrays.asList(fix, null, last), got);
    }

    @Test
    public void successAndFailureKinds() {
        // Kinds 2 and 3 forward the fix unchanged. Kind 5, built with the activity and given null,
        // delivers null here because no last known location has been set in this test.
        new PluginDispatcher(2, new LocationSuccessHandler(receiver, 0)).onSuccess(fix);
        new PluginDispatcher(3, new LocationSuccessHandler(receiver, 0)).onSuccess(fix);
        new PluginDispatcher(5, new LocationSuccessHandler(receiver, 0, a)).onSuccess(null);
        new PluginDispatcher(0, positions).onSuccess(fix);
        // A failure reaches onError with code 2, which is the last expected entry.
        new PluginDispatcher(0, positions).onFailure(new Exception("x"));
        assertEquals(Arrays.asList(fix, fix, null, fix, 2), got);
        // The list is cleared so the next assertion sees only what the kind-12 path delivers.
        got.clear();
        // Kind 12 reacts to a settings response by starting position updates through
        // PositionUpdatesClient. The simulated GPS fix must then reach positions exactly once.
        new PluginDispatcher(12, new PositionUpdatesClient(a, positions)).onSuccess(new LocationSettingsResponse(lm));
        shadowOf(lm).simulateLocation(fix);
        // Idling the main looper runs the location delivery queued on it; without this the list
        // would still be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(fix), got);
    }

    @Test
    public void completeAnswersUsableOrError3() {
        // The Result records a success value, or only the error code on failure, so both outcomes
        // land in got.
        MethodChannel.Result r = new MethodChannel.Result() {
            public void success(Object v) { got.add(v); }
            public void error(String code, String m, Object d) { got.add(code); }
            public void notImplemented() {}
        };
        Task ok = new Task(), failed = new Task();
        ok.setResult(new LocationSettingsResponse(lm));
        failed.setException(new Exception("off"));
        new PluginDispatcher(0, new ResultCallback(r, 0)).onComplete(ok);
        new PluginDispatcher(0, new ResultCallback(r, 0)).onComplete(failed);
        // A task holding a settings response answers true. A task that failed answers with the
        // error code LOCATION_SERVICES_DISABLED, whatever its exception says.
        assertEquals(Arrays.asList(true, "LOCATION_SERVICES_DISABLED"), got);
    }
}
