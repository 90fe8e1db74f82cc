/*
 * Robolectric tests for three unrelated pieces. PluginDispatcher kind 0 commits keyboard content
 * to a TextInputView. Kind 15 turns a JSON key reply into a boolean for a KeyEventResponder.
 * ItemComparator orders PrefetchTask objects. Each test builds its own objects, so no state is
 * shared between them.
 */
package app.device.bridge;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.inputmethod.InputContentInfo;
import androidx.recyclerview.widget.RecyclerView;
import inputcontent.InputContentInfoImpl;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefetch.PrefetchTask;
import widget.TextInputView;

@RunWith(RobolectricTestRunner.class)
public class InputPartsTest {
    @Test
    public void commitContentReachesViewWithLinkAndExtras() {
        Uri uri = Uri.parse("content://img/1"), link = Uri.parse("https://x/1");
        InputContentInfo platform = new InputContentInfo(uri, new ClipDescription("i", new String[] {"image/png"}), link);
        TextInputView view = new TextInputView(RuntimeEnvironment.getApplication());
        ContentInfo[] got = new ContentInfo[1];
        // Returning null from an OnReceiveContentListener tells the platform that the whole
        // payload was consumed; the lambda also keeps the payload so the test can inspect it.
        view.setOnReceiveContentListener(new String[] {"image/*"}, (v, p) -> { got[0] = p; return null; });
        // The platform InputContentInfo is wrapped twice, first by InputContentInfoImpl and then
        // by ContentInfoBox, before it reaches the dispatcher; true means the commit was accepted.
        assertTrue(new PluginDispatcher(0, view).onCommitContent(new ContentInfoBox(new InputContentInfoImpl(platform)), 1, null));
        assertEquals(uri, got[0].getClip().getItemAt(0).getUri());
        assertEquals(link, got[0].getLinkUri());
        // 2 is the value of ContentInfo.SOURCE_INPUT_METHOD, so the content must be marked as
        // coming from a keyboard.
        assertEquals(2, got[0].getSource());
        // assertSame checks that the extras carry the same platform object under the AndroidX key,
        // not a copy of it.
        assertSame(platform, got[0].getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }

    @Test
    public void keyReplyHandledOnlyFromReadableJson() throws Exception {
        List<Boolean> seen = new ArrayList<>();
        // The cast makes seen::add fit the KeyEventResponder interface, so each boolean the
        // responder receives is appended to seen in call order.
        PluginDispatcher source = new PluginDispatcher(0, (keyboard.KeyEventResponder) seen::add);
        // Only a readable "handled": true yields true. An object without the key and a null reply
        // both yield false rather than being skipped or throwing, so the list holds exactly three
        // entries.
        new PluginDispatcher(15, source).reply(new JSONObject("{\"handled\":true}"));
        new PluginDispatcher(15, source).reply(new JSONObject("{}"));
        new PluginDispatcher(15, source).reply(null);
        assertEquals(Arrays.asList(true, false, false), seen);
    }

    /**
     * Passing false for rv leaves recyclerView null, which is the case the comparator must push to
     * the end.
     */
    static PrefetchTask task(boolean rv, boolean immediate, int velocity, int distance) {
        PrefetchTask t = new PrefetchTask();
        t.recyclerView = rv ? new RecyclerView(RuntimeEnvironment.getApplication()) : null;
        t.immediate = immediate;
        t.velocity = velocity;
        t.distance = distance;
        return t;
    }

    @Test
    public void prefetchTasksOrdered() {
        // Expected order traced: a task with no RecyclerView goes last even though it is immediate
        // with velocity 9. Among the rest, immediate comes first (now). Higher velocity comes
        // before lower (far at 5 before slow at 3, despite far's larger distance). At equal
        // velocity, the smaller distance wins (near at 1 before far at 9).
        PrefetchTask none = task(false, true, 9, 0), far = task(true, false, 5, 9), near = task(true, false, 5, 1),
                slow = task(true, false, 3, 0), now = task(true, true, 0, 0);
        List<PrefetchTask> list = new ArrayList<>(Arrays.asList(none, far, slow, near, now));
        list.sort(new ItemComparator(1));
        assertEquals(Arrays.asList(now, near, far, slow, none), list);
    }
}
