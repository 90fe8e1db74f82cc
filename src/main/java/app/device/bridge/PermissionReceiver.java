/*
 * Acts as one broadcast receiver with three behaviours picked by the constructor. Kind 0 answers
 * the USB print permission request made in BackgroundTask, storing the grant in a flag and
 * releasing the waiting latch. Kind 1 emits a value read from the AudioManager through AudioLevels
 * to an event emitter. Kind 2 reacts to a package broadcast by clearing a client's pending
 * connection, messaging its manager's handler, dismissing a dialog and unregistering itself.
 */
package app.device.bridge;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import apiclient.ClientState;

import audio.AudioLevels;

import availability.UpdateSession;

import channels.EventEmitter;

import results.ConnectionCallbacks;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CountDownLatch;

public final class PermissionReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object payload;
    public Object holder;

    public PermissionReceiver(EventEmitter emitter, AudioManager audioManager) {
        super();
        kind = 1;
        holder = emitter;
        payload = audioManager;
    }

    public PermissionReceiver(BooleanRef granted, CountDownLatch latch) {
        super();
        kind = 0;
        holder = granted;
        payload = latch;
    }

    /**
     * Leaves holder null. It must later be set to the registering Context, or the self-unregister
     * in kind 2 will not happen.
     */
    public PermissionReceiver(UpdateSession session) {
        super();
        kind = 2;
        payload = session;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
        case 0:
            Intrinsics.checkNotNullParameter(context, "c");
            Intrinsics.checkNotNullParameter(intent, "intent");
            String action = intent.getAction();
            // Other actions are ignored without counting down, which leaves the print worker to
            // wait out its timeout.
            if (Intrinsics.areEqual(action, "com.zalvanex.group.digitalsignage.new_ds.USB_PRINTER_PERMISSION")) {
                BooleanRef flag = (BooleanRef) holder;
                // The flag is written before countDown, so the thread released from await sees the
                // answer. A missing extra counts as denied.
                flag.element = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                ((CountDownLatch) payload).countDown();
            }
            break;
        case 1:
            Intrinsics.checkNotNullParameter(context, "context");
            EventEmitter host = (EventEmitter) holder;
            if (host != null) {
                AudioManager manager = (AudioManager) payload;
                host.emit(AudioLevels.currentVolume(manager));
            }
            break;
        default:
            Uri data = intent.getData();
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            // Only a broadcast whose data URI names the one package this code checks goes on. A
            // missing URI yields null and is ignored.
            if (!"com.google.android.gms".equals(packageName)) break;
            UpdateSession session = (UpdateSession) payload;
            ConnectionCallbacks delegate = (ConnectionCallbacks) session.connection;
            ClientState client = delegate.client;
            client.pendingConnection.set(null);
            Handler notifyHandler = client.manager.handler;
            notifyHandler.sendMessage(notifyHandler.obtainMessage(3));
            Dialog dialog = session.dialog;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Unregistering and clearing holder under the lock means a repeated delivery skips the
            // unregister call.
            synchronized (this) {
                Context registered = (Context) this.holder;
                if (registered != null) {
                    registered.unregisterReceiver(this);
                }
                this.holder = null;
            }
            break;
        }
    }
}
