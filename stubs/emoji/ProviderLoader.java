// Stand-in for AndroidX EmojiCompat's default background loader: only the members this app calls.
package emoji;

import android.content.Context;

public final class ProviderLoader {
    public final Context context;

    public ProviderLoader(Context context) { this.context = context; }
}
