/*
 * The location client is created before the engine starts; then, when the engine is configured,
 * the HDMI input and USB printer plugins are added and calls on device_channel go to a
 * PluginDispatcher built over this activity.
 */
package com.zalvanex.group.digitalsignage.new_ds

import android.os.Bundle
import app.device.bridge.HdmiInputPlugin
import app.device.bridge.PluginDispatcher
import app.device.bridge.UsbPrinterPlugin
import geo.LocationClient
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import jp.co.sharp.sdk.SharpSDK

/** Hosts the Flutter UI and registers the app's plugins and the device channel. */
class MainActivity : FlutterActivity() {
    val sharpSDK = SharpSDK()
    lateinit var fusedLocationClient: LocationClient

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, where FlutterActivity creates and configures the
        // engine, so the handlers registered there find it ready.
        fusedLocationClient = LocationClient(this)
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(HdmiInputPlugin())
        flutterEngine.plugins.add(UsbPrinterPlugin())
        MethodChannel(flutterEngine.dartExecutor, CHANNEL).setMethodCallHandler(PluginDispatcher(4, this))
    }

    companion object {
        const val CHANNEL = "device_channel"
    }
}
