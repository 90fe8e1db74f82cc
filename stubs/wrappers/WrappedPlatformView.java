// Stand-in for the plugins' PlatformView wrapper: shows a native View inside the Flutter UI.
package wrappers;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import io.flutter.plugin.platform.PlatformView;
import media.Player;
import playback.PlayerImpl;

public class WrappedPlatformView implements PlatformView {
    private final View view;

    public WrappedPlatformView(View view) {
        this.view = view;
    }

    // A player's video view: a SurfaceView the player renders to
    public WrappedPlatformView(Context context, Player player) {
        this(new SurfaceView(context));
        ((PlayerImpl) player).surfaceView = (SurfaceView) view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void dispose() {
    }
}
