/*
 * Takes a failed location lookup. With an activity it falls back to the last known location
 * (CallbackHandler mode 0); without, the receiver gets null.
 */
package app.device.bridge;

import com.zalvanex.group.digitalsignage.new_ds.MainActivity;

import tasks.OnFailureListener;

public final class LocationFailureHandler implements OnFailureListener {
    public final LocationReceiver receiver;

    public final MainActivity activity;

    public LocationFailureHandler(MainActivity activity, LocationReceiver receiver) {
        this.receiver = receiver;
        this.activity = activity;
    }

    // kind: only 0 is used
    public LocationFailureHandler(LocationReceiver receiver, int kind) {
        this(null, receiver);
    }

    @Override
    public void onFailure(Exception e) {
        if (activity != null) new CallbackHandler(receiver, 0, activity).invoke(null);
        else receiver.onLocation(null);
    }
}
