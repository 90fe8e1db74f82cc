// Stand-in for AndroidX EmojiCompat's metadata loader callback: only the members this app calls.
package loading;

import android.graphics.Typeface;

public interface LoadCallback {
    void onLoaded(Typeface font);

    void onFailed(Throwable error);
}
