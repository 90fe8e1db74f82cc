// Stand-in for AndroidX DefaultEmojiCompatConfig: finds a system emoji font provider, or null.
package fonts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.provider.FontRequest;

import emoji.FontLoader;
import emoji.ProviderConfig;

/**
 * Unlike AndroidX, takes the first system provider and builds a request without signing
 * certificates.
 */
public final class ProviderLookup {
    public static ProviderConfig find(Context context) {
        for (ResolveInfo r : context.getPackageManager().queryIntentContentProviders(
                new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            ProviderInfo p = r.providerInfo;
            if (p != null && p.applicationInfo != null && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new ProviderConfig(new FontLoader(context,
                        new FontRequest(p.authority, p.packageName, "emojicompat-emoji-font")));
            }
        }
        return null;
    }
}
