/*
 * Drives MainActivity's device_channel handlers through the activity's own Flutter engine, and
 * checks the OverlayService the startOverlay handler launches. call reports a success value, an
 * error code or NOT_IMPLEMENTED. It also reports NO_REPLY, which means no answer had arrived when
 * invokeMethod returned, because nothing idles the looper before the value is read.
 */
package com.zalvanex.group.digitalsignage.new_ds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.view.WindowManager;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    Object call(String method, Object args) {
        // The NO_REPLY sentinel keeps a missing answer apart from a success whose value is null,
        // as startOverlay and getPreciseLocation return.
        Object[] out = {"NO_REPLY"};
        new MethodChannel(a.getFlutterEngine().dart, "device_channel").invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object r) { out[0] = r; }
            public void error(String code, String m, Object d) { out[0] = code; }
            public void notImplemented() { out[0] = "NOT_IMPLEMENTED"; }
        });
        return out[0];
    }

    @Test
    public void queries() {
        // With the UI mode set to television, isTv answers true.
        shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals(true, call("isTv", null));
        assertTrue(((Map<?, ?>) call("getSystemMemoryInfo", null)).containsKey("totalBytes"));
        // For a mime type no decoder handles, the probe reports supported false and a
        // failureReason that names the mime type.
        Map<?, ?> probe = (Map<?, ?>) call("probeDecodeSupport", Map.of("mimeType", "video/x-none"));
        assertEquals(false, probe.get("supported"));
        assertEquals("no decoder found for 0x0 (video/x-none)", probe.get("failureReason"));
        assertEquals(false, call("isSharpDevice", null));
        assertEquals("NOT_IMPLEMENTED", call("noSuchMethod", null));
    }

    @Test
    public void launchOnStartupStoresLastValue() {
        // Each call answers true. The stored preference must hold the last value, false; reading
        // it with a default of true proves it was written.
        assertEquals(true, call("setLaunchOnStartup", true));
        assertEquals(true, call("setLaunchOnStartup", false));
        assertFalse(a.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("launch_on_startup", true));
    }

    @Test
    public void vendorCommands() {
        assertEquals(true, call("reboot", null));
        // A path to a file that does not exist yields INSTALL_ERROR, not an exception.
        assertEquals("INSTALL_ERROR", call("installAPKSilent", Map.of("path", "/no/such/app.apk")));
    }

    @Test
    public void startOverlayShowsViewAndReturnsOnce() {
        // startOverlay answers with a null success and records a start of OverlayService.
        assertNull(call("startOverlay", null));
        assertEquals(OverlayService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        // Robolectric only records started services, so the service is created separately through
        // a controller to run its onCreate.
        ServiceController<OverlayService> c = Robolectric.buildService(OverlayService.class).create();
        OverlayService s = c.get();
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) s.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(wm.getViews().contains(s.getOverlayView()));
        // The overlay is placed at x 100, y 100.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) s.getOverlayView().getLayoutParams();
        assertEquals(100, p.x);
        assertEquals(100, p.y);
        // Two clicks must start MainActivity only once, so the second click starts nothing.
        s.getOverlayView().performClick();
        s.getOverlayView().performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Destroying the service must remove its overlay view from the window manager.
        c.destroy();
        assertFalse(wm.getViews().contains(s.getOverlayView()));
    }

    @Test
    public void preciseLocation() {
        // Without fine location permission the answer is null. With permission but no last known
        // fix it is still null. Once a GPS fix exists, the answer is a map with its latitude and
        // longitude.
        assertNull(call("getPreciseLocation", null));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(call("getPreciseLocation", null));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(52.5);
        l.setLongitude(13.4);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Map<?, ?> m = (Map<?, ?>) call("getPreciseLocation", null);
        assertEquals(52.5, m.get("latitude"));
        assertEquals(13.4, m.get("longitude"));
    }
}
