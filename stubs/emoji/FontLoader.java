// Stand-in for AndroidX EmojiCompat's font request loader: fetches the font from its provider on the executor.
package emoji;

import android.content.Context;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.Executor;

import loading.LoadCallback;

public final class FontLoader {
    public final Object lock = new Object();
    public Executor executor;
    private final Context context;
    private final FontRequest request;

    public FontLoader(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    /**
     * This stub reads executor without a null check, so load throws if it was never set.
     * EmojiCompat's font request loader instead creates its own background executor when none is
     * set.
     */
    public void load(LoadCallback callback) {
        Executor run;
        synchronized (lock) {
            run = executor;
        }
        run.execute(() -> {
            try {
                FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
                if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || result.getFonts().length == 0) {
                    throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
                }
                callback.onLoaded(FontsContract.buildTypeface(context, null, result.getFonts()));
            } catch (Throwable t) {
                callback.onFailed(t);
            }
        });
    }
}
