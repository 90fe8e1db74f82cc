// Stand-in for Flutter's host view (FlutterView): only the members this app calls.
package embedding;

import android.content.Context;
import android.widget.FrameLayout;

public class HostView extends FrameLayout {
    public HostView(Context context) { super(context); }
}
