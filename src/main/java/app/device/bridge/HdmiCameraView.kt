/*
 * Shows a camera feed in a TextureView and opens the camera only once the view's surface texture
 * exists. When the texture becomes available, it checks for a camera id and the CAMERA permission,
 * sizes the texture buffer and wraps it in a Surface. It hands that Surface to openCamera together
 * with a callback object that receives this view. The camera and captureSession fields let dispose
 * and surface destruction close both, closing the session before the device. Failures are reported
 * through setStatus with a reason string rather than thrown.
 */
package app.device.bridge

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.core.content.ContextCompat
import io.flutter.plugin.common.MethodChannel

class HdmiCameraView(
    val context: Context,
    val cameraId: String?,
    channel: MethodChannel
) : PlatformInputView(channel), TextureView.SurfaceTextureListener {

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    val textureView: TextureView = TextureView(context)
    @JvmField var camera: CameraDevice? = null
    @JvmField var captureSession: CameraCaptureSession? = null
    @JvmField var disposed = false

    init {
        // Without this registration onSurfaceTextureAvailable never runs, so the camera is never
        // opened.
        textureView.surfaceTextureListener = this
    }

    companion object {
        // Largest output size that fits into 1920x1080, else the first size offered.
        @JvmStatic
        fun chooseLargestSize(manager: CameraManager, id: String): Size {
            val chars = manager.getCameraCharacteristics(id)
            // A missing configuration map or size list falls back to a fixed 1920x1080 size.
            val configMap = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?: return Size(1920, 1080)
            val sizes = configMap.getOutputSizes(android.graphics.SurfaceTexture::class.java)
                ?: return Size(1920, 1080)
            // For offered sizes 3840x2160, 1920x1080 and 1280x720, the filter drops 3840x2160 and
            // the largest area gives 1920x1080. If only 3840x2160 is offered, the filter is empty
            // and that first size is returned.
            return sizes
                .filter { it.width <= 1920 && it.height <= 1080 }
                .maxByOrNull { it.width * it.height }
                ?: sizes.firstOrNull()
                ?: Size(1920, 1080)
        }
    }

    override fun getView(): View = textureView

    override fun dispose() {
        // Both fields are nulled after closing, so a repeated call or a later surface destruction
        // closes nothing twice.
        HdmiInputPlugin.setCameraView(null)
        disposed = true
        captureSession?.close()
        captureSession = null
        camera?.close()
        camera = null
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        val id = cameraId ?: run {
            setStatus("error", "no_source")
            return
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            setStatus("error", "camera_permission_denied")
            return
        }
        try {
            val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val size = chooseLargestSize(manager, id)
            // The buffer size is set before the Surface is built so camera frames arrive at the
            // chosen size.
            texture.setDefaultBufferSize(size.width, size.height)
            val surface = Surface(texture)
            @Suppress("MissingPermission")
            manager.openCamera(id, CameraDeviceCallback(this, surface), mainHandler)
        } catch (e: Exception) {
            Log.e("HDMI_INPUT", "openCamera($id) failed: ${e.message}")
            // The exception message becomes the status reason, with a fixed fallback when the
            // message is null.
            setStatus("error", e.message ?: "camera_open_failed")
        }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        captureSession?.close()
        captureSession = null
        camera?.close()
        camera = null
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
