/*
 * Robolectric tests for small bridge helpers, each run through its public entry point with real
 * framework objects from the Robolectric application. They cover BackgroundTask kinds 3 and 9,
 * PermissionReceiver in its volume and package-install roles, and static insets and notification
 * helpers. got gathers whatever the callbacks deliver.
 */
package app.device.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowInsets;
import apiclient.ClientState;
import availability.UpdateSession;
import channels.EventEmitter;
import com.zalvanex.group.digitalsignage.new_ds.OverlayService;
import emoji.ProviderLoader;
import io.flutter.plugin.common.EventChannel;
import java.util.*;
import java.util.concurrent.*;
import loading.LoadCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import results.ConnectionCallbacks;
import textinput.*;

@RunWith(RobolectricTestRunner.class)
public class HelperPartsTest {
    Application app = RuntimeEnvironment.getApplication();
    List<Object> got = new ArrayList<>();

    @Test
    public void emojiLoadFailsWithoutProviderAndTextFieldTakesLayout() {
        // A one-thread pool is handed to the task, and the test expects it shut down once the load
        // has finished.
        ThreadPoolExecutor ex = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new BackgroundTask(new ProviderLoader(app), new LoadCallback() {
            public void onLoaded(Typeface f) { got.add(f); }
            public void onFailed(Throwable t) { got.add(t.getMessage()); }
        }, ex, 3).run();
        // Robolectric has no emoji font provider, so the load fails with this message and onLoaded
        // is never called.
        assertEquals(Collections.singletonList("EmojiCompat font provider not available on this device."), got);
        assertTrue(ex.isShutdown());

        FieldState state = new FieldState(new FieldRenderer());
        TextLayout layout = new TextLayout();
        // Kind 9 sets the field text to "hi", caches the layout under node id 7, marks the
        // renderer dirty and refreshes it once.
        new BackgroundTask(new FormField(new FormField.Owner(state)), "hi", new FieldNode(7, layout), 9).run();
        assertEquals("hi", state.text);
        assertSame(layout, state.renderer.cache.store.layouts.get(7));
        assertTrue(state.renderer.dirty);
        assertEquals(1, state.renderer.refreshes);
    }

    @Test
    public void receiverEmitsVolumeAndClosesUpdateSession() {
        AudioManager am = app.getSystemService(AudioManager.class);
        // Music volume at its maximum makes the emitted value 1.0; the empty intent is enough
        // because the receiver reads the volume from AudioManager.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        new PermissionReceiver(new EventEmitter(new EventChannel.EventSink() {
            public void success(Object v) { got.add(v); }
            public void error(String c, String m, Object d) {}
        }), am).onReceive(app, new Intent());
        assertEquals(Collections.singletonList(1.0), got);

        Handler h = new Handler(Looper.getMainLooper());
        ClientState client = new ClientState(new ClientState.Manager(h));
        client.pendingConnection.set("c");
        AlertDialog dialog = new AlertDialog.Builder(Robolectric.setupActivity(Activity.class)).create();
        dialog.show();
        // Only an added package:com.google.android.gms clears the pending connection, posts
        // message 3 to the handler, dismisses the dialog and unregisters the receiver; any other
        // package changes nothing.
        PermissionReceiver r = new PermissionReceiver(new UpdateSession(new ConnectionCallbacks(client), dialog));
        // holder is set to the app the receiver is registered with, so the receiver can be removed
        // from it.
        r.holder = app;
        app.registerReceiver(r, new IntentFilter(Intent.ACTION_PACKAGE_ADDED));
        r.onReceive(app, new Intent().setData(Uri.parse("package:other")));
        assertEquals("c", client.pendingConnection.get());
        r.onReceive(app, new Intent().setData(Uri.parse("package:com.google.android.gms")));
        assertNull(client.pendingConnection.get());
        assertTrue(h.hasMessages(3));
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED)).isEmpty());
    }

    @Test
    public void staticHelpers() {
        WindowInsets.Builder b = PlatformInsetsHelper.newWindowInsetsBuilder();
        PlatformInsetsHelper.applySystemWindowInsets(b, Insets.of(1, 2, 3, 4));
        PlatformInsetsHelper.applyTappableElementInsets(b, Insets.of(0, 5, 0, 0));
        // The copy keeps both the system window insets and the tappable element insets.
        WindowInsets w = PlatformInsetsHelper.copyWindowInsetsBuilder(b.build()).build();
        assertEquals(Insets.of(1, 2, 3, 4), w.getSystemWindowInsets());
        assertEquals(Insets.of(0, 5, 0, 0), w.getTappableElementInsets());

        NotificationChannel geo = NotificationHelper.createGeolocatorChannel("n");
        NotificationHelper.setPrivateLockscreen(geo);
        // The geolocator channel comes out with importance NONE, and setPrivateLockscreen makes
        // its lock-screen visibility private.
        assertEquals(NotificationManager.IMPORTANCE_NONE, geo.getImportance());
        assertEquals(Notification.VISIBILITY_PRIVATE, geo.getLockscreenVisibility());
        OverlayService s = Robolectric.buildService(OverlayService.class).get();
        Notification n = NotificationHelper.createNotificationBuilder(s).build();
        // The overlay service's builder is tied to the overlay channel's id.
        assertEquals(NotificationHelper.createOverlayChannel().getId(), n.getChannelId());
        PlatformInsetsHelper.startForegroundNotification(s, n);
        assertSame(n, shadowOf(s).getLastForegroundNotification());
        // The foreground notification is started with id 1.
        assertEquals(1, shadowOf(s).getLastForegroundNotificationId());
    }
}
