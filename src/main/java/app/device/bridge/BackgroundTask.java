/*
 * Runs one of several unrelated jobs chosen by kind, and casts its three Object fields to whatever
 * that job needs. Kind 0 prints to a USB printer on a worker thread; it asks for permission
 * through a kind 1 task posted to the main handler and waits on a latch that PermissionReceiver
 * answers. Kind 2 reports a channel error, kind 3 starts emoji font loading and kind 4 sends a
 * channel message. Kinds 5 and 6 forward WebViewClient callbacks over a message channel, kind 7
 * refreshes a media period queue, kind 8 releases an AudioTrack and any other kind updates a text
 * field.
 */
package app.device.bridge;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import analytics.AnalyticsHub;

import app.bridge.FlutterApiHost;

import audiosink.ReleaseListener;

import audiotrack.TrackReleaser;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import androidx.core.content.ContextCompat;

import kotlin.Pair;

import emoji.ExecutorCallback;
import emoji.FontLoader;
import emoji.ProviderConfig;
import emoji.ProviderLoader;

import errors.ErrorFactory;

import fonts.ProviderLookup;

import handlers.ResultLambda;

import com.google.common.collect.ImmutableList;

import kotlin.collections.CollectionsKt;

import loading.LoadCallback;

import media.PlayerHandle;

import mediasource.PeriodId;

import io.flutter.plugin.common.BasicMessageChannel;

import playback.PlayerBase;
import playback.PlayerCore;

import plugins.ChannelPlugin;

import runnables.ChannelRunnable;
import runnables.TaskRunnable;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import textinput.FieldNode;
import textinput.FieldRenderer;
import textinput.FieldState;
import textinput.FormField;
import textinput.LayoutCache;
import textinput.TextLayout;

import tracking.PeriodQueueTracker;

