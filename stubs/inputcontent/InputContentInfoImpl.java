// Stand-in for AndroidX InputContentInfoCompat's platform impl: only the members this app calls.
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoImpl {
    private final InputContentInfo info;

    public InputContentInfoImpl(InputContentInfo info) { this.info = info; }

    public Object getInputContentInfo() { return info; }

    public Uri getContentUri() { return info.getContentUri(); }

    public ClipDescription getDescription() { return info.getDescription(); }

    public Uri getLinkUri() { return info.getLinkUri(); }

    public void requestPermission() { info.requestPermission(); }
}
