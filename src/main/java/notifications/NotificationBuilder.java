// Builds a notification from fields set by hand (the pre-O path of OverlayService).
package notifications;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    public CharSequence contentTitle;
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        notification.when = System.currentTimeMillis();
    }

    // Cuts long texts to 5120 characters.
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        // Null and texts of up to 5120 characters come back as they are; a 6000-character text
        // keeps its first 5120.
        return text == null || text.length() <= 5120 ? text : text.subSequence(0, 5120);
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // The channel constructor exists only from Android O, so earlier versions, or a null
        // channelId, fall back to the deprecated context-only constructor, which the suppression
        // covers.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        // Only the title, the small icon and the time from the notification field carry over; that
        // time was taken at construction, not at build.
        return builder.setContentTitle(contentTitle).setSmallIcon(notification.icon).setWhen(notification.when).build();
    }
}
