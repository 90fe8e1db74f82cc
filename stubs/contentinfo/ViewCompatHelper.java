// Stand-in for AndroidX ViewCompat: only the members this app calls.
package contentinfo;

import android.view.ContentInfo;
import android.view.View;

public final class ViewCompatHelper {
    // Returns the part of the payload the view did not consume, or null.
    public static ContentInfo performReceiveContent(View view, ContentInfo payload) {
        return view.performReceiveContent(payload);
    }
}
