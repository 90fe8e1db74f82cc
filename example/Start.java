// The start example: plays the Dart side. It starts MainActivity under Robolectric, sends each call of
// the calls file (-Dcalls=FILE; lines "channel method json-arguments", # for comments) through the
// engine's binary messenger, and prints each reply and each event the app sends back.
import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.tv.ITvInputManager;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import com.zalvanex.group.digitalsignage.new_ds.MainActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric supplies Android framework classes and shadows on the JVM, so the real MainActivity
 * and its Flutter engine can run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // The screen's hardware under Robolectric: one HDMI TV input and one external camera, with the
        // camera permission granted.
        List<TvInputInfo> inputs = new ArrayList<>();
        // TvInputInfo has no public way to build an HDMI input, so its 18-parameter declared
        // constructor is called by reflection with the id, TYPE_HDMI and label set and the rest
        // null, false or 0; if the Android level in use has no such constructor, no input is added
        // and the app sees an empty list.
        for (Constructor<?> c : TvInputInfo.class.getDeclaredConstructors()) if (c.getParameterCount() == 18) {
            c.setAccessible(true);
            inputs.add((TvInputInfo) c.newInstance(null, "hdmi1", TvInputInfo.TYPE_HDMI, true, "HDMI 1", 0, null, null, null, null, false, false, 0, null, false, 0, null, null));
        }
        // The fake binder is registered before the activity is built, so it answers whenever the
        // app queries TvInputManager: it returns the input list above and reports connected for
        // any input id.
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class, new ITvInputManager.Default() {
            @Override public List<TvInputInfo> getTvInputList(int user) { return inputs; }
            @Override public int getTvInputState(String id, int user) { return TvInputManager.INPUT_STATE_CONNECTED; }
        });
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        Shadows.shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_EXTERNAL);
        // Camera id "5" with external lens facing is the camera the HDMI plugin lists as a source.
        Shadows.shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("5", camera);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // setup() takes the activity through create, start and resume, so configureFlutterEngine
        // has registered the plugins and device_channel before the first call is sent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // The line splits into at most three parts, so the JSON arguments may contain spaces;
            // "hdmi_input_channel listSources" gives two parts and null arguments, and a blank
            // line gives one part and is skipped.
            String[] parts = line.trim().split(" ", 3);
            if (parts.length < 2 || parts[0].startsWith("#")) continue;
            String channel = parts[0];
            Object arguments = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
            // Listening on an event channel prints what the app sends on it from then on.
            if (parts[1].equals("listen")) {
                // The handler is installed before the listen call so events sent in answer to it
                // are caught; it replaces any earlier handler on that channel and never replies.
                engine.dart.setMessageHandler(channel, (event, reply) -> System.out.println(channel + " event: " + event));
            }
            System.out.println("> " + line);
            new MethodChannel(engine.dart, channel).invokeMethod(parts[1], arguments, new MethodChannel.Result() {
                public void success(Object result) { System.out.println("  success: " + result); }
                public void error(String code, String message, Object details) { System.out.println("  error: " + code + " " + message); }
                public void notImplemented() { System.out.println("  not implemented"); }
            });
            // Replies posted to the main thread or sent from a worker arrive here.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Turns parsed JSON into the HashMap, ArrayList and plain values that StandardMessageCodec can
     * encode, recursing through nesting and mapping JSONObject.NULL to null; {"a":[1,null]}
     * becomes a map whose key a holds the list [1, null], and key order is not kept.
     */
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJson(((JSONArray) value).get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
