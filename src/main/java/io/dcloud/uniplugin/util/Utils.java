package io.dcloud.uniplugin.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Two helpers for the camera code. The first turns a file or content Uri into a readable file
 * path, copying content into the app's external cache when no existing file backs it. The second
 * picks, from the camera's recording sizes, the one whose aspect ratio best matches the screen's
 * long-to-short ratio.
 */
public class Utils {

    /**
     * Uri 转文件路径（Android Q 及以上）：file 取其路径；content 取媒体库记录的文件，没有时复制到应用缓存目录
     */
    public static String uriToFileApiQ(Context context, Uri uri) {
        // For a file Uri the path is returned without checking that the file exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // The last path segment is the file name for the copy, unless the query yields a display
        // name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The media store's DATA path is used only when it names a file that exists.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).exists()) {
                    return cursor.getString(data);
                }
                int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayName >= 0 && cursor.getString(displayName) != null) {
                    name = cursor.getString(displayName);
                }
            }
        }
        // A file already in the cache with the same name is overwritten by the copy.
        File file = new File(context.getExternalCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // android.os.FileUtils.copy needs API 29, which matches the Q requirement.
            FileUtils.copy(in, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null when the stream cannot be opened or the copy fails.
            return null;
        }
    }

    /**
     * 从相机支持的录像尺寸中选出与屏幕最匹配的：宽高比最接近，比例相同时长边最接近屏幕长边
     */
    public static Size getMatchingSize(Context context, CameraManager cameraManager, String cameraId) {
        // Stays null if camera access fails or the camera lists no recording sizes.
        Size best = null;
        try {
            StreamConfigurationMap map = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
            // For example, a 1080x2340 screen gives screenLong 2340 and screenRatio 2.1667.
            float screenRatio = (float) screenLong / Math.min(metrics.widthPixels, metrics.heightPixels);
            float bestDiff = Float.MAX_VALUE;
            for (Size size : map.getOutputSizes(MediaRecorder.class)) {
                // For the 2340x1080 screen, 1920x1080 gives a diff of 0.389 and 640x480 gives
                // 0.833.
                float diff = Math.abs((float) size.getWidth() / size.getHeight() - screenRatio);
                // Two ratios within 0.01 count as equal. On the first size bestDiff is
                // Float.MAX_VALUE, so sameRatio is false. That means best is never null when the
                // second branch reads it.
                boolean sameRatio = Math.abs(diff - bestDiff) < 0.01f;
                // A ratio that is better by less than 0.01 does not replace the current best. In
                // that case the size whose width is nearer the screen's long side wins. For
                // example, 1920x1080 beats 1280x720 for a 2340 screen.
                if ((!sameRatio && diff < bestDiff)
                        || (sameRatio && Math.abs(size.getWidth() - screenLong) < Math.abs(best.getWidth() - screenLong))) {
                    best = size;
                    bestDiff = diff;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return best;
    }
}
