/*
 * Reacts to any click on the overlay view by asking the owning OverlayService to bring up the main
 * activity, whichever view was clicked.
 */
package app.device.bridge;

import android.view.View;

import com.zalvanex.group.digitalsignage.new_ds.OverlayService;

public final class OverlayClickListener implements View.OnClickListener {
    public final OverlayService service;

    public OverlayClickListener(OverlayService overlayService) {
        service = overlayService;
    }

    @Override
    public final void onClick(View view) {
        service.launchMainActivity();
    }
}
