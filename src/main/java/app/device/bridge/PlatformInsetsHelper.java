/*
 * Gathers static one-line forwards to platform builders and to a service call. They build
 * WindowInsets with system, stable, gesture, mandatory gesture and tappable element insets,
 * assemble a Typeface with custom font fallbacks, and start a service in the foreground. Each
 * forward does nothing beyond its single platform call, which keeps these API types behind one
 * class.
 */
package app.device.bridge;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.view.WindowInsets;

import com.zalvanex.group.digitalsignage.new_ds.OverlayService;

public abstract class PlatformInsetsHelper {
    public static void noOp() {
    }

    public static void emptyHook() {
    }

    /**
     * Uses notification id 1, which is non-zero as startForeground requires, and the special-use
     * foreground service type that the manifest declares.
     */
    public static void startForegroundNotification(OverlayService service, Notification notification) {
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder copyWindowInsetsBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void applyMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static Typeface.CustomFallbackBuilder createCustomFallbackBuilder(FontFamily fontFamily) {
        return new Typeface.CustomFallbackBuilder(fontFamily);
    }

    public static FontFamily.Builder createFontFamilyBuilder(Font font) {
        return new FontFamily.Builder(font);
    }

    /**
     * Each added family is consulted after the ones added before it. setSystemFallback names the
     * system family used when none of them match.
     */
    public static void addCustomFallback(Typeface.CustomFallbackBuilder builder, FontFamily fontFamily) {
        builder.addCustomFallback(fontFamily);
    }

    public static void setSystemFallback(Typeface.CustomFallbackBuilder builder, String familyName) {
        builder.setSystemFallback(familyName);
    }
}
