/*
 * Takes a successful location lookup. With an activity, a null location falls back to the last
 * known one (CallbackHandler mode 0); without, the value goes straight to the receiver.
 */
package app.device.bridge;

import android.location.Location;

import com.zalvanex.group.digitalsignage.new_ds.MainActivity;

public final class LocationSuccessHandler implements SuccessForwarder {
    public final LocationReceiver receiver;

    public final MainActivity activity;

    // kind: only 0 is used
    public LocationSuccessHandler(LocationReceiver receiver, int kind) {
        this(receiver, kind, null);
    }

    public LocationSuccessHandler(LocationReceiver receiver, int kind, MainActivity activity) {
        this.receiver = receiver;
        this.activity = activity;
    }

    public void handle(Object value) {
        new CallbackHandler(receiver, 0, activity).invoke(value);
    }

    @Override
    public void forward(Object value) {
        receiver.onLocation((Location) value);
    }
}
