package util;

import android.content.Context;
import android.util.Log;
import java.util.Collections;
import java.util.List;

// Debug log lines and the one-item reply list of a successful call
public final class DebugLog {
    public static void log(Context context, String tag, String message) {
        Log.d(tag, message);
    }

    public static List<Object> success(Object value) {
        return Collections.singletonList(value);
    }
}
