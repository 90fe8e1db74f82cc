/*
 * Robolectric tests for the webview bridge pieces. They cover how ViewFactory resolves registry
 * entries, how PigeonApiHandler replies, which reply kinds reach CallbackHolder or only the log,
 * and what BackgroundTask sends for kinds 4, 5 and 6. They also cover how CallbackHandler mode 1
 * settles a JavaScript prompt. Handlers registered on the dart messenger append whatever other
 * messengers send into got, so got records, in order, what crossed the channel. The ErrorReporter
 * and FlutterApiHost log entries checked with ShadowLog show failures that produce no reply.
 */
package app.device.bridge;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.webkit.*;
import app.bridge.FlutterApiHost;
import instances.InstanceRegistry;
import io.flutter.plugin.common.*;
import io.flutter.plugin.platform.PlatformView;
import java.lang.reflect.Proxy;
import java.security.*;
import java.security.cert.X509Certificate;
import java.util.*;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import pigeon.*;
import plugins.ChannelPlugin;
import webviewbridge.*;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final List<Object> got = new ArrayList<>();
    /**
     * Other messengers are built around dart in these tests, and handlers set on dart receive what
     * those messengers send.
     */
    final BinaryMessenger dart = new BinaryMessenger(null);

    @Test
    public void viewFactoryKind2() {
        InstanceRegistry reg = new InstanceRegistry();
        View view = new View(ctx);
        PlatformView pv = new PlatformView() {
            public View getView() { return null; }
            public void dispose() {}
        };
        // The ids hold a PlatformView, a plain View and a String, one for each branch of create.
        reg.add(pv, 1);
        reg.add(view, 2);
        reg.add("x", 3);
        ViewFactory f = new ViewFactory(reg);
        // Id 1 returns the stored PlatformView itself. Id 2 returns a wrapper whose getView gives
        // back the stored View. Id 3 holds neither and must throw IllegalStateException with a
        // message ending in the id and the object.
        assertSame(pv, f.create(ctx, 0, 1));
        assertSame(view, f.create(ctx, 0, 2).getView());
        try {
            f.create(ctx, 0, 3);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().endsWith(": 3, x"));
        }
    }

    @Test
    public void onMessageRepliesNullOrError() {
        HostApi ok = (id, cb) -> got.add(id);
        HostApi bad = (id, cb) -> { throw new PigeonError("c", "m", "d"); };
        // Both calls pass the message [5]. A success reply is a one-element list holding null, and
        // a thrown PigeonError becomes the list [code, message, details].
        new PluginDispatcher(0, new PigeonApiHandler(ok)).onMessage(List.of(5L), got::add);
        new PluginDispatcher(0, new PigeonApiHandler(bad)).onMessage(List.of(5L), got::add);
        // The expected order is the id recorded by ok, then ok's reply, then bad's error reply.
        assertEquals(List.of(5L, Arrays.asList((Object) null), List.of("c", "m", "d")), got);
    }

    @Test
    public void replyKindsFailCallbacks() {
        Function1<Object, Object> cb = got::add;
        // Kind 22 turns a three-element error reply into a PromptResult whose exception is a
        // PigeonError with those fields. Kind 27 turns [null] into a PromptResult with an
        // exception naming FileChooserParams. Kind 99 with null never calls the callback, hence a
        // size of 2.
        new PluginDispatcher(22, new CallbackHolder(cb)).reply(List.of("c", "m", "d"));
        new PluginDispatcher(27, new CallbackHolder(cb)).reply(Arrays.asList((Object) null));
        new PluginDispatcher(99, new CallbackHolder(cb)).reply(null);
        assertEquals(2, got.size());
        PigeonError sent = (PigeonError) ((PromptResult) got.get(0)).exception;
        assertEquals("c m d", sent.code + " " + sent.getMessage() + " " + sent.details);
        Throwable channel = ((PromptResult) got.get(1)).exception;
        assertTrue(channel.getMessage().contains("FileChooserParams"));
        // A null reply for a removal request reaches no callback. Instead it logs a PigeonError
        // coded channel-error under ErrorReporter, and a registrar message ending in the
        // identifier 7.
        new PluginDispatcher(21, new RemovalRequest(7)).reply(null);
        assertEquals("channel-error", ((PigeonError) ShadowLog.getLogsForTag("ErrorReporter").get(0).throwable).code);
        assertTrue(ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").get(0).msg.endsWith("identifier: 7"));
    }

    @Test
    public void kind4SendsOnPluginChannel() {
        ChannelPlugin plugin = new ChannelPlugin();
        plugin.channel = new MethodChannel(new BinaryMessenger(dart), "ch");
        // The handler records the method name joined with its arguments, so "go" with 1 gives
        // "go1".
        dart.setMessageHandler("ch", (m, r) -> got.add(((MethodCall) m).method + ((MethodCall) m).arguments));
        new BackgroundTask(plugin, "go", 1, 4).run();
        // A ChannelPlugin whose channel was never set sends nothing and does not throw, so only
        // the first task shows up.
        new BackgroundTask(new ChannelPlugin(), "go", 2, 4).run();
        assertEquals(List.of("go1"), got);
    }

    @Test
    public void webViewClientCallbacksReachDart() {
        NativeInstanceRegistry reg = new NativeInstanceRegistry();
        WebViewCallbackHolder client = new WebViewCallbackHolder(
                new WebViewClientApi(new FlutterApiHost(reg, new BinaryMessenger(dart))));
        for (String n : List.of("onReceivedClientCertRequest", "requestLoading")) {
            dart.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.WebViewClient." + n,
                    (m, r) -> got.add(List.of(n, m)));
        }
        WebView view = new WebView(ctx);
        ClientCertRequest cert = new ClientCertRequest() {
            public String[] getKeyTypes() { return null; }
            public Principal[] getPrincipals() { return null; }
            public String getHost() { return null; }
            public int getPort() { return 0; }
            public void proceed(PrivateKey k, X509Certificate[] c) {}
            public void ignore() {}
            public void cancel() {}
        };
        // The proxy answers equals(x) with o == x, so the request equals only itself, which the
        // final list comparison relies on.
        WebResourceRequest req = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (o, m, a) -> a != null && o == a[0]);
        new BackgroundTask(client, view, cert, 5).run();
        // Until the client is registered in the registry, kind 5 sends nothing.
        assertTrue(got.isEmpty());
        reg.add(client, 0);
        new BackgroundTask(client, view, cert, 5).run();
        new BackgroundTask(client, view, req, 6).run();
        // Each message carries the client, the WebView and the request object, in that order, on
        // the channel named after the callback.
        assertEquals(List.of(List.of("onReceivedClientCertRequest", List.of(client, view, cert)),
                List.of("requestLoading", List.of(client, view, req))), got);
    }

    @Test
    public void promptModeAnswersJsPrompt() {
        PromptOwner owner = new PromptOwner(new WebViewClientApi(new FlutterApiHost(null, null)));
        JsPromptResult confirm = new JsPromptResult(r -> got.add(((JsPromptResult) r).getStringResult()));
        JsPromptResult cancel = new JsPromptResult(r -> got.add(r.getResult()));
        // In mode 1, a result with text "hi" confirms the prompt with that text. A result with
        // neither text nor error cancels it.
        new CallbackHandler(owner, 1, confirm).invoke(new PromptResult("hi", null));
        new CallbackHandler(owner, 1, cancel).invoke(new PromptResult(null, null));
        // A result carrying an exception logs its simple class name and message under
        // FlutterApiHost instead of confirming.
        new CallbackHandler(owner, 1, cancel).invoke(new PromptResult(null, new IllegalStateException("boom")));
        assertEquals(List.of("hi"), got);
        // The cancellation is checked through Robolectric's ShadowJsResult rather than through
        // got, which holds only the confirmed text.
        assertTrue(((org.robolectric.shadows.ShadowJsResult) org.robolectric.shadow.api.Shadow.extract(cancel)).wasCancelled());
        assertEquals("IllegalStateException: boom", ShadowLog.getLogsForTag("FlutterApiHost").get(0).msg);
    }
}
