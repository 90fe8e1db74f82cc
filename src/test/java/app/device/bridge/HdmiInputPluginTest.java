/*
 * Robolectric tests for HdmiInputPlugin on a bare FlutterEngine, sending calls through
 * MethodChannels on engine.dart as Dart would. A fake TV input service binder and a shadow
 * external camera stand in for the hardware. The binder keeps the callback and session client the
 * plugin hands it, so a test can play the system side by calling them and then idle the main
 * looper so posted work reaches the Dart-side handlers.
 */
package app.device.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.AttributionSource;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.tv.*;
import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.lang.reflect.Constructor;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HdmiInputPluginTest {
    static final String ID = "com.hw/.Hdmi/HW2";
    final List<TvInputInfo> inputs = new ArrayList<>();
    final List<Object> seen = new ArrayList<>();
    ITvInputManagerCallback service;
    ITvInputClient client;
    /**
     * The sequence number from createSession; onSessionCreated must echo it so the session client
     * matches the answer to its pending session.
     */
    int seq;
    Context app = RuntimeEnvironment.getApplication();
    FlutterEngine engine;

    static TvInputInfo hdmi(String id, String label) throws Exception {
        for (Constructor<?> c : TvInputInfo.class.getDeclaredConstructors()) if (c.getParameterCount() == 18) {
            c.setAccessible(true);
            return (TvInputInfo) c.newInstance(null, id, TvInputInfo.TYPE_HDMI, true, label, 0, null, null, null, null, false, false, 0, null, false, 0, null, null);
        }
        // If the running Android level has no 18-parameter constructor, this returns null.
        return null;
    }

    @Before
    public void attach() throws Exception {
        inputs.add(hdmi(ID, "HDMI 2"));
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class, new ITvInputManager.Default() {
            @Override public List<TvInputInfo> getTvInputList(int user) { return inputs; }
            @Override public int getTvInputState(String id, int user) { return TvInputManager.INPUT_STATE_CONNECTED; }
            @Override public void registerCallback(ITvInputManagerCallback cb, int user) { service = cb; }
            // Each tune adds "tune <id>" to seen, so tuning and the view's status events can be
            // checked in order.
            @Override public void createSession(ITvInputClient c, String id, AttributionSource a, boolean b, int s, int u) { client = c; seq = s; seen.add("tune " + id); }
        });
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(chars).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_EXTERNAL);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("5", chars);
        engine = new FlutterEngine(app);
        engine.add(new HdmiInputPlugin());
    }

    Object call(String channel, String method, Object args) {
        Object[] out = new Object[1];
        new MethodChannel(engine.dart, channel).invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object r) { out[0] = r; }
            public void error(String code, String m, Object d) { out[0] = code; }
            public void notImplemented() { out[0] = "notImplemented"; }
        });
        // The reply is read right after invokeMethod, so only a reply given before it returns is
        // seen; an error becomes its code and a missing method becomes "notImplemented".
        return out[0];
    }

    static final String TV = "{id=" + ID + ", type=tv_input, label=HDMI 2, hdmiPort=2, state=connected, parentId=null}";
    /**
     * These are the expected Map.toString forms of the two sources. The TV input is connected
     * because the fake reports INPUT_STATE_CONNECTED, while the camera has no HDMI port and an
     * unknown state.
     */
    static final String CAM = "{id=5, type=camera, label=External video input 5, hdmiPort=null, state=unknown, parentId=null}";

    @Test
    public void listSourcesAndDiagnostics() {
        // The TV input is listed ahead of the camera.
        assertEquals("[" + TV + ", " + CAM + "]", call("hdmi_input_channel", "listSources", null).toString());
        Map<?, ?> d = (Map<?, ?>) call("hdmi_input_channel", "getDiagnostics", null);
        assertEquals(true, d.get("hasTvInputService"));
        // 1007 is TvInputInfo.TYPE_HDMI and lensFacing 2 is LENS_FACING_EXTERNAL, the values set
        // in attach.
        assertEquals("[{id=" + ID + ", label=HDMI 2, type=1007, isPassthrough=true, parentId=null, state=connected}]", d.get("tvInputs").toString());
        assertEquals("[{id=5, lensFacing=2}]", d.get("cameras").toString());
        assertEquals("notImplemented", call("hdmi_input_channel", "reboot", null));
    }

    @Test
    public void inputChangeSendsListWhileListening() throws Exception {
        List<Object> events = new ArrayList<>();
        engine.dart.setMessageHandler("hdmi_input_events", (m, r) -> events.add(m));
        call("hdmi_input_events", "listen", null);
        // The fake list is changed before the callback fires, and the event carries only the
        // camera, so the list sent reflects the service at that moment.
        inputs.remove(0);
        service.onInputRemoved(ID);
        // The event reaches the handler only once the main looper runs the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[[[" + CAM + "]]]", events.toString());
        call("hdmi_input_events", "cancel", null);
        service.onInputAdded(ID);
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel, the next input change sends nothing, so the count stays at one.
        assertEquals(1, events.size());
    }

    @Test
    public void tvInputViewTunesReportsAndDisposes() throws Exception {
        engine.dart.setMessageHandler("hdmi_input_view_7", (m, r) -> seen.add(((MethodCall) m).arguments));
        call("flutter/platform_views", "create", Map.of("viewType", "hdmi_input_view", "id", 7, "params", Map.of("sourceId", ID)));
        // Until the session answers, the view reports connecting.
        assertEquals(Map.of("status", "connecting"), call("hdmi_input_view_7", "getStatus", null));
        client.onSessionCreated(ID, null, null, seq); // no session: connection failed
        shadowOf(Looper.getMainLooper()).idle();
        // The failure is pushed to the view's channel as an error status, and getStatus then
        // returns the same map.
        assertEquals("[tune " + ID + ", {status=error, reason=connection_failed}]", seen.toString());
        assertEquals(seen.get(1), call("hdmi_input_view_7", "getStatus", null));
        call("flutter/platform_views", "dispose", 7);
        // After dispose nothing answers on the view's channel, which MethodChannel reports as not
        // implemented.
        assertEquals("notImplemented", call("hdmi_input_view_7", "getStatus", null));
    }

    @Test
    public void cameraViewOpensPreviewAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        engine.dart.setMessageHandler("hdmi_input_view_8", (m, r) -> seen.add(((MethodCall) m).arguments));
        call("flutter/platform_views", "create", Map.of("viewType", "hdmi_input_view", "id", 8, "params", Map.of("sourceId", "5", "type", "camera")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{status=playing, reason=null}]", seen.toString());
        assertEquals(seen.get(0), call("hdmi_input_view_8", "getStatus", null));
        // Robolectric's camera shadow keeps the last opened device in this static field, read here
        // by reflection before dispose.
        CameraDevice camera = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastDevice");
        call("flutter/platform_views", "dispose", 8);
        // A closed CameraDevice throws IllegalStateException here, so this shows that dispose
        // closed the camera.
        assertThrows(IllegalStateException.class, () -> camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }
}
