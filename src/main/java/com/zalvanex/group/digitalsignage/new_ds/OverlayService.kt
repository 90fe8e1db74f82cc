/*
 * Runs a foreground service that shows a small floating view over other apps and can open the main
 * screen. onCreate works in three stages. It registers a notification channel and promotes the
 * service to the foreground, then inflates the overlay and adds it through the window manager,
 * then schedules a delayed task on the main thread. Each of the first two stages has its own try
 * block, so a failed foreground start still lets the overlay be tried, and a failed overlay falls
 * back to launchMainActivity. The mainActivityLaunched flag limits that launch to once per service
 * instance, and onDestroy removes the overlay when one was inflated.
 */
package com.zalvanex.group.digitalsignage.new_ds

import tasks.DelayedTask
import app.device.bridge.NotificationHelper
import app.device.bridge.PlatformInsetsHelper
import app.device.bridge.OverlayClickListener
import util.DebugLog
import notifications.NotificationBuilder
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

class OverlayService : Service() {
    /**
     * Assigned in onCreate just before the overlay is inflated, so it is always initialized
     * whenever overlayView is non-null.
     */
    lateinit var windowManager: WindowManager
    var overlayView: View? = null
    /**
     * Set on the first launch attempt and never reset in this class, so any later call to
     * launchMainActivity does nothing.
     */
    var mainActivityLaunched = false

    /**
     * Returns null, so the service can't be bound and runs only as a started service.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        
        DebugLog.log(this, "OverlayService", "Service created")

        try {
            // Notification channels exist only from API 26, and on those releases the channel must
            // be registered before a notification that uses it is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.warmUp()
                val channel = NotificationHelper.createOverlayChannel()
                val notificationManager = getSystemService(NotificationManager::class.java)
                notificationManager!!.createNotificationChannel(channel)
            }

            val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.createNotificationBuilder(this)
                    .setContentTitle("Digital Signage running")
                    .setSmallIcon(R.drawable.logo)
                    .setContentText("Service active")
                    .build()
            } else {
                // Below API 26 there is no channel, so title and icon are set on the builder's
                // fields by hand.
                val builder = NotificationBuilder(this, null)
                builder.contentTitle = NotificationBuilder.limitCharSequenceLength("Digital Signage running")
                builder.notification.icon = R.drawable.logo
                builder.build()
            }

            // From API level 34 the foreground start goes through PlatformInsetsHelper. Below
            // that, startForeground is called directly with notification id 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                PlatformInsetsHelper.startForegroundNotification(this, notification)
            } else {
                @Suppress("DEPRECATION")
                startForeground(1, notification)
            }

            DebugLog.log(this, "OverlayService", "Foreground started")
        } catch (e: Exception) {
            DebugLog.log(this, "OverlayService", "Foreground failed: ${e.message}")
        }

        try {
            windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            overlayView = LayoutInflater.from(this).inflate(R.layout.overlay_layout, null)

            // From API 26, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other
            // apps. Older releases fall back to TYPE_PHONE.
            val layoutType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else
                @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE

            // The window wraps its content, and FLAG_NOT_FOCUSABLE keeps key focus with whatever
            // is underneath.
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            ).apply {
                // With top-start gravity, x=100 and y=100 are pixel offsets from the top-left
                // corner.
                gravity = Gravity.TOP or Gravity.START
                x = 100
                y = 100
            }

            overlayView?.setOnClickListener(OverlayClickListener(this))
            // If the window can't be added, for example without overlay permission, the exception
            // goes to the catch below, which opens the main activity instead.
            windowManager.addView(overlayView, params)
            DebugLog.log(this, "OverlayService", "Overlay added")
        } catch (e: Exception) {
            DebugLog.log(this, "OverlayService", "Overlay failed: ${e.message}")
            launchMainActivity()
        }

        // Posted whether or not the stages above succeeded, and it runs on the main thread after
        // 3000 ms.
        Handler(Looper.getMainLooper()).postDelayed(DelayedTask(0x2, this), 3000)
    }

    fun launchMainActivity() {
        if (!mainActivityLaunched) {
            mainActivityLaunched = true
            try {
                Intent(this, MainActivity::class.java).apply {
                    // NEW_TASK is required because the start comes from a Service context rather
                    // than an activity. SINGLE_TOP with CLEAR_TOP reuses an existing instance
                    // instead of stacking a new one.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }.also { 
                    startActivity(it)
                    DebugLog.log(this, "OverlayService", "MainActivity launched")
                }
            } catch (e: Exception) {
                DebugLog.log(this, "OverlayService", "Launch failed: ${e.message}")
                // Fall back to the package's default launch intent
                try {
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry, in which case nothing is started. Any failure here is swallowed.
                    packageManager.getLaunchIntentForPackage(packageName)?.apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }?.also { startActivity(it) }
                } catch (_: Exception) {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        overlayView?.let {
            // removeView throws if the view was never attached, for example after addView failed,
            // so that error is ignored.
            try { windowManager.removeView(it) } catch (_: Exception) {}
        }
    }
}
