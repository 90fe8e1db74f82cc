// Stand-in for AndroidX EmojiCompat's loader callback wrapper: forwards, then shuts the executor down.
package emoji;

import android.graphics.Typeface;

import java.util.concurrent.ThreadPoolExecutor;

import loading.LoadCallback;

public final class ExecutorCallback implements LoadCallback {
    private final LoadCallback callback;
    private final ThreadPoolExecutor executor;

    public ExecutorCallback(LoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onLoaded(Typeface font) {
        try {
            callback.onLoaded(font);
        } finally {
            executor.shutdown();
        }
    }

    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
