package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.dcloud.uniplugin.LuanQingCamera;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

/**
 * The uni-app runtime's part, played under Robolectric: a page's activity on a device with back
 * camera "0" and front camera "1" (JPEG at full size, 1920x1080, 1280x720 and 640x480), the page instance, and the camera component created, given its
 * props and shown as the runtime does; the device's surface callback is fired by hand.
 */
public class UniHost {

    public final Activity activity;
    public final UniSDKInstance instance;
    public final LuanQingCamera camera;

    /** The page's activity, holding the given permissions. */
    public static Activity startActivity(String... grantedPermissions) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(grantedPermissions);
        CameraManager cameraManager = activity.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", characteristics(CameraCharacteristics.LENS_FACING_BACK, new Rect(0, 0, 4000, 3000)));
        shadowOf(cameraManager).addCamera("1", characteristics(CameraCharacteristics.LENS_FACING_FRONT, new Rect(0, 0, 3264, 2448)));
        return activity;
    }

    /** HAL_PIXEL_FORMAT_BLOB: the stream format behind ImageFormat.JPEG. */
    private static final int JPEG_STREAM = 0x21;

    private static CameraCharacteristics characteristics(int facing, Rect activeArray) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, activeArray);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1280, 720))
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480))
                .addOutputSize(JPEG_STREAM, new Size(activeArray.width(), activeArray.height()))
                .addOutputSize(JPEG_STREAM, new Size(1920, 1080))
                .addOutputSize(JPEG_STREAM, new Size(1280, 720))
                .addOutputSize(JPEG_STREAM, new Size(640, 480))
                .build());
        return characteristics;
    }

    /** Creates the component in the page, hands each prop to its setter by name, shows the view and creates its surface. */
    public UniHost(Activity activity, Map<String, String> props) throws Exception {
        this.activity = activity;
        instance = new UniSDKInstance(activity);
        camera = new LuanQingCamera(instance, null, null);
        ViewGroup view = camera.createView();
        for (Method method : LuanQingCamera.class.getMethods()) {
            UniComponentProp prop = method.getAnnotation(UniComponentProp.class);
            if (prop != null && props.containsKey(prop.name())) {
                method.invoke(camera, props.get(prop.name()));
            }
        }
        activity.setContentView(view);
        idle();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract((SurfaceView) view.getChildAt(0))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        idle();
    }

    /** Lets the main thread run what is due, frames included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The detail of the last event of that name fired since the host started, or null. */
    public Map<String, Object> detail(String eventName) {
        Map<String, Object> detail = null;
        for (Map.Entry<String, Map<String, Object>> event : instance.getEvents()) {
            if (event.getKey().equals(eventName)) {
                detail = (Map<String, Object>) event.getValue().get("detail");
            }
        }
        return detail;
    }

    /** Waits up to a minute for the event, letting the main thread run; its detail, or null. */
    public Map<String, Object> await(String eventName) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (detail(eventName) == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return detail(eventName);
    }
}
