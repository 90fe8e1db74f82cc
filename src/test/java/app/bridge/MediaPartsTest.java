/*
 * Robolectric tests that drive media bridge classes through their entry points and assert on what
 * comes out. JUnit builds a new instance for each test, so player and got, which gathers the
 * replies and callbacks, start empty in each.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsHub;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import app.device.bridge.*;
import com.google.common.collect.ImmutableList;
import extractor.FlacStreamMetadata;
import io.flutter.plugin.platform.PlatformView;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import mediasource.PeriodId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import playback.*;
import shared.CueEncoder;
import source.TrackGroup;
import subtitle.*;
import audiotrack.TrackReleaser;
import trackselection.*;
import tracking.PeriodQueueTracker;
import videoplayer.*;

@RunWith(RobolectricTestRunner.class)
public class MediaPartsTest {
    final List<Object> got = new ArrayList<>();
    final PlayerImpl player = new PlayerImpl();

    @Test
    public void hostApiRepliesResultOrError() {
        DeviceOrderComparator api = new DeviceOrderComparator(player);
        player.position = 1234;
        player.audioGroups.add(List.of("en", "de"));
        // Going by the asserts, selector 7 replies [position], selector 0 selects audio track (0,
        // 1) and replies [null], and selector 99 replies the track list, which by then marks "de"
        // as selected.
        new MethodCallHandler(api, 7).onMessage(null, got::add);
        new MethodCallHandler(api, 0).onMessage(List.of(0L, 1L), got::add);
        new MethodCallHandler(api, 99).onMessage(null, got::add);
        // Track 5 of a two-track group fails Objects.checkIndex, so the reply is an error list
        // whose first item is the exception's simple class name.
        new MethodCallHandler(api, 0).onMessage(List.of(0L, 5L), got::add);
        assertEquals(List.of(1234L), got.get(0));
        assertEquals(Collections.singletonList(null), got.get(1));
        assertEquals(List.of(List.of(List.of(0L, 0L, "en", false), List.of(0L, 1L, "de", true))), got.get(2));
        assertEquals("IndexOutOfBoundsException", ((List<?>) got.get(3)).get(0));
    }

    @Test
    public void playerViewFactoryKind1() {
        PrinterCallHandler handler = new PrinterCallHandler();
        // The int key 3 widens to the long key under which the view factory finds the player for
        // view args 3.
        handler.players.put(3, new PlayerEntry(player));
        ViewFactory f = new ViewFactory(handler);
        PlatformView view = f.create(RuntimeEnvironment.getApplication(), 0, new ViewArgs(3));
        assertSame(player.surfaceView, view.getView());
        // No player is stored under 4, so creating that view throws NullPointerException.
        assertThrows(NullPointerException.class,
                () -> f.create(RuntimeEnvironment.getApplication(), 0, new ViewArgs(4)));
    }

    @Test
    public void flacTimeToSampleClamps() {
        PluginDispatcher d = new PluginDispatcher(0, new FlacStreamMetadata(44100, 100000));
        // From the asserts: 2 s at 44100 Hz is sample 88200, while 10 s would be sample 441000 and
        // is clamped to 99999, the last of 100000 samples.
        assertEquals(88200, d.timeUsToTargetTime(2_000_000));
        assertEquals(99999, d.timeUsToTargetTime(10_000_000));
    }

    @Test
    public void trackInfosInTrackOrder() {
        List<ImageTrackInfo> infos = new PluginDispatcher(0, new SelectorParameters())
                .create(2, new TrackGroup("f0", "f1"), new int[] {4, 0});
        assertEquals(List.of("f0", "f1"), List.of(infos.get(0).format, infos.get(1).format));
        assertTrue(infos.get(0).eligible);
        assertFalse(infos.get(1).eligible);
    }

    @Test
    public void subtitleSamplesWrittenFromSeekTime() {
        SubtitleExtractor em = new SubtitleExtractor();
        em.seekTimeUs = 5_000_000;
        PluginDispatcher d = new PluginDispatcher(17, em);
        // The 3 s cue starts before the 5 s seek time, so it is stored in samples, but only the 5
        // s sample reaches output, encoded from its duration and cues.
        d.accept(new CuesWithTiming(List.of("a"), 3_000_000, 1_000_000));
        d.accept(new CuesWithTiming(List.of("b"), 5_000_000, 1_000_000));
        assertEquals(2, em.samples.size());
        assertEquals(List.of(em.samples.get(1)), em.output);
        assertEquals(5_000_000, em.output.get(0).timeUs);
        assertArrayEquals(CueEncoder.encode(1_000_000, List.of("b")), em.output.get(0).data);
    }

    @Test
    public void kind7UpdatesPeriodQueue() {
        player.periodUid = "b";
        player.periodUids.addAll(List.of("a", "b"));
        AnalyticsHub hub = new AnalyticsHub(player);
        PeriodId a = new PeriodId("a"), b = new PeriodId("b"), sel = new PeriodId("a");
        // Kind 7 stores the built list as queue with its first item as head. It keeps the passed
        // sel object as selected, even though a has the same uid, and picks b as current, matching
        // the player's period uid "b".
        new BackgroundTask(new PlayerCore(hub), ImmutableList.builder().add(a, b), sel, 7).run();
        PeriodQueueTracker t = hub.queueTracker;
        assertEquals(List.of(a, b), t.queue);
        assertSame(a, t.head);
        assertSame(sel, t.selected);
        assertSame(b, t.current);
    }

    @Test
    public void kind8ReleasesTrackAndTellsListener() {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
        ExecutorService es = Executors.newSingleThreadExecutor();
        // The static release executor and a pending count of 1 are set first; the test expects the
        // release to leave that executor shut down and the static field null.
        TrackReleaser.releaseExecutor = es;
        TrackReleaser.pendingReleaseCount = 1;
        new BackgroundTask(track, new Handler(Looper.getMainLooper()), (audiosink.ReleaseListener) () -> got.add("released"), 8).run();
        // The listener is reached through the main-looper handler, so got holds "released" only
        // after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("released"), got);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertTrue(es.isShutdown());
        assertNull(TrackReleaser.releaseExecutor);
    }
}
