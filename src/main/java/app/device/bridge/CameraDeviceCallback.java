/*
 * Drives the camera for an HdmiCameraView once it opens. It stores the device on the owner, builds
 * a preview request aimed at the owner's surface, and opens a capture session whose
 * CaptureSessionCallback starts the stream. On disconnect or error, it closes the device, clears
 * owner.camera and pushes a status.
 */
package app.device.bridge;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import kotlin.collections.CollectionsKt;

public final class CameraDeviceCallback extends CameraDevice.StateCallback {
    public final HdmiCameraView owner;
    public final Surface surface;
    public CameraDeviceCallback(HdmiCameraView owner, Surface surface){
        this.owner = owner;
        this.surface = surface;
    }

    @Override
    public void onOpened(final CameraDevice camera) {
        // The view may be disposed while the open is still pending; closing the device here keeps
        // it from being held with no owner.
        if (owner.disposed) {
            camera.close();
            return;
        }

        owner.camera = camera;

        try {
            final CaptureRequest.Builder builder = camera.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW
            );

            builder.addTarget(surface);

            final CaptureRequest request = builder.build();

            camera.createCaptureSession(
                    CollectionsKt.listOf(surface),
                    new CaptureSessionCallback(owner, request),
                    owner.mainHandler
            );
        } catch (Exception e) {
            final String msg = e.getMessage();
            // An exception with no message is reported with the reason "preview_failed".
            owner.setStatus("error", msg == null ? "preview_failed" : msg);
        }
    }
    @Override
    public void onDisconnected(final CameraDevice camera) {
        camera.close();
        owner.camera = null;
        owner.setStatus("no_signal", "disconnected");
    }
    @Override
    public void onError(final CameraDevice camera, final int error) {
        camera.close();
        owner.camera = null;
        // The numeric error code becomes part of the reason; for example, error 4 gives
        // "camera_error_4".
        owner.setStatus("error", "camera_error_" + error);
    }
}