import webviewbridge.NativeInstanceRegistry;
import webviewbridge.ReplyHandler;
import webviewbridge.WebViewCallbackHolder;
import webviewbridge.WebViewClientApi;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final Object extra;

    public final int kind;

    /**
     * Builds a kind 2 task that delivers the given code and message as an error on channel, with
     * null details.
     */
    public BackgroundTask(MethodChannel.Result channel, String code, String msg) {
        this.kind = 2;
        target = channel;
        payload = code;
        extra = msg;
    }

    /**
     * Field roles depend on kind, and each case below casts payload, extra and target to its own
     * types. A mismatched kind therefore fails with a ClassCastException when the task runs.
     */
    public BackgroundTask(Object payload, Object extra, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
        this.target = target;
    }

    @Override
    public final void run() {
        // Everything runs inside one try so that checked exceptions, such as an interrupted latch
        // wait in kind 0, can leave run() through rethrow.
        try {
            switch (kind) {
            case 0: {
                UsbPrinterPlugin plugin = (UsbPrinterPlugin) payload;
                byte[] bytes = (byte[]) extra;
                MethodChannel.Result channel = (MethodChannel.Result) target;
                Handler handler = plugin.mainHandler;
                // Only the first printer found is used. With none attached, the job reports
                // NO_PRINTER and stops.
                UsbPrinterTarget selected = (UsbPrinterTarget) CollectionsKt.firstOrNull(plugin.findPrinters());
                if (selected == null) {
                    UsbPrinterPlugin.reportError(plugin, channel, "NO_PRINTER",
                            "no USB printer connected");
                    return;
                }
                UsbInterface iface = selected.iface;
                UsbDevice device = selected.device;
                String deviceName = UsbPrinterPlugin.displayName(device);
                UsbManager usbManager = plugin.getUsbManager();
                boolean hasPermission = usbManager.hasPermission(device);
                if (!hasPermission) {
                    // A one-shot latch plus a flag lets this worker thread block until
                    // PermissionReceiver hears the permission reply, and then read whether
                    // permission was granted.
                    CountDownLatch latch = new CountDownLatch(1);
                    BooleanRef granted = new BooleanRef();
                    PermissionReceiver permissionReceiver = new PermissionReceiver(granted, latch);
                    Context context = plugin.context;
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    // The receiver is registered before the request is sent, so a reply that comes
                    // back quickly cannot be missed.
                    ContextCompat.registerReceiver(context, permissionReceiver,
                            new IntentFilter("com.zalvanex.group.digitalsignage.new_ds.USB_PRINTER_PERMISSION"),
                            Context.RECEIVER_NOT_EXPORTED);
                    try {
                        // From SDK 31 the intent must also be mutable, so that the USB service can
                        // add the permission extra.
                        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            flag |= PendingIntent.FLAG_MUTABLE;
                        }
                        Intent permissionIntent = new Intent("com.zalvanex.group.digitalsignage.new_ds.USB_PRINTER_PERMISSION");
                        Context ctx = plugin.context;
                        if (ctx == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        // Limiting the broadcast to this app's own package keeps it from being
                        // delivered to other apps.
                        Intent intent = permissionIntent.setPackage(ctx.getPackageName());
                        Intrinsics.checkNotNullExpressionValue(intent, "setPackage(...)");
                        Context ctx2 = plugin.context;
                        if (ctx2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        PendingIntent broadcast = PendingIntent.getBroadcast(ctx2, 0, intent, flag);
                        // requestPermission is issued from the main handler by a kind 1 task while
                        // this thread waits up to 60 seconds. A timeout is not treated as a
                        // failure by itself.
                        handler.post(new BackgroundTask(usbManager, device, broadcast, 1));
                        latch.await(60L, TimeUnit.SECONDS);
                    } finally {
                        try {
                            Context ctx3 = plugin.context;
                            if (ctx3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            ctx3.unregisterReceiver(permissionReceiver);
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    // Permission counts as given if the broadcast said so or if the manager now
                    // reports it. A lost or late reply therefore still lets printing go ahead when
                    // the user agreed.
                    if (!granted.element && !usbManager.hasPermission(device)) {
                        UsbPrinterPlugin.reportError(plugin, channel, "NO_PERMISSION",
                                "USB permission denied for ".concat(deviceName));
                        return;
                    }
                }
                UsbDeviceConnection connection = plugin.getUsbManager().openDevice(device);
                if (connection == null) {
                    UsbPrinterPlugin.reportError(plugin, channel, "OPEN_FAILED",
                            "could not open ".concat(deviceName));
                    return;
                }
                try {
                    // Passing true asks the platform to detach any kernel driver holding the
                    // interface.
                    boolean claimed = connection.claimInterface(iface, true);
                    if (!claimed) {
                        UsbPrinterPlugin.reportError(plugin, channel, "OPEN_FAILED",
                                "could not claim ".concat(deviceName));
                        return;
                    }
                    Set supported = UsbPrinterPlugin.supportedDevices;
                    // Supported devices are looked up by a (vendor id, product id) pair.
                    boolean isSupported = supported.contains(new Pair(
                            device.getVendorId(), device.getProductId()));
                    byte[] data;
                    // Listed devices take the payload XOR-encoded with 0xA5.
                    if (isSupported) {
                        // Encoding writes into a new array, so the caller's bytes stay unchanged.
                        // Byte counts in messages use the original length, which equals the
                        // encoded length.
                        int cap = bytes.length;
                        data = new byte[cap];
                        for (int i = 0; i < cap; i++) {
                            data[i] = (byte) (bytes[i] ^ 165);
                        }
                    } else {
                        data = bytes;
                    }
                    // Data goes out in chunks of at most 1024 bytes, each with a 5000 ms timeout,
                    // and the offset advances by the count actually sent. For 2500 bytes that are
                    // fully accepted, the chunks are 1024, 1024 and 452, with two 8 ms pauses and
                    // none after the last chunk.
                    int offset = 0;
                    while (offset < data.length) {
                        int chunkLen = Math.min(1024, data.length - offset);
                        int sent = connection.bulkTransfer(
                                selected.out, data, offset, chunkLen, 5000);
                        // A zero or negative result covers a timeout or an error. It stops the job
                        // and reports how far the transfer got.
                        if (sent <= 0) {
                            String msg = deviceName + " stopped at " + offset + " of " + bytes.length + " bytes";
                            UsbPrinterPlugin.reportError(plugin, channel, "WRITE_FAILED", msg);
                            return;
                        }
                        offset += sent;
                        if (offset < data.length) {
                            Thread.sleep(8L);
                        }
                    }
                    Object[] args = new Object[4];
                    args[0] = Integer.valueOf(device.getVendorId());
                    args[1] = Integer.valueOf(device.getProductId());
                    args[2] = Integer.valueOf(iface.getInterfaceClass());
                    args[3] = isSupported ? "XOR A5 encoded" : "plain";
                    // Ids print as four lowercase hex digits, so vendor 4660 and product 10 on an
                    // unlisted device give "(1234:000a, interface class ..., plain)".
                    String formatted = String.format("(%04x:%04x, interface class %d, %s)", Arrays.copyOf(args, args.length));
                    String msg2 = "sent " + bytes.length + " bytes to " + deviceName + " " + formatted;
                    Log.d("USB_PRINTER", msg2);
                    // Success is posted back to the main handler together with the device name.
                    handler.post(new ChannelRunnable(channel, 2, deviceName));
                } catch (Exception e) {
                    String msg = e.getMessage();
                    if (msg == null) {
                        msg = e.toString();
                    }
                    UsbPrinterPlugin.reportError(plugin, channel, "WRITE_FAILED", msg);
                } finally {
                    try {
                        connection.releaseInterface(iface);
                    } catch (Exception e) {
                        // ignored
                    }
                    connection.close();
                }
                return;
            }
            case 1: {
                UsbManager manager = (UsbManager) payload;
                UsbDevice device = (UsbDevice) extra;
                PendingIntent pi = (PendingIntent) target;
                // Runs on the main handler's thread. The reply arrives later as a broadcast
                // through the PendingIntent.
                manager.requestPermission(device, pi);
                return;
            }
            case 2: {
                MethodChannel.Result channel = (MethodChannel.Result) target;
                String code = (String) payload;
                String msg = (String) extra;
                channel.error(code, msg, null);
                return;
            }
            case 3: {
                ProviderLoader providerLoader = (ProviderLoader) payload;
                LoadCallback loadCallback = (LoadCallback) extra;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) target;
                try {
                    // A missing provider is thrown as an exception so that it takes the same path
                    // as any load error: the callback gets onFailed and the executor is shut down.
                    ProviderConfig config = ProviderLookup.find(providerLoader.context);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontLoader fontLoader = config.loader;
                    // The loader's executor is swapped under the loader's own lock before loading.
                    // The callback is then wrapped together with that same executor.
                    synchronized (fontLoader.lock) {
                        fontLoader.executor = executor;
                    }
                    config.loader.load(new ExecutorCallback(loadCallback, executor));
                } catch (Throwable error) {
                    loadCallback.onFailed(error);
                    executor.shutdown();
                }
                return;
            }
            case 4: {
                ChannelPlugin receiver = (ChannelPlugin) payload;
                String method = (String) extra;
                Object arg = target;
                MethodChannel channel = receiver.channel;
                // With no channel attached, the message is dropped silently. Null is passed in
                // place of a reply callback.
                if (channel != null) {
                    channel.invokeMethod(method, arg, null);
                }
                return;
            }
            case 5: {
                WebViewCallbackHolder webViewClient = (WebViewCallbackHolder) payload;
                WebView view = (WebView) extra;
                ClientCertRequest request = (ClientCertRequest) target;
                ResultLambda emptyCallback = new ResultLambda(3);
                WebViewClientApi clientApi = webViewClient.api;
                FlutterApiHost api = clientApi.host;
                NativeInstanceRegistry registry = (NativeInstanceRegistry) api.instanceManager;
                // If the instance manager does not know this client instance, the callback is
                // abandoned without sending anything.
                if (!registry.contains(webViewClient)) {
                    ErrorFactory.create(
                            "missing-instance-error",
                            "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                            "");
                    return;
                }
                BinaryMessenger messenger = api.binaryMessenger;
                MessageCodec codec = api.getCodec();
                String name = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest";
                BasicMessageChannel messageChannel = new BasicMessageChannel(messenger, name, codec, null);
                ReplyHandler replyHandler = new ReplyHandler(16, emptyCallback);
                // Arguments travel as a three-item list in this order: the client instance, the
                // WebView and the request.
                messageChannel.send(CollectionsKt.listOf(webViewClient, view, request), replyHandler);
                return;
            }
            case 6: {
                WebViewCallbackHolder webViewClient = (WebViewCallbackHolder) payload;
                WebView view = (WebView) extra;
                WebResourceRequest request = (WebResourceRequest) target;
                ResultLambda emptyCallback = new ResultLambda(3);
                WebViewClientApi clientApi = webViewClient.api;
                FlutterApiHost api = clientApi.host;
                NativeInstanceRegistry registry = (NativeInstanceRegistry) api.instanceManager;
                // Follows the same flow as kind 5, but for requestLoading, with a different
                // channel name and reply handler id.
                if (!registry.contains(webViewClient)) {
                    ErrorFactory.create(
                            "missing-instance-error",
                            "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                            "");
                    return;
                }
                BinaryMessenger messenger = api.binaryMessenger;
                MessageCodec codec = api.getCodec();
                String name = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading";
                BasicMessageChannel messageChannel = new BasicMessageChannel(messenger, name, codec, null);
                ReplyHandler replyHandler = new ReplyHandler(17, emptyCallback);
                messageChannel.send(CollectionsKt.listOf(webViewClient, view, request), replyHandler);
                return;
            }
            case 7: {
                PlayerCore playerCore = (PlayerCore) payload;
                ImmutableList.Builder source = (ImmutableList.Builder) extra;
                PeriodId periodId = (PeriodId) target;
                AnalyticsHub hub;
                PeriodQueueTracker tracker;

                hub = playerCore.analytics;
                ImmutableList periods = source.build();
                tracker = hub.queueTracker;
                PlayerHandle player = hub.player;

                player.getClass();
                tracker.getClass();
                // The queue is replaced by a frozen copy of the new period list. Head and selected
                // move only when the list is non-empty; otherwise they keep their old values.
                tracker.queue = ImmutableList.copyOf(periods);
                if (!periods.isEmpty()) {
                    tracker.head = (PeriodId) periods.get(0);
                    // getClass() here only forces a null check, so a null period id throws before
                    // selected is set.
                    periodId.getClass();
                    tracker.selected = periodId;
                }
                // The current period is resolved only while none is set.
                if (tracker.current == null) {
                    tracker.current = PeriodQueueTracker.resolveCurrent(player, tracker.queue,
                            tracker.head, tracker.info);
                }

                // The tracker is then refreshed from a new snapshot of the player.
                tracker.update(((PlayerBase) player).snapshot());
                return;
            }
            case 8: {
                AudioTrack track = (AudioTrack) payload;
                Handler returnHandler = (Handler) extra;
                ReleaseListener listener = (ReleaseListener) target;
                try {
                    // flush drops queued audio before release frees the track.
                    track.flush();
                    track.release();
                } finally {
                    // The listener is notified only if the handler's looper thread is still alive,
                    // so a dead thread never gets a post.
                    if (returnHandler.getLooper().getThread().isAlive()) {
                        returnHandler.post(new TaskRunnable(23, listener));
                    }
                    // A shared count of pending releases guards the executor, and the release that
                    // takes the count to zero shuts the executor down and clears the field. With
                    // two releases pending, the first leaves the count at 1 and the second shuts
                    // the executor down.
                    synchronized (TrackReleaser.releaseLock) {
                        if (--TrackReleaser.pendingReleaseCount == 0) {
                            ExecutorService es = TrackReleaser.releaseExecutor;
                            es.getClass();
                            es.shutdown();
                            TrackReleaser.releaseExecutor = null;
                        }
                    }
                }
                return;
            }
            default: {
                FormField formField = (FormField) payload;
                String text = (String) extra;
                FieldNode fieldNode = (FieldNode) target;
                // New text is stored in the field state first. A layout from the node, if there is
                // one, is cached under the node's key and marks the renderer dirty, and the
                // renderer is refreshed either way.
                FieldState state = (FieldState) formField.owner.state;
                FieldRenderer holder = state.renderer;
                state.text = text;
                TextLayout layout = fieldNode.layout();
                if (layout != null) {
                    LayoutCache cache = holder.cache;
                    int key = fieldNode.key();
                    cache.store.layouts.put(key, layout);
                    holder.dirty = true;
                }
                holder.refresh();
            }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
