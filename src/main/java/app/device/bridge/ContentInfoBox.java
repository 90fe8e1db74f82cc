/*
 * Each constructor fills only its own field: the first sets info and the second sets builder, so
 * setLinkUri, setExtras and build need an instance made from a clip, and each of them goes
 * straight to the platform builder.
 */
package app.device.bridge;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import contentinfo.ContentInfoBuilder;

// Holds committed input content info, or builds a platform ContentInfo from a clip (API 31+).
public final class ContentInfoBox implements ContentInfoBuilder {
    public Object info;
    private ContentInfo.Builder builder;

    public ContentInfoBox(Object info) {
        this.info = info;
    }

    public ContentInfoBox(ClipData clip, int source) {
        builder = new ContentInfo.Builder(clip, source);
    }

    public void setLinkUri(Uri linkUri) { builder.setLinkUri(linkUri); }

    public void setExtras(Bundle extras) { builder.setExtras(extras); }

    public ContentInfo build() { return builder.build(); }
}
