/*
 * Finishes preview setup for an HdmiCameraView. When the session is configured, it is stored on
 * the owner, the preview request built by CameraDeviceCallback is set repeating on the owner's
 * main handler, and the status becomes "playing". A failed configuration reports an error instead.
 */
package app.device.bridge;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
    public final HdmiCameraView owner;
    public final CaptureRequest request;
    public CaptureSessionCallback(HdmiCameraView owner, CaptureRequest request){
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onConfigured(final CameraCaptureSession captureSession) {
        try {
            // Checked again here because the view can be disposed between opening the camera and
            // configuring the session.
            if (owner.disposed) {
                captureSession.close();
                return;
            }

            owner.captureSession = captureSession;

            captureSession.setRepeatingRequest(
                    request,
                    null,
                    owner.mainHandler
            );

            owner.setStatus("playing", null);
        } catch (Throwable thrown) {
            // Checked camera exceptions from setRepeatingRequest propagate unchanged rather than
            // wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onConfigureFailed(final CameraCaptureSession captureSession) {
        owner.setStatus("error", "capture_session_failed");
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
