package devicestub;

import android.hardware.camera2.CameraAccessException;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.os.Handler;
import android.media.ImageReader;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * Device stand-in (camera hardware): as on a device, a session asked for without a handler
 * reports on the calling thread's looper, and a session with an ImageReader of a JPEG size that
 * the camera does not list fails to configure.
 */
@Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
public class ShadowDevice extends ShadowCameraDeviceImpl {

    @RealObject
    private CameraDeviceImpl realObject;

    @Implementation
    @Override
    protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
            throws CameraAccessException {
        Handler target = handler != null ? handler : new Handler(Looper.myLooper());
        CameraCharacteristics characteristics = ReflectionHelpers.getField(realObject, "mCharacteristics");
        List<Size> jpegSizes = Arrays.asList(characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG));
        for (Surface surface : outputs) {
            ImageReader reader = ShadowJpegReader.readerOf(surface);
            if (reader != null && !jpegSizes.contains(new Size(reader.getWidth(), reader.getHeight()))) {
                // a device hands over the failed session, which the plug-in does not read; none is made
                target.post(() -> callback.onConfigureFailed(null));
                return;
            }
        }
        super.createCaptureSession(outputs, callback, target);
    }
}
