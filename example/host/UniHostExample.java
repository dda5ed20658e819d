/*
 * Drives the camera component and the share module end to end under Robolectric, in the order a
 * page script would. It takes a photo with a text watermark, records a video with a tag mark and a
 * text logo, then zooms, turns on the flash, switches to the front lens, takes a photo and
 * releases the camera. Finally it shares a saved photo. Each step either waits on the event the
 * component fires, through host.await, or lets the main looper run for a moment. At the end it
 * prints every event recorded on the page instance and the files in three external directories.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.uniplugin.LuanQingCamera;
import io.dcloud.uniplugin.ShareManage;

import java.io.File;
import java.util.Map;

/**
 * The example: a page with the camera component and the share module, driven as a uni-app page's
 * JS would drive them. It prints every event and callback with its detail, then the files written.
 * Run: mvn -q test -Dtest=UniHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UniHostExample {

    @Test
    public void run() throws Exception {
        // All three permissions are granted before the host starts, so the permission check does
        // not stop the camera from opening when the host fires the surface callback.
        Activity activity = UniHost.startActivity(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each entry is passed as a string to the component setter whose @UniComponentProp name
        // matches the key.
        UniHost host = new UniHost(activity, Map.of("defaultCamera", "0", "resolutionRatio", "S", "isSaveImage2Album", "0"));
        LuanQingCamera camera = host.camera;

        camera.addWaterText(new JSONObject(Map.of("mode", 0, "address", "Example Road 1", "date", "2026-12-17",
                "time", "09:30", "week", "Thursday", "weather", "Sunny", "remark", "Example remark text", "logo", "LOGO")));
        camera.takePhoto();
        // Blocks for up to a minute until the photo has been saved, so the next watermark does not
        // change this photo.
        host.await("onImageSaveSuccess");

        camera.addWaterText(new JSONObject(Map.of("mode", 1, "tag", "Site A", "x", 20, "y", 40, "tagColor", "#FFEB3B")));
        camera.startRecord();
        // Lets the main looper run between start and stop, so the recorder is running before it is
        // stopped.
        UniHost.idle();
        camera.stopRecord(new JSONObject(Map.of("logoText", "LOGO", "logoSize", 24)));
        host.await("onVideoSaveSuccess");

        camera.setFocusDistance(50);
        camera.openFlash();
        camera.openFront();
        UniHost.idle();
        camera.takePhoto();
        UniHost.idle();
        camera.destroyCamera();

        // Installs a package with this name in the shadow package manager before the share call
        // runs.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        ShareManage share = new ShareManage();
        // Nothing creates this module at runtime here, so it is given the host's page instance
        // directly.
        share.mUniSDKInstance = host.instance;
        share.init(new JSONObject(Map.of("appid", "wx_example_appid")));
        // detail returns the last onImageSaveSuccess fired so far, so this is the newest photo
        // saved before this line.
        String photo = (String) host.detail("onImageSaveSuccess").get("imagePath");
        share.shareFile2WX_V3(photo, "other", data -> System.out.println("share callback " + data));

        for (Map.Entry<String, Map<String, Object>> event : host.instance.getEvents()) {
            System.out.println("event " + event.getKey() + " " + event.getValue().get("detail"));
        }
        // getExternalFilesDir creates each directory if needed, so listFiles returns an empty
        // array rather than null when nothing was written there.
        for (String dir : new String[]{"img", "video", "water_mark_image"}) {
            for (File file : activity.getExternalFilesDir(dir).listFiles()) {
                System.out.println("file " + file + " " + file.length() + " bytes");
            }
        }
    }
}
