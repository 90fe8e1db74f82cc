/*
 * Exposes attached USB printers to Flutter over the "usb_printer_channel" method channel, whose
 * calls go to a PluginDispatcher that holds this plugin. The plugin keeps the application
 * context set on attach, which getUsbManager and findPrinters depend on. findPrinters scans every
 * attached device for a usable interface with a bulk OUT endpoint and orders the candidates by
 * interface class. reportError logs a failure and hands it to the main thread.
 */
package app.device.bridge

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executors

class UsbPrinterPlugin : FlutterPlugin {

    var channel: MethodChannel? = null
    lateinit var context: Context
    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     */
    val executor = Executors.newSingleThreadExecutor()
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        @JvmField val supportedDevices =
            setOf(Pair(0x28E9, 0x5812))

        @JvmStatic fun displayName(device: UsbDevice): String =
            device.productName?.takeIf { it.isNotBlank() }
                ?: "USB printer %04x:%04x".format(device.vendorId, device.productId)

        @JvmStatic fun reportError(plugin: UsbPrinterPlugin, result: MethodChannel.Result, code: String, message: String) {
            Log.e("USB_PRINTER", "$code: $message")
            // Posting through the main-looper handler means the BackgroundTask runs on the main
            // thread, whichever thread called reportError.
            plugin.mainHandler.post(BackgroundTask(result, code, message))
        }
    }

    fun getUsbManager(): UsbManager =
        context.getSystemService(Context.USB_SERVICE) as UsbManager

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Must happen before getUsbManager is called, or the lateinit context throws.
        context = binding.applicationContext
        val methodChannel = MethodChannel(binding.binaryMessenger, "usb_printer_channel")
        methodChannel.setMethodCallHandler(PluginDispatcher(6, this))
        channel = methodChannel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    fun findPrinters(): List<UsbPrinterTarget> {
        // USB interface class (printer, vendor-specific, CDC data) to sort priority
        val allowedInterfaceClasses = mapOf(7 to 0, 255 to 1, 10 to 2)
        val found = ArrayList<Pair<Int, UsbPrinterTarget>>()
        for (device in getUsbManager().deviceList.values) {
            for (i in 0 until device.interfaceCount) {
                val ui = device.getInterface(i)
                // Interfaces whose class is absent from the map are skipped.
                val priority = allowedInterfaceClasses[ui.interfaceClass] ?: continue
                val outEp = (0 until ui.endpointCount).map { ui.getEndpoint(it) }.firstOrNull { ep ->
                    ep.type == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                            ep.direction == UsbConstants.USB_DIR_OUT
                }
                if (outEp != null) {
                    found.add(priority to UsbPrinterTarget(device, ui, outEp))
                    // Only the first qualifying interface is kept, so each device yields at most
                    // one candidate.
                    break
                }
            }
        }
        return found
            .sortedWith { left, right ->
                val leftPriority = left.first
                val rightPriority = right.first
                when {
                    // A printer-class interface (7, priority 0) sorts before a vendor-specific one
                    // (255, priority 1) whatever their names, and equal priorities fall back to
                    // device name order.
                    leftPriority != rightPriority -> leftPriority - rightPriority
                    else -> left.second.device.deviceName.compareTo(
                        right.second.device.deviceName
                    )
                }
            }
            .map { it.second }
    }
}
