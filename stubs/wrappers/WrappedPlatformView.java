// Stand-in for the plugins' PlatformView wrapper: shows a native View inside the Flutter UI.
package wrappers;

import android.view.View;
import io.flutter.plugin.platform.PlatformView;

public class WrappedPlatformView implements PlatformView {
    private final View view;

    public WrappedPlatformView(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void dispose() {
    }
}
