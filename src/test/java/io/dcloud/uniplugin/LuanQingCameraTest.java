/*
 * Robolectric tests of the camera component, each driven through a fresh UniHost on back camera
 * "0" at the XS resolution unless props override them. Device stubs record state in static fields:
 * the last repeating and capture requests, the number of open photo readers, and switches that
 * break a frame or a recording. Tests act through the component's public methods. They check the
 * events fired on the page instance, pixels of the saved photos, the recorded requests, open
 * camera devices and the saved files. Two recording tests run an ffmpeg binary on the host to read
 * video frames.
 */
package io.dcloud.uniplugin;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import devicestub.ShadowCaptureSession;
import devicestub.ShadowJpegReader;
import devicestub.ShadowRecorder;
import host.UniHost;
import io.dcloud.uniplugin.util.SharedData;
import io.dcloud.uniplugin.view.watermark.WaterMark;
import io.dcloud.uniplugin.view.watermark.WaterMarkLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LuanQingCameraTest {

    @Before
    public void freshDevice() {
        // Stub state is static and outlives each test. Resetting it here stops a request from an
        // earlier test from satisfying a later assertNull or assertNotNull.
        ShadowCaptureSession.lastRepeatingRequest = null;
        ShadowCaptureSession.lastCaptureRequest = null;
        ShadowJpegReader.openReaders = 0;
    }

    /** Camera devices opened and not closed. */
    private static long openDevices() {
        // Reads Robolectric's private static set of created cameras by field name. It then counts
        // devices whose shadow "closed" flag is still false.
        Set<CameraDeviceImpl> devices = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "createdCameras");
        return devices.stream().filter(d -> !(boolean) ReflectionHelpers.getField(Shadow.extract(d), "closed")).count();
    }

    private static UniHost start(String... props) throws Exception {
        // Props come as key and value pairs that override the defaults. An odd count throws
        // ArrayIndexOutOfBoundsException.
        Map<String, String> map = new HashMap<>(Map.of("defaultCamera", "0", "resolutionRatio", "XS"));
        for (int i = 0; i < props.length; i += 2) {
            map.put(props[i], props[i + 1]);
        }
        return new UniHost(UniHost.startActivity(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE), map);
    }

    private static Map<String, Object> map(Object... pairs) {
        // A mutable map of key and value pairs, standing in for the JS object a page passes to a
        // component method.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static int count(UniHost host, String eventName) {
        return (int) host.instance.getEvents().stream().filter(e -> e.getKey().equals(eventName)).count();
    }

    private static Bitmap photo(UniHost host) throws Exception {
        // Clearing the events first makes await find this photo's save event and not an earlier
        // one.
        host.instance.getEvents().clear();
        host.camera.takePhoto();
        // If no save event arrives within a minute, await returns null and this line throws
        // NullPointerException.
        return BitmapFactory.decodeFile((String) host.await("onImageSaveSuccess").get("imagePath"));
    }

    /** Pixels in the box that are near white, as the watermark text is drawn. */
    private static int white(Bitmap bitmap, int left, int top, int right, int bottom) {
        // Counts pixels whose red, green and blue are all above 180, over the half-open box from
        // left to right and from top to bottom.
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int c = bitmap.getPixel(x, y);
                n += Color.red(c) > 180 && Color.green(c) > 180 && Color.blue(c) > 180 ? 1 : 0;
            }
        }
        return n;
    }

    private static boolean green(int color) {
        // A strongly green pixel with little red or blue, used to find where the frame's green
        // block ends up in the photo.
        return Color.green(color) > 200 && Color.red(color) < 80 && Color.blue(color) < 80;
    }

    private static String png(Activity activity, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file;
    }

    /** MediaStore's provider as the album: each inserted item is a file. */
    public static class AlbumProvider extends ContentProvider {
        /**
         * A file's index in this list is the row id of its Uri.
         */
        final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert names a cache file after its index and display name, then returns the
            // Uri with that index as its id. The file itself is created only when it is opened for
            // writing.
            files.add(new File(getContext().getCacheDir(), files.size() + "_" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Ignores the projection and returns a single DATA row holding the file path. An id
            // outside the list throws IndexOutOfBoundsException.
            cursor.addRow(new Object[]{files.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Writes made through the resolver land in the listed file, which the tests compare or
            // decode later.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void openingTheViewReportsTheRatioAndStartsThePreview() throws Exception {
        UniHost host = start();
        Map<String, Object> detail = host.detail("receiveRatio");
        assertEquals(200, detail.get("code"));
        // 1280x720 is too tall for the 320x470 page, 640x480 fits
        assertEquals(0.75, (double) detail.get("ratio"), 1e-9);
        // A repeating request means the preview session has started.
        assertTrue(ShadowCaptureSession.lastRepeatingRequest != null);

        // The count before the restart proves that restartPreview fires receiveRatio again.
        int before = count(host, "receiveRatio");
        host.camera.restartPreview();
        UniHost.idle();
        assertTrue(count(host, "receiveRatio") > before);
        // the restart closes the open camera before opening it again and keeps one photo reader
        assertEquals(1, openDevices());
        assertEquals(1, ShadowJpegReader.openReaders);
    }

    @Test
    public void deniedPermissionsFire2003KeepTheCameraShutAndAreRemembered() throws Exception {
        // Only the camera is granted, so recording audio and storage stay denied.
        Activity activity = UniHost.startActivity(CAMERA);
        UniHost host = new UniHost(activity, Map.of("defaultCamera", "0"));
        assertEquals(2003, host.detail("receiveInfo").get("code"));
        assertNull(host.detail("receiveRatio"));
        assertNull(ShadowCaptureSession.lastRepeatingRequest);
        // Stored results in SharedData are 1 for granted and 2 for denied. A permission never
        // recorded reads as the default 0, as storage does below.
        assertEquals(1, SharedData.getParam(activity, CAMERA, 0));
        assertEquals(2, SharedData.getParam(activity, RECORD_AUDIO, 0));

        // remembered denials are reported without asking again; storage, never granted from Q on, is not asked
        host.instance.getEvents().clear();
        host.camera.checkPermission();
        assertEquals(1, count(host, "receiveInfo"));
        // The single event is the one for the missing audio permission.
        assertEquals("缺少录音录制权限", ((Map<?, ?>) host.instance.getEvents().get(0).getValue().get("detail")).get("message"));
        assertEquals(0, SharedData.getParam(activity, WRITE_EXTERNAL_STORAGE, 0));

        // a grant seen later replaces the denial and the camera opens
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        host.camera.checkPermission();
        UniHost.idle();
        // The stored value for audio moves from 2 to 1 once the grant is seen.
        assertEquals(1, SharedData.getParam(activity, RECORD_AUDIO, 0));
        assertEquals(0.75, (double) host.detail("receiveRatio").get("ratio"), 1e-9);
    }

    @Test
    public void photoIsSavedUprightWithItsTextAndImageWatermarks() throws Exception {
        UniHost host = start("address", "Example Road 1");
        Bitmap plain = photo(host);
        // XS gives a 640x480 landscape frame, which is saved upright as 480x640.
        assertEquals(480, plain.getWidth());
        assertEquals(640, plain.getHeight());
        // the frame's top-left block turns to the top-right when the landscape frame is turned upright
        assertTrue(green(plain.getPixel(470, 10)));
        // the address prop is drawn at the bottom left
        assertTrue(white(plain, 20, 590, 200, 622) > 50);

        // The text logo's right end should land at 480 - 100 = 380, with its baseline at 640 - 15
        // = 625, so the checked box is 300 to 380 by 600 to 626. The 40x40 image is centred at 220
        // to 260 by 300 to 340, which covers (240, 320).
        host.camera.addWaterText(map("mode", 0, "remark", "ABCDEFGHIJKLMN", "logo", "LOGO",
                "logoMarginRight", 100, "logoMarginBottom", 15,
                "customImgLogo", map("path", png(host.activity, Color.BLUE), "width", 40, "height", 40)));
        Bitmap marked = photo(host);
        // a remark of 14 characters is one row, on the lowest line
        assertTrue(white(marked, 20, 615, 200, 630) > 30);
        // the text logo ends at the right margin, above the bottom margin
        assertTrue(white(marked, 300, 600, 380, 626) > 30);
        assertEquals(0, white(marked, 385, 590, 480, 640));
        // the image logo sits at the centre
        int centre = marked.getPixel(240, 320);
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 60 && Color.green(centre) < 60);
    }

    @Test
    public void aResolutionTheCameraLacksTakesItsNearestSize() throws Exception {
        UniHost host = start("resolutionRatio", "L");
        // 2592x1940 is not listed; 1920x1080 is nearest in area
        Bitmap photo = photo(host);
        // The 1920x1080 frame is saved upright, so the width and height swap.
        assertEquals(1080, photo.getWidth());
        assertEquals(1920, photo.getHeight());
    }

    @Test
    public void aFailingSaveFires2004AndTheAlbumGetsThePhoto() throws Exception {
        UniHost host = start("isSaveImage2Album", "1");
        // Registering under the MediaStore authority sends the component's album inserts to this
        // provider.
        AlbumProvider album = Robolectric.setupContentProvider(AlbumProvider.class, MediaStore.AUTHORITY);
        // The next frame the JPEG reader delivers is broken, so that save fails with 2004.
        ShadowJpegReader.nextFrameBroken = true;
        host.camera.takePhoto();
        UniHost.idle();
        assertEquals(2004, host.detail("receiveInfo").get("code"));

        // The next photo still saves, which shows the failure left the camera usable.
        Bitmap saved = photo(host);
        // The reported path is the album file's DATA path from the provider, not a path in the
        // app's own directory.
        assertEquals(album.files.get(0).getPath(), host.detail("onImageSaveSuccess").get("imagePath"));
        assertEquals(480, saved.getWidth());
    }

    @Test
    public void layoutWatermarksAreAddedPlacedStyledAndControlled() throws Exception {
        UniHost host = start();
        // Child 0 of the component view is the preview surface, and child 1 is the watermark
        // layout.
        WaterMarkLayout layout = (WaterMarkLayout) ((ViewGroup) host.camera.createView()).getChildAt(1);
        // Mode 1 without a tag fires code 300 and adds no mark.
        host.camera.addWaterText(map("mode", 1));
        assertEquals(300, host.detail("receiveInfo").get("code"));
        assertFalse(layout.hasMark());

        host.camera.addWaterText(map("mode", 1, "tag", "Site A", "x", 30, "y", 40, "tagSize", "XL",
                "tagColor", "#FF0000", "tagAlpha", 128, "unShowControl", "false"));
        host.camera.addWaterText(map("mode", 1, "tag", "Site B"));
        // Runs layout, so the marks' positions and sizes below are set.
        UniHost.idle();
        WaterMark mark = (WaterMark) layout.getChildAt(0);
        assertEquals(30, mark.getLeft());
        assertEquals(40, mark.getTop());
        TextView text = (TextView) mark.getChildAt(0);
        assertEquals("Site A", text.getText().toString());
        // An alpha of 128 over red #FF0000 gives 0x80FF0000.
        assertEquals(0x80FF0000, text.getCurrentTextColor());
        // The level "XL" maps to 18.
        assertEquals(18, text.getTextSize(), 0.01);
        View delete = mark.getChildAt(1);
        View scale = mark.getChildAt(2);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // without a tag's own place or control, the mark is centred and its buttons hidden
        WaterMark second = (WaterMark) layout.getChildAt(1);
        assertEquals((layout.getWidth() - second.getWidth()) / 2, second.getLeft());
        assertEquals(View.GONE, second.getChildAt(1).getVisibility());

        // Moving right by exactly the text's width makes the scale factor 2, so 18 px becomes 36
        // px.
        long now = SystemClock.uptimeMillis();
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, text.getWidth(), 0, 0));
        assertEquals(36, text.getTextSize(), 0.01);
        // Deleting the first mark leaves only the second in the layout.
        delete.performClick();
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void recordingBurnsTheMarksIntoTheVideo() throws Exception {
        UniHost host = start();
        // A large tag at (0, 0), so it covers the video's top-left corner.
        host.camera.addWaterText(map("mode", 1, "tag", "Site A", "x", 0, "y", 0, "tagSize", "XXL"));
        UniHost.idle();
        host.camera.startRecord();
        assertEquals(200, host.detail("recordStart").get("code"));
        host.camera.stopRecord(map("logoText", "LOGO", "logoSize", 40));
        // The marked video gets a wm_video_ name, separate from the raw file reported by
        // recordStart.
        String path = (String) host.await("onVideoSaveSuccess").get("videoPath");
        String raw = (String) host.detail("recordStart").get("videoPath");
        assertTrue(path.matches(".*/video/wm_video_\\d+\\.mp4"));
        // The last progress event reports 100 with code 2006.
        assertEquals(100, host.detail("onVideoWaterMarkProgress").get("progress"));
        assertEquals(2006, host.detail("onVideoWaterMarkProgress").get("code"));
        assertTrue(host.detail("recordStop") != null && host.detail("recordSuccess") != null);
        // the mark's border sits at the video's top-left corner in the marked video only
        Bitmap marked = firstFrame(path);
        Bitmap plain = firstFrame(raw);
        assertEquals(plain.getWidth(), marked.getWidth());
        int changed = 0;
        // Counts pixels in the 60x60 corner whose red differs by more than 80 between the marked
        // and raw first frames.
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) {
                changed += Math.abs(Color.red(marked.getPixel(x, y)) - Color.red(plain.getPixel(x, y))) > 80 ? 1 : 0;
            }
        }
        assertTrue(changed > 100);
    }

    @Test
    public void aRecordingThatFailsIsReportedAndThePreviewReturns() throws Exception {
        UniHost host = start();
        // stopped before any frame was recorded: no success, and the empty file is removed
        ShadowRecorder.nothingRecorded = true;
        host.camera.startRecord();
        String raw = (String) host.detail("recordStart").get("videoPath");
        // Cleared so the assertNotNull below proves the preview was started again after the failed
        // recording.
        ShadowCaptureSession.lastRepeatingRequest = null;
        host.camera.stopRecord(null);
        UniHost.idle();
        assertTrue(((String) host.detail("receiveInfo").get("message")).startsWith("录像失败！"));
        assertNull(host.detail("recordSuccess"));
        // The empty raw file is deleted after the failure.
        assertFalse(new File(raw).exists());
        assertNotNull(ShadowCaptureSession.lastRepeatingRequest);

        // a recorder that cannot open its file is not started
        host.instance.getEvents().clear();
        File videoDir = host.activity.getExternalFilesDir("video");
        // Replacing the video directory with a plain file leaves the recorder no place to create
        // its output.
        assertTrue(videoDir.delete() && videoDir.createNewFile());
        ShadowCaptureSession.lastRepeatingRequest = null;
        host.camera.startRecord();
        UniHost.idle();
        // No recordStart fires when preparing the recorder fails.
        assertNull(host.detail("recordStart"));
        assertTrue(((String) host.detail("receiveInfo").get("message")).startsWith("录像准备失败！"));
        assertNotNull(ShadowCaptureSession.lastRepeatingRequest);
    }

    private static Bitmap firstFrame(String video) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // Runs an ffmpeg binary found on the PATH to write the first video frame to a temporary
        // PNG. Exit code 0 is required.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", video, "-frames:v", "1", png.getPath()).start();
        assertEquals(0, ffmpeg.waitFor());
        return BitmapFactory.decodeFile(png.getPath());
    }

    @Test
    public void recordingWithoutMarksKeepsTheRawFileAndCopiesItToTheAlbum() throws Exception {
        UniHost host = start("isSaveVideo2Album", "1");
        AlbumProvider album = Robolectric.setupContentProvider(AlbumProvider.class, MediaStore.AUTHORITY);
        host.camera.startRecord();
        host.camera.stopRecord(null);
        // Stopping with no marks on the preview fires code 300 for this case.
        assertEquals(300, host.detail("receiveInfo").get("code"));
        String raw = (String) host.await("onVideoSaveSuccess").get("videoPath");
        assertTrue(raw.matches(".*/video/video_\\d+\\.mp4"));
        // Files.mismatch returns -1 only when both files have identical bytes, so the album copy
        // is exact.
        assertTrue(Files.mismatch(new File(raw).toPath(), album.files.get(0).toPath()) == -1);
    }

    @Test
    public void zoomCropsThePreviewAndTheNextPhotoFromTheOpenSensor() throws Exception {
        UniHost host = start();
        host.camera.setFocusDistance(100);
        // back camera "0": 4000x3000 active array, max zoom 8
        Rect crop = new Rect(20, 20, 2999, 2249);
        assertEquals(crop, ShadowCaptureSession.lastRepeatingRequest.get(CaptureRequest.SCALER_CROP_REGION));
        // A value past 100 crops no further than 100 does.
        host.camera.setFocusDistance(1000);
        assertEquals(crop, ShadowCaptureSession.lastRepeatingRequest.get(CaptureRequest.SCALER_CROP_REGION));
        photo(host);
        // The still capture carries the same crop as the preview.
        assertEquals(crop, ShadowCaptureSession.lastCaptureRequest.get(CaptureRequest.SCALER_CROP_REGION));

        // a camera whose max zoom is below 3 zooms in steps of one
        CameraCharacteristics characteristics = host.activity.getSystemService(CameraManager.class).getCameraCharacteristics("0");
        ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 2f);
        host.camera.setFocusDistance(20);
        assertEquals(new Rect(20, 20, 3599, 2699), ShadowCaptureSession.lastRepeatingRequest.get(CaptureRequest.SCALER_CROP_REGION));
    }

    @Test
    public void flashSetsTheNextPhotosFlashMode() throws Exception {
        UniHost host = start();
        host.camera.openFlash();
        photo(host);
        // Flash on gives the still capture FLASH_MODE_SINGLE, and closing it gives FLASH_MODE_OFF.
        assertEquals(CaptureRequest.FLASH_MODE_SINGLE, (int) ShadowCaptureSession.lastCaptureRequest.get(CaptureRequest.FLASH_MODE));
        host.camera.closeFlash();
        photo(host);
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) ShadowCaptureSession.lastCaptureRequest.get(CaptureRequest.FLASH_MODE));
    }

    @Test
    public void lensSwitchOpensTheOtherCameraWithItsOrientation() throws Exception {
        UniHost host = start();
        host.camera.openFront();
        UniHost.idle();
        Bitmap front = photo(host);
        // The front lens gets JPEG orientation 270, and the back lens gets 90 below.
        assertEquals(270, (int) ShadowCaptureSession.lastCaptureRequest.get(CaptureRequest.JPEG_ORIENTATION));
        // front photos are flipped: the frame's top-left block ends bottom-right
        assertTrue(green(front.getPixel(470, 630)));
        host.camera.setFocusDistance(100);
        // front camera "1": 3264x2448 active array
        assertEquals(new Rect(20, 20, 2447, 1835), ShadowCaptureSession.lastRepeatingRequest.get(CaptureRequest.SCALER_CROP_REGION));

        host.camera.openBack();
        UniHost.idle();
        Bitmap back = photo(host);
        assertEquals(90, (int) ShadowCaptureSession.lastCaptureRequest.get(CaptureRequest.JPEG_ORIENTATION));
        assertTrue(green(back.getPixel(470, 10)));
    }

    @Test
    public void releaseStopsRecordingClosesTheCameraAndDetachesFromTheSurface() throws Exception {
        UniHost host = start();
        host.camera.startRecord();
        String raw = (String) host.detail("recordStart").get("videoPath");
        // Releasing during recording stops the recorder, so the raw file has been written.
        host.camera.onActivityDestroy();
        assertTrue(new File(raw).length() > 0);
        host.instance.getEvents().clear();
        host.camera.takePhoto();
        UniHost.idle();
        // After release, takePhoto fires no event at all.
        assertTrue(host.instance.getEvents().isEmpty());
        SurfaceView surface = (SurfaceView) ((ViewGroup) host.camera.createView()).getChildAt(0);
        // The component no longer receives callbacks for the preview surface.
        assertFalse(((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder().getCallbacks().contains(host.camera));
    }
}
