/*
 * Records the latest requests; each capture completes at once with a null result, unlike Android's
 * TotalCaptureResult, feeds each target a frame, and returns 1, not a fresh sequence id.
 */
package devicestub;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

/**
 * Device stand-in (camera hardware): a still capture completes, and each ImageReader that it
 * targets receives a frame. The last repeating and still requests are kept for the host to read.
 */
@Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
public class ShadowCaptureSession extends ShadowCameraCaptureSessionImpl {

    public static CaptureRequest lastRepeatingRequest;
    public static CaptureRequest lastCaptureRequest;

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
            throws CameraAccessException {
        lastRepeatingRequest = request;
        return super.setRepeatingRequest(request, callback, handler);
    }

    @Implementation
    @Override
    protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        lastCaptureRequest = request;
        Handler target = handler != null ? handler : new Handler(Looper.myLooper());
        CameraCaptureSession session = ReflectionHelpers.getField(this, "realObject");
        target.post(() -> callback.onCaptureCompleted(session, request, null));
        for (Surface surface : request.getTargets()) {
            target.post(() -> ShadowJpegReader.deliverFrame(surface));
        }
        return 1;
    }
}
