/*
 * Answers platform callbacks from several subsystems through one class, where the integer kind
 * picks the behaviour and target holds the object that behaviour acts on. onMethodCall serves
 * channel method calls: kind 0 lists HDMI and external video inputs, kind 1 returns a status, kind
 * 4 runs device queries and commands on the main activity, and every other kind handles USB
 * printing. The other overrides mostly cast target to one fixed type, and some also branch on
 * kind, so each kind and target pair only works for the callbacks it was built for; any other
 * pairing throws ClassCastException at the cast. Location lookups, SDK commands and printing
 * answer the same result later through helper objects created here, not in the call itself.
 */
package app.device.bridge

import android.Manifest
import android.app.ActivityManager
import android.app.UiModeManager
import android.app.usage.StorageStatsManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.camera2.CameraCharacteristics
import android.location.Location
import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.tv.TvInputInfo
import android.media.tv.TvInputManager
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.Parcelable
import android.os.WorkSource
import android.os.storage.StorageManager
import android.provider.Settings
import android.util.Log
import android.view.ContentInfo
import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler as MessageHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import io.flutter.plugin.common.BinaryMessenger.BinaryReply as Reply
import com.google.common.collect.ImmutableList
import com.zalvanex.group.digitalsignage.new_ds.MainActivity
import com.zalvanex.group.digitalsignage.new_ds.OverlayService
import androidx.core.content.ContextCompat as Permissions
import contentinfo.ContentInfoBuilder
import contentinfo.ContentInfoBuilderImpl
import contentinfo.ViewCompatHelper
import extractor.FlacStreamMetadata
import extractor.SeekTimestampConverter
import geolocator.PositionCallback
import inputcontent.InputContentInfoImpl
import keyboard.KeyEventResponder
import locationrequest.CurrentLocationRequest
import locationrequest.LocationSettingsResponse
import locationrequest.Priorities
import org.json.JSONException
import org.json.JSONObject
import pigeon.CallbackHolder
import pigeon.HostApi
import pigeon.PigeonApiHandler
import pigeon.PigeonError
import pigeon.RemovalRequest
import pigeon.ReplyCallback
import remote.RemoteCall
import shared.CueEncoder
import shared.PositionUpdatesClient
import source.TrackGroup
import subtitle.CuesWithTiming
import subtitle.Sample
import subtitle.SubtitleExtractor
import support.Helpers
import support.TaskApiCallBuilder
import tasks.OnCompleteListener
import tasks.OnFailureListener
import tasks.Task
import tasks.OnSuccessListener
import trackselection.ImageTrackInfo
import trackselection.SelectorParameters
import trackselection.TrackInfoFactory
import java.util.function.Consumer
import util.Util
import widget.TextInputView

/**
 * Implements several callback interfaces at once; [kind] selects the
 * behaviour and [target] holds the object that behaviour works on.
 */
