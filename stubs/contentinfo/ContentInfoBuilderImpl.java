// Stand-in for AndroidX ContentInfoCompat's compat builder: only the members this app calls.
package contentinfo;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class ContentInfoBuilderImpl implements ContentInfoBuilder {
    public ClipData clip;
    public int source;
    private Uri linkUri;
    private Bundle extras;

    public void setLinkUri(Uri linkUri) { this.linkUri = linkUri; }

    public void setExtras(Bundle extras) { this.extras = extras; }

    /**
     * This returns a platform ContentInfo, while AndroidX's builder returns ContentInfoCompat.
     */
    public ContentInfo build() {
        return new ContentInfo.Builder(clip, source).setLinkUri(linkUri).setExtras(extras).build();
    }
}
