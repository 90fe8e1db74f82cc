/*
 * Forwards an event channel's listen and cancel to a HdmiInputPlugin delegate. On listen it stores
 * the sink and registers the plugin's TV input callback on the plugin's handler. On cancel it
 * clears the sink and unregisters that callback. The delegate must be set before listening, or the
 * !! calls throw.
 */
package app.device.bridge

import android.util.Log
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink

class MultiHandler : EventChannel.StreamHandler {
    var delegate: HdmiInputPlugin? = null

    constructor(kind: Int, delegate: HdmiInputPlugin) {
        this.delegate = delegate
    }

    override fun onListen(arguments: Any?, events: EventSink) {
        delegate!!.eventSink = events
        try {
            val tvInputManager = delegate!!.tvInputManager
            // A failed registration is only logged, and the sink stays stored.
            tvInputManager?.registerCallback(delegate!!.tvInputListener, delegate!!.handler)
        } catch (e: Exception) {
            Log.e("HDMI_INPUT", "registerCallback failed: " + e.message)
        }
    }

    override fun onCancel(arguments: Any?) {
        delegate!!.eventSink = null
        try {
            val tvInputManager = delegate!!.tvInputManager
            tvInputManager?.unregisterCallback(delegate!!.tvInputListener)
        } catch (_: Exception) {
        }
    }
}
