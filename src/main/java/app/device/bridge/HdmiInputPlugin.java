/*
 * Sets up the HDMI input plugin when it attaches to the engine. It looks up the TV input and
 * camera services, which stay null if absent, binds "hdmi_input_channel" to a PluginDispatcher
 * and "hdmi_input_events" to a MultiHandler, and registers ViewFactory kind 0 under
 * "hdmi_input_view". On detach, it removes both handlers and unregisters tvInputListener from the
 * TV input service. parseHdmiNumber pulls the port number out of a label with a shared regex and
 * parses it to an Integer without throwing.
 */
package app.device.bridge;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.tv.TvInputManager;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.EventChannel;
import kotlin.text.MatchResult;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import java.util.List;
import kotlin.text.Regex;

public final class HdmiInputPlugin implements FlutterPlugin {
    /**
     * Bound to the main looper, so work posted by InputListener runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TvInputManager tvInputManager;
    public final InputListener tvInputListener;
    public CameraManager cameraManager;
    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    public Context context;
    public EventSink eventSink;
    public static HdmiCameraView cameraView;
    public HdmiInputPlugin() {
        tvInputListener = new InputListener(HdmiInputPlugin.this);
    }

    @Override
    public void onAttachedToEngine(final FlutterPluginBinding binding) {
        final BinaryMessenger messenger = binding.binaryMessenger;

        final Context appContext = binding.applicationContext;
        context = appContext;

        final Object tvService = context.getSystemService(Context.TV_INPUT_SERVICE);
        // An absent or unexpected service leaves the field null, so every use must check it first.
        tvInputManager = tvService instanceof TvInputManager ? (TvInputManager) tvService : null;

        final Object camService = context.getSystemService(Context.CAMERA_SERVICE);
        cameraManager = camService instanceof CameraManager ? (CameraManager) camService : null;

        methodChannel = new MethodChannel(messenger, "hdmi_input_channel");
        methodChannel.setMethodCallHandler(new PluginDispatcher(0, HdmiInputPlugin.this));

        eventChannel = new EventChannel(messenger, "hdmi_input_events");
        eventChannel.setStreamHandler(new MultiHandler(0, HdmiInputPlugin.this));

        final io.flutter.plugin.platform.PlatformViewRegistry viewRegistry =
                binding.platformViewRegistry;
        viewRegistry.registerViewFactory(
                "hdmi_input_view",
                new ViewFactory(messenger)
        );
    }

    @Override
    public void onDetachedFromEngine(final FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);

        // Any exception from unregistering is swallowed, so a failed unregister does not abort
        // detach.
        try {
            final TvInputManager tvService = tvInputManager;
            if (tvService != null) {
                tvService.unregisterCallback(tvInputListener);
            }
        } catch (Exception e) {
        }
    }

    public static void setCameraView(final HdmiCameraView view) {
        cameraView = view;
    }

    static {
        // Matches "HDMI", optional spaces, an optional hyphen and more optional spaces, then
        // captures the digits as group 1. Examples: "HDMI 2", "HDMI-3" or "HDMI3".
        final Pattern pattern = Pattern.compile("HDMI\\s*-?\\s*(\\d+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        hdmiPattern = new Regex(pattern);
    }
    public static final Regex hdmiPattern;

    // Extracts the port number from labels such as "HDMI 2"; null when absent or out of int range.
    public static Integer parseHdmiNumber(final String input) {
        final Regex pattern = hdmiPattern;

        // Finds the first match anywhere in the input; if there is none, the result is null.
        final MatchResult match = pattern.find(input, 0);
        if (match == null) {
            return null;
        }

        // The group values are built once and cached on the match.
        final List<String> groups = match.getGroupValues();

        final String numStr = groups.get(1);

        final int length = numStr.length();

        if (length == 0) {
            return null;
        }

        final char firstChar = numStr.charAt(0);

        // For a positive value the floor is -Integer.MAX_VALUE; a leading '-' lowers it to
        // Integer.MIN_VALUE.
        int limit = -Integer.MAX_VALUE;
        int beginIndex;
        boolean negative;

        if (firstChar < '0') {
            if (length == 1) {
                return null;
            }

            beginIndex = 1;
            if (firstChar == '+') {
                negative = false;
            } else if (firstChar == '-') {
                negative = true;
                limit = Integer.MIN_VALUE;
            } else {
                return null;
            }
        } else {
            beginIndex = 0;
            negative = false;
        }

        final int radix = 10;

        int multmin = -59652323;

        // Accumulates negatively so that Integer.MIN_VALUE stays representable.
        int result = 0;
        for (int i = beginIndex; i < length; ++i) {
            int digit = Character.digit(numStr.charAt(i), radix);
            // Any character that is not a decimal digit makes the whole parse return null.
            if (digit < 0) {
                return null;
            }

            if (result < multmin) {
                // Once multmin has been recomputed, falling below it again means the value has
                // overflowed.
                if (multmin != -59652323) {
                    return null;
                }
                // For a positive number this gives -214748364.
                multmin = limit / radix;
                if (result < multmin) {
                    return null;
                }
            }

            result *= radix;
            // Trace of "2147483648": after nine digits the result is -214748364, and times ten it
            // is -2147483640. That is below limit + 8 = -2147483639, so the parse returns null.
            // "2147483647" passes with -2147483647 and returns 2147483647.
            if (result < limit + digit) {
                return null;
            }

            result -= digit;
        }

        if (negative) {
            return result;
        }
        // For positive input, the negative total is flipped back.
        return -result;
    }
}
