// Posted by OverlayService 3 seconds after onCreate to bring the main activity back; kind 2 is the only one used.
package tasks;

import com.zalvanex.group.digitalsignage.new_ds.OverlayService;

public final class DelayedTask implements Runnable {
    public final OverlayService service;

    public DelayedTask(int kind, OverlayService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.launchMainActivity();
    }
}
