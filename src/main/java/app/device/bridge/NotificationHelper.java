/*
 * Static helpers around platform APIs. They enable autofill on a host view, create the geolocator
 * and overlay notification channels, and fetch the sRGB color space. They also read the free and
 * total bytes of the default storage volume and start the overlay foreground service.
 */
package app.device.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.graphics.ColorSpace;
import android.os.storage.StorageManager;
import android.view.View;

import com.zalvanex.group.digitalsignage.new_ds.MainActivity;
import com.zalvanex.group.digitalsignage.new_ds.OverlayService;

import embedding.HostView;

public abstract class NotificationHelper {
  public static void enableAutofill(HostView view) {
    view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
  }

  public static NotificationChannel createGeolocatorChannel(String name) {
    // Created under a fixed id with IMPORTANCE_NONE. The channel is only built here; it is not
    // registered with NotificationManager.
    NotificationChannel channel = new NotificationChannel(
        "geolocator_channel_01",
        name,
        NotificationManager.IMPORTANCE_NONE
    );
    return channel;
  }

  public static void setPrivateLockscreen(NotificationChannel channel) {
    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
  }

  public static ColorSpace srgbColorSpace() {
    return ColorSpace.get(ColorSpace.Named.SRGB);
  }

  public static void warmUp() {
  }

  public static void release() {
  }

  public static long getFreeSpace(StorageStatsManager manager) {
    try {
      // getFreeBytes and getTotalBytes declare IOException, and rethrow lets it pass up without a
      // throws clause or wrapping.
      return manager.getFreeBytes(StorageManager.UUID_DEFAULT);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static long getTotalSpace(StorageStatsManager manager) {
    try {
      return manager.getTotalBytes(StorageManager.UUID_DEFAULT);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static NotificationChannel createOverlayChannel() {
    // Its id must match the one used in createNotificationBuilder, so that notifications built
    // there post to this channel.
    return new NotificationChannel(
            "overlay_channel",
            "Digital Signage Service",
            NotificationManager.IMPORTANCE_LOW
    );
  }

  public static Notification.Builder createNotificationBuilder(OverlayService service) {
    return new Notification.Builder(service, "overlay_channel");
  }

  public static void startOverlayService(MainActivity activity, Intent intent) {
    // Android requires a service started this way to call startForeground soon after it starts.
    activity.startForegroundService(intent);
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