class PluginDispatcher(
    val kind: Int,
    val target: Any,
) : MethodCallHandler, TrackInfoFactory,
    SeekTimestampConverter, OnFailureListener,
    OnCompleteListener, OnSuccessListener, Consumer<Any?>, Reply, MessageHandler {
    /**
     * Dispatches first on kind and then on call.method. Inside each kind group an unknown method
     * answers notImplemented. Every branch either answers result directly or hands it to an
     * asynchronous helper that answers it later.
     */
    override fun onMethodCall(
        call: MethodCall,
        result: MethodResult,
    ) {
        when (kind) {
            0 -> {
                // Kind 0 requires the target to be an HdmiInputPlugin.
                val plugin = target as HdmiInputPlugin
                when (call.method) {
                    "listSources" -> {
                        // We still use a List<Any?> for standard codec, but
                        // ensure internal maps are Map<String, Any?>
                        val out = mutableListOf<Map<String, Any?>>()

                        // ---------------- TvInputManager devices ----------------
                        val mgr = plugin.tvInputManager
                        // Either manager can be null on devices without that service. The block is
                        // then skipped, so the reply can be an empty list rather than an error.
                        if (mgr != null) {
                            // Each source has its own try, so a failure while listing TV inputs
                            // still lets cameras be listed. Entries added before an exception stay
                            // in out.
                            try {
                                for (input in mgr.tvInputList) {
                                    // Only inputs of HDMI type are reported; every other input
                                    // type is skipped.
                                    if (input.type == TvInputInfo.TYPE_HDMI) {
                                        // When loadLabel gives null, the input id is used as the
                                        // label.
                                        val label =
                                            input.loadLabel(
                                                plugin.context,
                                            )?.toString() ?: input.id

                                        // hdmiPort is parsed from the label first and from the id
                                        // only when that yields null, so it can still be null.
                                        // Camera entries below use the same keys, so every element
                                        // has the same shape.
                                        out.add(
                                            mapOf(
                                                "id" to input.id,
                                                "type" to "tv_input",
                                                "label" to label,
                                                "hdmiPort" to (
                                                    HdmiInputPlugin.parseHdmiNumber(label)
                                                        ?: HdmiInputPlugin.parseHdmiNumber(input.id)
                                                ),
                                                "state" to
                                                    when (mgr.getInputState(input.id)) {
                                                        // Platform input states become strings; any state
                                                        // not matched here, including new platform values,
                                                        // becomes "unknown".
                                                        TvInputManager.INPUT_STATE_CONNECTED -> "connected"
                                                        TvInputManager.INPUT_STATE_DISCONNECTED -> "disconnected"
                                                        TvInputManager.INPUT_STATE_CONNECTED_STANDBY -> "standby"
                                                        else -> "unknown"
                                                    },
                                                "parentId" to input.parentId,
                                            ),
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                // The failure is only logged. The method still answers success
                                // with whatever was collected.
                                Log.e("HDMI_INPUT", "TvInput listing failed: ${e.message}")
                            }
                        }

                        // ---------------- Camera devices ----------------
                        val cm = plugin.cameraManager
                        if (cm != null) {
                            try {
                                // Each camera id is checked one at a time. An exception on one id
                                // ends the loop for the rest of the ids.
                                for (id in cm.cameraIdList) {
                                    val chars = cm.getCameraCharacteristics(id)
                                    val facing =
                                        chars.get(CameraCharacteristics.LENS_FACING)

                                    // Only externally facing lenses are included; built-in front
                                    // and back cameras are skipped.
                                    if (facing == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                                        // Camera entries carry no port or parent, and their state
                                        // is always "unknown", because no connection state is read
                                        // for them.
                                        out.add(
                                            mapOf(
                                                "id" to id,
                                                "type" to "camera",
                                                "label" to "External video input $id",
                                                "hdmiPort" to null,
                                                "state" to "unknown",
                                                "parentId" to null,
                                            ),
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("HDMI_INPUT", "Camera listing failed: ${e.message}")
                            }
                        }

                        // The list holds TV inputs first, then cameras. It is empty when neither
                        // source yields anything.
                        result.success(out)
                    }
                    "getDiagnostics" -> {
                        // Unlike listSources, every TV input is listed with no type filter, along
                        // with its raw type int and passthrough flag. tvInputs is null when the manager
                        // is null. On an exception it becomes a one-element list holding an error
                        // map.
                        val tvInputs =
                            try {
                                // The !! on the manager inside the lambda only runs after the ?.
                                // call has already found the manager non-null.
                                plugin.tvInputManager?.tvInputList?.map { input ->
                                    mapOf(
                                        "id" to input.id,
                                        "label" to
                                            (input.loadLabel(plugin.context)?.toString()
                                                ?: ""),
                                        "type" to input.type,
                                        "isPassthrough" to input.isPassthroughInput,
                                        "parentId" to input.parentId,
                                        "state" to
                                            when (plugin.tvInputManager!!.getInputState(input.id)) {
                                                TvInputManager.INPUT_STATE_CONNECTED -> "connected"
                                                TvInputManager.INPUT_STATE_CONNECTED_STANDBY -> "standby"
                                                TvInputManager.INPUT_STATE_DISCONNECTED -> "disconnected"
                                                else -> "unknown"
                                            },
                                    )
                                }
                            } catch (e: Exception) {
                                listOf(mapOf("error" to e.message))
                            }

                        // Cameras follow the same pattern: every id with its raw lens-facing
                        // value, null without a camera manager, or a single error map on failure.
                        val cameras =
                            try {
                                plugin.cameraManager?.cameraIdList?.map { id ->
                                    mapOf(
                                        "id" to id,
                                        "lensFacing" to
                                            plugin.cameraManager!!
                                                .getCameraCharacteristics(id)
                                                .get(CameraCharacteristics.LENS_FACING),
                                    )
                                }
                            } catch (e: Exception) {
                                listOf(mapOf("error" to e.message))
                            }

                        // hasTvInputService only reflects whether the TV input manager was
                        // obtained; it does not check for any running input service.
                        result.success(
                            mapOf(
                                "manufacturer" to Build.MANUFACTURER,
                                "model" to Build.MODEL,
                                "sdkInt" to Build.VERSION.SDK_INT,
                                "hasLiveTvFeature" to
                                    plugin.context.packageManager.hasSystemFeature(
                                        PackageManager.FEATURE_LIVE_TV,
                                    ),
                                "hasTvInputService" to (plugin.tvInputManager != null),
                                "tvInputs" to tvInputs,
                                "cameras" to cameras,
                            ),
                        )
                    }
                    else -> result.notImplemented()
                }
            }
            // Kind 1 needs a PlatformInputView target and supports only getStatus.
            1 -> {
                val view = target as PlatformInputView
                if (call.method == "getStatus") {
                    result.success(view.state)
                } else {
                    result.notImplemented()
                }
            }
            // Kind 4 needs a MainActivity target. The reboot, saveScreenCapture, installAPKSilent
            // and setSystemTimeClock methods send a command string through the activity's SDK
            // object. They answer later through a ResultCallback that wraps result with a
            // different second argument each (0, 3, 2, 1), so these branches never reply directly.
            4 -> {
                val activity = target as MainActivity
                when (call.method) {
                    "reboot" ->
                        activity.sharpSDK.send(
                            "reboot",
                            ResultCallback(result, 0),
                        )
                    "setLaunchOnStartup" -> {
                        // The arguments must be a bare Boolean. A null or any other type throws
                        // before anything is saved.
                        val enabled = (call.arguments) as Boolean
                        // apply() writes asynchronously, so success(true) is sent before the
                        // preference has reached storage.
                        activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                            .edit().putBoolean("launch_on_startup", enabled).apply()
                        result.success(true)
                    }
                    "getSystemMemoryInfo" -> {
                        // Errors go into the map under "error" and the call still answers success,
                        // so callers must check for that key.
                        val map = mutableMapOf<String, Any?>()
                        try {
                            val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                            val mem = ActivityManager.MemoryInfo()
                            manager.getMemoryInfo(mem)
                            // totalMem and availMem are in bytes, as the key names state.
                            map["totalBytes"] = mem.totalMem
                            map["availableBytes"] = mem.availMem
                            map["lowMemory"] = mem.lowMemory
                            map["isLowRamDevice"] = manager.isLowRamDevice
                        } catch (e: Exception) {
                            map["error"] = e.message ?: "unknown error"
                        }
                        result.success(map)
                    }
                    "getProcessMemory" -> {
                        try {
                            val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                            // A single pid gives a one-element array, so index 0 is this process.
                            // PSS and dirty values from this API are in kilobytes.
                            val memInfo = activityManager.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))[0]

                            // Integer division truncates: 2,097,152 bytes of native heap gives
                            // 2048, and 1,500 bytes gives 1.
                            val data = mapOf(
                                "totalPssKb" to memInfo.totalPss,
                                "totalPrivateDirtyKb" to memInfo.totalPrivateDirty,
                                "nativeHeapAllocatedKb" to (Debug.getNativeHeapAllocatedSize() / 1024)
                            )
                            result.success(data)
                        } catch (e: Exception) {
                            // Unlike getSystemMemoryInfo, a failure here answers an error instead
                            // of a map with an error key.
                            result.error("PROCESS_MEMORY_ERROR", e.message, null)
                        }
                    }
                    "getVideoCodecs" -> {
                        val results = mutableListOf<Map<String, Any?>>()
                        // ALL_CODECS also includes codecs outside the regular set. This list can
                        // therefore name codecs that probeDecodeSupport, which uses
                        // REGULAR_CODECS, would never choose.
                        val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
                        for (info in codecList.codecInfos) {
                            val supportedTypes = info.supportedTypes
                            // A codec is kept if any of its types is a video type. All of its
                            // types are then listed, including non-video ones.
                            if (supportedTypes.none { it.startsWith("video/") }) continue
                            val codecMap = mutableMapOf<String, Any?>()
                            codecMap["name"] = info.name
                            codecMap["isEncoder"] = info.isEncoder
                            codecMap["supportedTypes"] = supportedTypes.toList()
                            // isSoftwareOnly() is API 29+; older platforms use a name check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                codecMap["isHardwareAccelerated"] = info.isHardwareAccelerated
                                codecMap["isSoftwareOnly"] = info.isSoftwareOnly
                            } else {
                                codecMap["isHardwareAccelerated"] =
                                    !info.name.startsWith("OMX.google.")
                                // Before API 29 the two flags are always exact opposites. From API
                                // 29 the platform reports them separately.
                                codecMap["isSoftwareOnly"] =
                                    info.name.startsWith("OMX.google.")
                            }
                            // AVC codecs also report their supported profile/level pairs.
                            if (supportedTypes.contains(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                                // If the capability query fails, avcProfiles becomes an empty list
                                // and the codec is still reported.
                                try {
                                    val caps = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
                                    val profiles = mutableListOf<Map<String, Int>>()
                                    for (pl in caps.profileLevels) {
                                        // Profile and level are the raw platform integer
                                        // constants, with no mapping to names.
                                        profiles.add(mapOf("profile" to pl.profile, "level" to pl.level))
                                    }
                                    codecMap["avcProfiles"] = profiles
                                } catch (ex: Exception) {
                                    codecMap["avcProfiles"] = emptyList<Map<String, Int>>()
                                }
                            }
                            results.add(codecMap)
                        }
                        result.success(results)
                    }
                    "probeDecodeSupport" -> {
                        // Diagnostic: can this device decode a given format at
                        // a given resolution (and, optionally, frame rate)?
                        val mime = call.argument<String>("mimeType") ?: "video/avc"
                        // A missing width or height defaults to 0. A missing frame rate stays
                        // null, and the rate checks below are then skipped.
                        val width = call.argument<Int>("width") ?: 0
                        val height = call.argument<Int>("height") ?: 0
                        val fps = call.argument<Double>("frameRate")

                        val out = mutableMapOf<String, Any?>()
                        try {
                            val probeFormat = android.media.MediaFormat
                                .createVideoFormat(mime, width, height)
                            // The frame rate is put on the format only when given, so
                            // findDecoderForFormat only filters by rate in that case.
                            if (fps != null) probeFormat.setFloat(
                                android.media.MediaFormat.KEY_FRAME_RATE,
                                fps.toFloat()
                            )
                            val list = android.media.MediaCodecList(
                                android.media.MediaCodecList.REGULAR_CODECS
                            )
                            // findDecoderForFormat returns null when no regular decoder matches
                            // the format.
                            val decoderName = list.findDecoderForFormat(probeFormat)
                            if (decoderName == null) {
                                out["supported"] = false
                                out["hardwareAccelerated"] = false
                                out["failureReason"] =
                                    "no decoder found for ${width}x${height} ($mime)"
                                result.success(out)
                                // Returning right after replying keeps the success call at the end
                                // of the branch from sending a second reply.
                                return
                            }
                            // first() throws if no codec has that name. The outer catch then
                            // reports supported false with the exception message.
                            val info = list.codecInfos.first { it.name == decoderName }
                            val caps = info.getCapabilitiesForType(mime)
                            val videoCaps = caps.videoCapabilities
                            // sizeOk is false when the codec has no video capabilities, for
                            // example an audio-only codec.
                            val sizeOk = videoCaps?.isSizeSupported(width, height) ?: false
                            // Without a requested frame rate only the size is checked.
                            val sizeAndRateOk = if (videoCaps == null) false
                                else if (fps == null) sizeOk
                                else if (sizeOk)
                                    // Example: asking 3840x2160 at 60 fps of a decoder that
                                    // supports at most 1920x1080 makes sizeOk false, so this check
                                    // is never made and supported comes out false.
                                    videoCaps.areSizeAndRateSupported(width, height, fps)
                                else false
                            val accelerated = if (Build.VERSION.SDK_INT >=
                                Build.VERSION_CODES.Q) info.isHardwareAccelerated
                                else !info.name.startsWith("OMX.google.")
                            // Supported needs both checks. Without fps, sizeAndRateOk equals
                            // sizeOk, so this reduces to the size check alone.
                            out["supported"] = sizeOk && sizeAndRateOk
                            out["hardwareAccelerated"] = accelerated
                            out["decoderName"] = decoderName
                            // The maximum width and height come from the capability ranges and are
                            // reported even when the requested size fails.
                            out["maximumWidth"] = videoCaps?.supportedWidths?.upper
                            out["maximumHeight"] = videoCaps?.supportedHeights?.upper
                            // The maximum frame rate is only looked up for a supported size. The
                            // IllegalArgumentException that getSupportedFrameRatesFor throws for
                            // an unsupported size is turned into null.
                            out["maximumFrameRate"] = run {
                                if (videoCaps == null) null
                                else if (!sizeOk) null
                                else try {
                                    videoCaps.getSupportedFrameRatesFor(width, height)?.upper
                                }
                                catch (e: IllegalArgumentException) { null }
                            }
                        } catch (e: Exception) {
                            // Keys already set before the exception, such as decoderName, stay in
                            // the map alongside failureReason.
                            out["supported"] = false
                            out["hardwareAccelerated"] = false
                            out["failureReason"] = e.message ?: "unknown error"
                        }
                        result.success(out)
                    }
                    "isTv" -> {
                        val uiModeManager = activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                        // The result is true only when the current UI mode type is television.
                        val isTv = uiModeManager.currentModeType ==
                                Configuration.UI_MODE_TYPE_TELEVISION
                        result.success(isTv)
                    }
                    "testDecoder" -> {
                        // The platform picks the first AVC decoder by type. Everything reported
                        // comes from that decoder's name alone, not from its capabilities.
                        val map = mutableMapOf<String, Any?>()
                        try {
                            val mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
                            val decoder = MediaCodec.createDecoderByType(mimeType)
                            val name = decoder.name
                            map["selectedDecoder"] = name
                            map["mimeType"] = mimeType
                            // Any name containing "google", in any letter case, is reported as not
                            // hardware accelerated.
                            map["isHardwareAccelerated"] = !name.lowercase().contains("google")
                            map["isSecure"] = name.contains(".secure", ignoreCase = true)
                            // The checks run in order and the first substring match wins. A name
                            // containing none of them gives "Unknown".
                            map["vendor"] = when {
                                name.contains("qcom", ignoreCase = true) -> "Qualcomm"
                                name.contains("exynos", ignoreCase = true) -> "Samsung"
                                name.contains("mtk", ignoreCase = true) -> "MediaTek"
                                name.contains("google", ignoreCase = true) -> "Google"
                                else -> "Unknown"
                            }
                            map["sdkInt"] = Build.VERSION.SDK_INT
                            // The decoder is released once its name has been read, so this probe
                            // does not keep a codec instance.
                            decoder.release()
                        } catch (e: Exception) {
                            map["error"] = e.message ?: "unknown error"
                        }
                        result.success(map)
                    }
                    "hasGpsFeature" ->
                        result.success(
                            activity.packageManager.hasSystemFeature(
                                PackageManager.FEATURE_LOCATION_GPS,
                            ),
                        )
                    "hasNetworkFeature" ->
                        result.success(
                            activity.packageManager.hasSystemFeature(
                                PackageManager.FEATURE_LOCATION_NETWORK,
                            ),
                        )

                    "getStorageInfo" -> {
                        // This branch has no try. A failure in the storage stats calls is thrown
                        // out of onMethodCall instead of being answered.
                        val storageStatsManager = activity.getSystemService(StorageStatsManager::class.java)!!
                        val uuid = StorageManager.UUID_DEFAULT

                        val totalBytes = storageStatsManager.getTotalBytes(uuid)
                        val freeBytes = storageStatsManager.getFreeBytes(uuid)

                        // Bytes become binary gigabytes as a double: 64,000,000,000 bytes gives
                        // about 59.6.
                        val totalGB = (totalBytes / 1024.0 / 1024.0 / 1024.0)
                        val freeGB = (freeBytes / 1024.0 / 1024.0 / 1024.0)

                        val map = mapOf(
                            "totalGB" to totalGB,
                            "freeGB" to freeGB
                        )
                        result.success(map)
                    }

                    "isSharpDevice" -> {
                        // True only when the activity's SDK object is non-null and the
                        // manufacturer or brand equals a fixed name, ignoring case. Any exception
                        // gives false.
                        val isSharp = try {
                            activity.sharpSDK != null && (
                                    Build.MANUFACTURER?.equals("SHARP", true) == true ||
                                            Build.BRAND?.equals("SHARP", true) == true
                                    )
                        } catch (_: Exception) {
                            false
                        }
                        result.success(isSharp)
                    }
                    "saveScreenCapture" -> {
                        // path is required. The !! throws if the caller left it out, and no reply
                        // is sent.
                        val path = call.argument<String>("path")!!
                        activity.sharpSDK.send(
                            "saveScreenCapture:$path",
                            ResultCallback(result, 3),
                        )
                    }
                    "installAPKSilent" -> {
                        val path = call.argument<String>("path")!!
                        activity.sharpSDK.send(
                            "installAPKSilent:$path",
                            ResultCallback(result, 2),
                        )
                    }
                    "setSystemTimeClock" -> {
                        // The timestamp is accepted as any Number, so both Int and Long values
                        // from the channel work. It is then sent as a Long in the command string.
                        val timestamp = (call.argument<Any>("timestamp")!! as Number).toLong()
                        activity.sharpSDK.send(
                            "setSystemTimeClock:$timestamp",
                            ResultCallback(result, 1),
                        )
                    }
                    "isDeveloperOptionsEnabled" -> {
                        // If the setting is absent, the default 0 gives false.
                        val enabled =
                            Settings.Global.getInt(
                                activity.contentResolver,
                                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                                0,
                            ) == 1
                        result.success(enabled)
                    }
                    "isUSBDebuggingEnabled" -> {
                        // Same rule as above: the setting must be exactly 1 to count as enabled.
                        val enabled =
                            Settings.Global.getInt(
                                activity.contentResolver,
                                Settings.Global.ADB_ENABLED,
                                0,
                            ) == 1
                        result.success(enabled)
                    }
                    "startOverlay" -> {
                        // From API 26 the service has to be started as a foreground service. The
                        // reply is sent right away, without waiting for the service to start.
                        val intent = Intent(activity, OverlayService::class.java)
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            activity.startForegroundService(intent)
                        } else {
                            activity.startService(intent)
                        }
                        result.success(null)
                    }
                    "getPreciseLocation" -> {
                        // LocationReply holds result and is the only thing that answers this call,
                        // either here with null or later from the handlers.
                        val reply = LocationReply(0, result)
                        // The request goes ahead if either fine or coarse location is granted.
                        // Only when both are missing is null handed to LocationReply, and no
                        // request is made.
                        if (Permissions.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            Permissions.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            reply.deliver(null)
                            return
                        }

                        val client = activity.fusedLocationClient

                        val priority = 100
                        // The priority is validated before it is placed in the request. An invalid
                        // value would fail here, before any task starts.
                        Priorities.validate(priority)

                        val locationRequest = CurrentLocationRequest(10000L, 0, priority, Long.MAX_VALUE, false, 0, WorkSource(null), null)
                        val apiCall = TaskApiCallBuilder()
                        apiCall.autoResolve = true
                        apiCall.execute = RemoteCall(18, locationRequest)
                        apiCall.methodKey = 2415
                        // runTask starts the request asynchronously. The branch returns without
                        // replying, and the listeners below answer later.
                        val task = client.runTask(0, apiCall.build())

                        val successHandler = LocationSuccessHandler(reply, 0, activity)
                        // The handler is wrapped in a kind 5 PluginDispatcher, so onSuccess sends
                        // the location to LocationSuccessHandler.handle.
                        task.addOnSuccessListener(PluginDispatcher(5, successHandler))

                        val failureListener = LocationFailureHandler(activity, reply)
                        // Failures reach LocationFailureHandler, which holds the same
                        // LocationReply, so both outcomes answer the one result.
                        task.addOnFailureListener(failureListener)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                // Every kind other than 0, 1 and 4 falls through to this branch and needs a
                // UsbPrinterPlugin target.
                val plugin = target as UsbPrinterPlugin
                when (call.method) {
                    "listPrinters" -> {
                        val printers = plugin.findPrinters()
                        val out = ArrayList<Any?>(printers.size)
                        for (printer in printers) {
                            val device = printer.device
                            // Each printer is described by its device name, vendor and product
                            // ids, and the class of the interface stored with it.
                            out.add(
                                mapOf(
                                    "name" to UsbPrinterPlugin.displayName(device),
                                    "vendorId" to device.vendorId,
                                    "productId" to device.productId,
                                    "interfaceClass" to printer.iface.interfaceClass,
                                ),
                            )
                        }
                        result.success(out)
                    }
                    "print" -> {
                        val bytes = call.argument<ByteArray>("bytes")
                        // A missing bytes argument gives a BAD_ARGS error; the executor is not
                        // used.
                        if (bytes == null) {
                            result.error("BAD_ARGS", "bytes missing", null)
                        } else {
                            // Printing runs on the plugin's executor. BackgroundTask kind 0 gets
                            // result and answers it when done, so this call returns with no reply yet.
                            plugin.executor.execute(BackgroundTask(plugin, bytes, result, 0))
                        }
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }

    /**
     * Converts microseconds to a sample index: timeUs times sampleRate divided by one million,
     * clamped to the range from 0 to totalSamples minus 1. Example: 2,000,000 µs at 44,100 Hz
     * gives 88,200. Multiplying before dividing keeps precision for rates that are not whole kHz.
     */
    override fun timeUsToTargetTime(
        timeUs: Long,
    ): Long {
        val metadata = target as FlacStreamMetadata
        return Util.constrainValue(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    /**
     * data must be a list whose first element is a Long identifier. Any other shape throws before
     * a reply is sent.
     */
    override fun onMessage(
        data: Any?,
        reply: Reply,
    ) {
        val handler = target as PigeonApiHandler
        val identifier = (data as List<Any?>)[0] as Long
        val wrapped: List<Any?> =
            try {
                (handler.registrar.api as HostApi).execute(identifier, ReplyCallback(handler))
                // On success the reply is a list holding one null. On failure it is a
                // three-element list: code, message and details.
                listOf<Any?>(null)
            } catch (error: Throwable) {
                // A PigeonError keeps its own code, message and details. Any other Throwable
                // becomes its simple class name, its toString, and text with its cause and full
                // stack trace.
                if (error is PigeonError) {
                    listOf<Any?>(
                        error.code,
                        error.message,
                        error.details,
                    )
                } else {
                    listOf<Any?>(
                        error.javaClass.simpleName,
                        error.toString(),
                        "Cause: ${error.cause}, Stacktrace: ${android.util.Log.getStackTraceString(error)}",
                    )
                }
            }
        reply.reply(wrapped)
    }

    /**
     * Builds one ImageTrackInfo per track in the group, in track order. formatSupports is indexed
     * by track index, so it needs at least as many entries as the group has tracks.
     */
    override fun create(
        rendererIndex: Int,
        trackGroup: TrackGroup,
        formatSupports: IntArray,
    ): ImmutableList<ImageTrackInfo> {
        val parameters = target as SelectorParameters
        // The builder collects the track infos, and build() returns them as a list whose order
        // matches the track indices.
        val builder = ImmutableList.builder<ImageTrackInfo>()
        for (trackIndex in 0 until trackGroup.length) {
            builder.add(ImageTrackInfo(rendererIndex, trackGroup, trackIndex, parameters, formatSupports[trackIndex]))
        }
        return builder.build()
    }

    /**
     * The exception itself is ignored. A fixed message is logged and error code 2 goes to the
     * PositionCallback.
     */
    override fun onFailure(e: Exception) {
        val callback = target as PositionCallback
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        callback.onError(2)
    }

    /**
     * Kind 17 encodes each cue packet into a Sample and keeps it in the extractor's list. For any
     * other kind the packet is only added to the ListBuilder target.
     */
    override fun accept(value: Any?) {
        when (kind) {
        17 -> {
            val extractor = target as SubtitleExtractor
            val packet = value as CuesWithTiming
            val encoded = CueEncoder.encode(packet.durationUs, packet.cues)
            val sample = Sample(packet.startTimeUs, encoded)
            // Every sample is stored, even one that is not written below, so it stays available in
            // extractor.samples.
            extractor.samples.add(sample)
            val seekTimeUs = extractor.seekTimeUs
            // -9223372036854775807 marks an unset seek time.
            if (seekTimeUs == -9223372036854775807L ||
                packet.endTimeUs >= seekTimeUs
            ) {
                // Example: with a seek time of 5,000,000 µs, a cue ending at 4,000,000 is stored
                // but not written, while one ending at 6,000,000 is written.
                extractor.writeToOutput(sample)
            }
        }
        else ->
            (target as ImmutableList.Builder<CuesWithTiming>).add(value as CuesWithTiming)}
    }

    /**
     * Turns content committed by an input method into a clip and offers it to the view. Returns
     * true only when performReceiveContent returns null, meaning the view consumed all of it.
     */
    fun onCommitContent(
        inputContentInfo: ContentInfoBox,
        flags: Int,
        opts: Bundle?,
    ): Boolean {
        val view = target as TextInputView
        val sdkInt = Build.VERSION.SDK_INT
        var extras = opts
        // Flag 1 requests a read-URI permission grant for the committed content.
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags and 1) != 0) {
            try {
                (inputContentInfo.info as InputContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // If the permission request fails, false is returned and nothing is offered to the
                // view.
                return false
            }
            val platformInfo = (inputContentInfo.info as InputContentInfoImpl).getInputContentInfo() as Parcelable
            // The caller's bundle is copied, not changed. A null bundle is replaced by a new empty
            // one.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", platformInfo)
        }
        val info = inputContentInfo.info as InputContentInfoImpl
        val clip = ClipData(info.getDescription(), ClipData.Item(info.getContentUri()))
        val builder: ContentInfoBuilder
        // From API 31 the ContentInfoBox builder is used, and before that the compat builder. Both
        // get the same clip and input-method source, so the view sees the same input either way.
        if (sdkInt >= Build.VERSION_CODES.S) {
            builder = ContentInfoBox(clip, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val compatBuilder = ContentInfoBuilderImpl()
            builder = compatBuilder
            compatBuilder.clip = clip
            compatBuilder.source = ContentInfo.SOURCE_INPUT_METHOD
        }
        builder.setLinkUri(info.getLinkUri())
        builder.setExtras(extras)
        // The link URI and the extras, including the parcelled content info when a permission was
        // granted, go out with the content.
        return ViewCompatHelper.performReceiveContent(view, builder.build()) == null
    }

    /**
     * Kinds 2 and 3 forward the value, kind 5 hands it to the location handler, and kind 12 starts
     * position updates. Any other kind expects a Location for the PositionCallback.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
        2, 3 -> (target as SuccessForwarder).forward(value)
        5 -> (target as LocationSuccessHandler).handle(value)
        12 -> {
            val client = target as PositionUpdatesClient
            // The cast only checks that the value is a LocationSettingsResponse. Updates are then
            // requested with the client's stored options.
            value as LocationSettingsResponse
            client.requestPositionUpdates(client.locationOptions)
        }
        else -> (target as PositionCallback).onPositionChanged(value as Location)
        }
    }

    override fun reply(message: Any?) {
        when (kind) {
        // The target here is another PluginDispatcher whose own target must be a
        // KeyEventResponder. A null or unreadable message counts as not handled.
        15 -> {
            val source = target as PluginDispatcher
            var handled = false
            if (message != null) {
                try {
                    handled = (message as JSONObject).getBoolean("handled")
                } catch (e: JSONException) {
                    Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                }
            }
            (source.target as KeyEventResponder).onKeyEventHandled(handled)
        }
        // A list with more than one element is an error, which is reported and logged. A list of
        // one element or less counts as success and nothing is done. Any non-list reply, including
        // null, is reported as a channel error.
        21 -> {
            val identifier = (target as RemovalRequest).identifier
            if (message is List<*>) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val details = message[2] as String?
                    ErrorReporter.report(PigeonError(code, errorMessage, details))
                    Log.e("PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $identifier")
                }
            } else {
                ErrorReporter.report(PigeonError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                    ""))
                Log.e("PigeonProxyApiRegistrar",
                    "Failed to remove Dart strong reference with identifier: $identifier")
            }
        }
        // Kinds 22 to 27 and the default branch share one pattern and differ only in the type name
        // and channel text passed to Helpers. A longer list fails the callback with the sent
        // error, and a non-list fails it with a channel error.
        22 -> {
            val callback = (target as CallbackHolder).callback
            if (message is List<*>) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val details = message[2] as String?
                    Helpers.failWithError(PigeonError(code, errorMessage, details), "AndroidMessage", callback)
                }
            } else {
                Helpers.failWithChannelError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.",
                    "", "AndroidMessage", callback)
            }
        }
        23 -> {
            val callback = (target as CallbackHolder).callback
            if (message is List<*>) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val details = message[2] as String?
                    Helpers.failWithError(PigeonError(code, errorMessage, details), "Certificate", callback)
                }
            } else {
                Helpers.failWithChannelError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.",
                    "", "Certificate", callback)
            }
        }
        24 -> {
            val callback = (target as CallbackHolder).callback
            if (message is List<*>) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val details = message[2] as String?
                    Helpers.failWithError(PigeonError(code, errorMessage, details), "ClientCertRequest", callback)
                }
            } else {
                Helpers.failWithChannelError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.",
                    "", "ClientCertRequest", callback)
            }
        }
        25 -> {
            val callback = (target as CallbackHolder).callback
            if (message is List<*>) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val details = message[2] as String?
                    Helpers.failWithError(PigeonError(code, errorMessage, details), "ConsoleMessage", callback)
                }
            } else {
                Helpers.failWithChannelError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.",
                    "", "ConsoleMessage", callback)
            }
        }
        26 -> {
            val callback = (target as CallbackHolder).callback
            if (message is List<*>) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val details = message[2] as String?
                    Helpers.failWithError(PigeonError(code, errorMessage, details), "CookieManager", callback)
                }
            } else {
                Helpers.failWithChannelError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'.",
                    "", "CookieManager", callback)
            }
        }
        27 -> {
            val callback = (target as CallbackHolder).callback
            if (message is List<*>) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val details = message[2] as String?
                    Helpers.failWithError(PigeonError(code, errorMessage, details), "CustomViewCallback", callback)
                }
            } else {
                Helpers.failWithChannelError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance'.",
                    "", "CustomViewCallback", callback)
            }
        }
        else -> {
            // The default branch handles every kind not matched above and reports under the
            // FileChooserParams name.
            val callback = (target as CallbackHolder).callback
            if (message is List<*>) {
                if (message.size > 1) {
                    val code = message[0] as String
                    val errorMessage = message[1] as String
                    val details = message[2] as String?
                    Helpers.failWithError(PigeonError(code, errorMessage, details), "FileChooserParams", callback)
                }
            } else {
                Helpers.failWithChannelError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance'.",
                    "", "FileChooserParams", callback)
            }
        }
        }
    }

    /**
     * The target must be a ResultCallback. When the task yields a settings response, the reply is
     * true if GPS or network location is usable. Missing states count as unusable for both.
     */
    override fun onComplete(task: Task) {
        val callback = target as ResultCallback
        if (!task.isSuccessful()) {
            callback.result.error(Helpers.errorCode(3), Helpers.errorDescription(3), null)
            return
        }
        // The result is cast to a nullable LocationSettingsResponse, so a null result goes to the
        // error reply at the end.
        val response = task.getResult() as LocationSettingsResponse?
        if (response != null) {
            val states = response.result.states
            val gpsUsable = states != null && states.gpsUsable
            val networkUsable = states != null && states.networkLocationUsable
            callback.result.success(gpsUsable || networkUsable)
            return
        }
        // Reached only when there was no response; it answers the same error code 3 used above.
        callback.result.error(Helpers.errorCode(3), Helpers.errorDescription(3), null)
    }
}
