/*
 * Shows a Camera2 preview on a SurfaceView inside a uni-app component, with a WaterMarkLayout
 * overlay on top for draggable text marks. It takes JPEG photos, draws time, date, address, remark
 * and logo text onto them, and saves them to app storage or the gallery. It also records MP4 video
 * through MediaRecorder and can burn the overlay into the video with FFmpeg. Control runs
 * surfaceCreated → checkPermission → initCameraOption → configureCamera → switchCamera/openCamera
 * → onOpened → startPreview, and every capture or recording later returns to that chain. The
 * device, session, preview builder, ImageReader and zoom crop are shared between these steps, and
 * results reach JavaScript as backData, backInfo and backProgress events.
 */
package io.dcloud.uniplugin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.apeng.permissions.EsayPermissions;
import com.apeng.permissions.OnPermission;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.dcloud.feature.uniapp.utils.UniLogUtils;
import io.dcloud.feature.uniapp.utils.UniViewUtils;
import io.dcloud.uniplugin.util.CalcUtil;
import io.dcloud.uniplugin.util.CanvasUtil;
import io.dcloud.uniplugin.util.FFmpegUtil;
import io.dcloud.uniplugin.util.ImageUtil;
import io.dcloud.uniplugin.util.PermissionEntity;
import io.dcloud.uniplugin.util.SharedData;
import io.dcloud.uniplugin.view.watermark.WaterMark;
import io.dcloud.uniplugin.view.watermark.WaterMarkLayout;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implements SurfaceHolder.Callback so that creating the preview surface starts the permission
 * check and camera setup. Fields used here but not declared in this class, such as
 * resolutionRatio, imageSavePath, videoSavePath, ratio, flashState, ORIENTATIONS and the waterText
 * values, are inherited state that this class reads and writes.
 */
public class LuanQingCamera extends BaseCamera implements SurfaceHolder.Callback {
    //默认摄像头
    private boolean isDefaultBackCamera = true;
    /**
     * Filled only by configureCamera, and only when the camera id list holds the literal id "0"
     * (back) or "1" (front); otherwise the field stays null.
     */
    private String backCameraId;//后置摄像头型号0
    private String frontCameraId;//前置摄像头型号1
    private SurfaceHolder mHolder;//图形容器
    private CameraDevice mCameraDevice;//相机对象
    /**
     * Holds the characteristics of whichever camera configureCamera chose. setFocusDistance reads
     * its active array and maximum digital zoom, so it is null until configureCamera has run once.
     */
    CameraCharacteristics characteristics = null;//相机相关特征
    private CameraCaptureSession mCameraCaptureSession;//预览和拍照时创建CaptureRequest的对象,CameraCaptureSession
    private MediaRecorder mMediaRecorder;//视频录制
    /**
     * Replaced by each startPreview or config call. It is kept as a field so setFocusDistance can
     * add a crop region to the live builder and resend it as the repeating request.
     */
    private CaptureRequest.Builder mPreviewCaptureRequestBuilder;//预览请求
    /**
     * The request built in startPreview's onConfigured and sent as the repeating preview; nothing
     * else in this class reads it back.
     */
    private CaptureRequest mPreviewCaptureRequest;//预览请求
    private ImageReader mImageReader;//图片获取
    private CameraManager mCameraManager;//取多个摄像头
    SurfaceView surfaceView;
    /**
     * Null means no digital zoom. Once setFocusDistance sets it, it stays set and is reapplied by
     * every startPreview and takePhoto, including after a camera switch, because nothing clears
     * it.
     */
    Rect zoomCropRegion;//拍照缩放
    /**
     * The overlay view that addWaterText fills in its non-zero mode; mergeWaterMark4Video renders
     * it to a PNG and lays it over the recorded video.
     */
    private WaterMarkLayout waterMarkLayout;
    public LuanQingCamera(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     *
     * @param isUseDefaultBackCamera 默认使用的摄像头
     */
    @UniComponentProp(name = "defaultCamera")
    public void setDefaultCamera(String isUseDefaultBackCamera) {
        // Only the exact string "0" selects the back camera; any other value, including null or
        // "1", selects the front camera.
        this.isDefaultBackCamera = "0".equals(isUseDefaultBackCamera);
        UniLogUtils.e("默认摄像头:"+isUseDefaultBackCamera + " " + isDefaultBackCamera);
    }
    /**
     *
     * @param address 水印地址
     */
    @UniComponentProp(name = "address")
    public void setAddress(String address) {
        // The address line that saveImage2Sdcard draws at the bottom of the photo, above any
        // remark rows; addWaterText in mode 0 overwrites it as well.
        this.waterTextAddress = address;
        UniLogUtils.e("水印地址:"+address  + " ");
    }

    /**
     *
     * @param resolutionRatio 视频分辨率等级
     */
    @UniComponentProp(name = "resolutionRatio")
    public void setResolutionRatio(String resolutionRatio) {
        // The key ("XXL" to "XS") read by the switches in configureCamera for photo size and in
        // configMediaRecorder for video bit rate. Unknown keys fall back to 1920x1080 and
        // 10,368,000 bit/s.
        this.resolutionRatio = resolutionRatio;
        UniLogUtils.e("分辨率等级:"+resolutionRatio  + " ");
    }

    /**
     *
     * @param isSaveImage2Album 图片是否保存到相册
     */
    @UniComponentProp(name = "isSaveImage2Album")
    public void setSaveImage2Album(String isSaveImage2Album) {
        // Only "1" turns album saving on; any other string sends photos to the app's own "img"
        // folder.
        this.isSaveImage2Album = "1".equals(isSaveImage2Album);
        UniLogUtils.e("是否保存到相册:"+isSaveImage2Album  + " ");
    }

    /**
     *
     * @param isSaveVideo2Album 视频是否保存到相册
     */
    @UniComponentProp(name = "isSaveVideo2Album")
    public void setSaveVideo2Album(String isSaveVideo2Album) {
        // Only "1" turns it on. When on, a finished video is copied into MediaStore or
        // media-scanned; otherwise only onVideoSaveSuccess is sent and the file stays in the app
        // folder.
        this.isSaveVideo2Album = "1".equals(isSaveVideo2Album);
        UniLogUtils.e("是否保存到相册:"+isSaveVideo2Album  + " ");
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        // The SurfaceView is added before the WaterMarkLayout, so the mark layer is drawn on top
        // of the preview.
        FrameLayout layout = new FrameLayout(context);
        //先构建surface
        surfaceView = new SurfaceView(context);
        layout.addView(surfaceView);
        waterMarkLayout = new WaterMarkLayout(mUniSDKInstance.getContext());
        layout.addView(waterMarkLayout);
        // The holder callback is registered only once, while mHolder is still null. This keeps a
        // second host-view build from adding a duplicate callback that would run checkPermission
        // twice.
        if (mHolder == null) {
            mHolder = surfaceView.getHolder();
            mHolder.addCallback(this);
        }
        // Turns on FFmpeg debug output for the watermark merge in mergeWaterMark4Video.
        RxFFmpegInvoke.getInstance().setDebug(true);
        return layout;
    }
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Setup must wait for the surface because both preview sessions use mHolder.getSurface()
        // as an output target.
        checkPermission();//初始化并检查权限
    }

    /**
     * 向视频添加水印图片
     *
     * @param videoPath 视频地址
     */
    private void mergeWaterMark4Video(String videoPath) {
        // Skips FFmpeg when there is no layout, or when the layout has no marks and no logo text
        // was given in stopRecord. The raw recording is then saved or reported as it is, under the
        // videoSavePath and videoFileName that configMediaRecorder set.
        if (waterMarkLayout == null || (!waterMarkLayout.hasMark() && TextUtils.isEmpty(waterTextLogo4Video))) {
            backInfo("没有设置水印内容，跳过水印生成步骤");
            if (isSaveVideo2Album) {
                videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(new File(videoSavePath, videoFileName));
            } else {
                backData("onVideoSaveSuccess", 200, "视频保存成功！");
            }
            return;
        }
        waterMarkLayout.hideAllController();
        // ImageUtil.getBitmap is given the overlay layout together with the video logo text and
        // size. The next line crops its result to exactly the layout's width and height, so the
        // returned bitmap must be at least that large or createBitmap throws.
        Bitmap bitmap = ImageUtil.getBitmap(waterMarkLayout, waterTextLogo4Video, waterTextLogo4VideoSize);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, waterMarkLayout.getWidth(), waterMarkLayout.getHeight());
        FileOutputStream fileOutputStream = null;
        try {
            // The same file name is reused on every merge, so each call overwrites the previous
            // overlay PNG.
            String markImagePath = mUniSDKInstance.getContext().getExternalFilesDir("water_mark_image") + File.separator + "wm_image.png";
            // videoSavePath and videoFileName are replaced by the FFmpeg output here. The
            // callbacks below, and any gallery copy, therefore work on the watermarked file rather
            // than the raw recording. This path ends with a separator and the name has none,
            // unlike the pair built in configMediaRecorder.
            videoSavePath = mUniSDKInstance.getContext().getExternalFilesDir("video") + File.separator;
            videoFileName = "wm_video_" + System.currentTimeMillis() + ".mp4";
            String outVideoPath = videoSavePath + videoFileName;
            fileOutputStream = new FileOutputStream(markImagePath);
            out.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            // The FFmpeg overlay filter puts the PNG's top-left corner at the video's top-left
            // corner.
            String wmFilter = "overlay=0:0";
            String cmd = FFmpegUtil.addWaterMark(videoPath, markImagePath, wmFilter, outVideoPath);
            // FFmpeg runs asynchronously, so this method returns, and stopRecord sends recordStop
            // and recordSuccess, before the merge finishes. onVideoSaveSuccess arrives later, from
            // onFinish or from the gallery copy it starts.
            FFmpegUtil.runCommand(cmd, new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    UniLogUtils.e("水印添加结束");
                    // The final 100 % progress is sent only here, with -1 as the time, because
                    // onProgress holds back every value above 99.
                    backProgress(100, -1L);
                    if (LuanQingCamera.this.isSaveVideo2Album) {
                        videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(new File(videoSavePath, videoFileName));
                    } else {
                        backData("onVideoSaveSuccess", 200, "视频保存成功！");
                    }
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    // Negative progress is raised to 0 and values above 99 are dropped. For
                    // example, -3 is reported as 0, and 100 waits for onFinish.
                    if (progress <= 99) {
                        progress = progress < 0 ? 0 : progress;
                        backProgress(progress, progressTime);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel and error are only logged, so no event reaches JavaScript in these
                    // cases and the un-watermarked recording stays in the video folder.
                    UniLogUtils.e("水印添加取消：");
                }

                @Override
                public void onError(String message) {
                    UniLogUtils.e("水印添加异常：" + message);
                }
            });
        } catch (IOException e) {
            UniLogUtils.e("添加视频水印时异常：", e.toString());
            e.printStackTrace();
        } finally {
            // The stream and both bitmaps are released in finally, so they are freed whether or
            // not the PNG write failed.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                bitmap.recycle();
                out.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 配置相机参数数据
     */
    public void configureCamera(){
        // Picks the camera, sends a receiveRatio event for the component's size, chooses a JPEG
        // output size and creates or reuses the ImageReader. startPreview calls it on every
        // preview start, and initCameraOption calls it before the camera is opened.
        mCameraManager = (CameraManager) mUniSDKInstance.getContext().getSystemService(Context.CAMERA_SERVICE);//获取相机的管理者CameraManager
        // Starting with an empty array means a failed id query leaves the loop below with nothing
        // to scan, so both ids stay as they were.
        String[] cameraIdList = new String[0];//相机id列表
        try {
            cameraIdList = mCameraManager.getCameraIdList();//获取可用相机设备列表
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        //避免使用系统提供的常量数值
        for (String id : cameraIdList) {
            // Ids are matched as the literal strings "0" and "1"; cameras with other ids are
            // ignored.
            if (id.equals("0")) {
                backCameraId = id;
            } else if (id.equals("1")) {
                frontCameraId = id;
            }
        }
        try {
            characteristics = mCameraManager.getCameraCharacteristics(isDefaultBackCamera ?backCameraId:frontCameraId);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // The preview sizes for a SurfaceTexture output are used only to find the first size whose
        // aspect fits the component.
        StreamConfigurationMap maps = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        ArrayList<Size> sizes = new ArrayList<>(Arrays.asList(maps.getOutputSizes(SurfaceTexture.class)));
        int uniWidth = UniViewUtils.getWeexWidth(mUniSDKInstance.getInstanceId());
        int uniHeight = UniViewUtils.getUniHeight(mUniSDKInstance.getInstanceId());
        UniLogUtils.e("计算值支持高度："+uniHeight+"  宽："+uniWidth);
        // For each size, ratio = height / width and scaledHeight = uniWidth / ratio. For example,
        // 1920x1080 gives 0.5625, and a component 360 wide then needs 640; if the component is 700
        // high this fits, receiveRatio is sent and the loop stops. The inherited ratio field keeps
        // the last value tried even when no size fits.
        for (Size cameraSize : sizes) {
            ratio = (double) cameraSize.getHeight()/ cameraSize.getWidth();
            UniLogUtils.e("计算值支持高度："+ cameraSize.getWidth()+"  宽度："+cameraSize.getHeight()+"  比例："+ratio);
            int scaledHeight = (int)(uniWidth/ratio);
            if (scaledHeight <=uniHeight){
                backData("receiveRatio", 200, "返回最优的摄像头宽高比");
                break;
            }
        }
        //配置拍照环境
        int  outPicWidth = 1920;
        int  outPicHeight = 1080;
        // Maps the resolution key to a requested photo size. A key outside the listed cases keeps
        // the 1920x1080 default set just above.
        switch (resolutionRatio){
            case "XXL":
                outPicWidth = 7296;
                outPicHeight = 5472;
                break;
            case "XL":
                outPicWidth = 5202;
                outPicHeight = 3850;
                break;
            case "L":
                outPicWidth = 2592;
                outPicHeight = 1940;
                break;
            case "M":
                outPicWidth = 1920;
                outPicHeight = 1080;
                break;
            case "S":
                outPicWidth = 1280;
                outPicHeight = 720;
                break;
            case "XS":
                outPicWidth = 640;
                outPicHeight = 480;
                break;
        }
        // 相机不支持所选分辨率时取面积最接近的支持尺寸，否则会话配置失败，既无预览也无法拍照
        Size[] jpegSizes = maps.getOutputSizes(ImageFormat.JPEG);
        // Picks the supported JPEG size whose pixel count is closest to the requested one. For
        // example, L asks for 2592x1940 = 5,028,480 pixels; between 2560x1920 (difference 113,280)
        // and 3264x2448 (difference 2,961,792) it keeps 2560x1920. The strict comparison keeps the
        // earlier size on a tie.
        if (!Arrays.asList(jpegSizes).contains(new Size(outPicWidth, outPicHeight))) {
            Size nearest = jpegSizes[0];
            for (Size jpegSize : jpegSizes) {
                if (Math.abs(jpegSize.getWidth()*jpegSize.getHeight()-outPicWidth*outPicHeight) < Math.abs(nearest.getWidth()*nearest.getHeight()-outPicWidth*outPicHeight)) {
                    nearest = jpegSize;
                }
            }
            outPicWidth = nearest.getWidth();
            outPicHeight = nearest.getHeight();
        }
        UniLogUtils.e("分辨率宽高："+outPicWidth+" "+outPicHeight);
        /**
         * format 图片格式 JPEG/PNG 当前项目只支持JPEG
         * maxImages 能同时保存多少张bitmap
         */
        // 尺寸不变时沿用同一个ImageReader（拍照后重启预览时照片可能仍在送往它），尺寸变化时关闭旧的
        if (mImageReader != null && (mImageReader.getWidth() != outPicWidth || mImageReader.getHeight() != outPicHeight)) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mImageReader == null) {
            // maxImages is 1, so the reader can hold only one undelivered image. saveImage2Sdcard
            // must close each image, which it does in its finally block, before the next capture
            // can be acquired.
            mImageReader = ImageReader.newInstance(outPicWidth, outPicHeight, ImageFormat.JPEG, 1);
        }
        // The listener is set again on every call, so a reused reader still calls
        // saveImage2Sdcard. With a null handler, the callback runs on the looper of the thread
        // that called this method.
        mImageReader.setOnImageAvailableListener( new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {//拍照成功后图像将保存在ImageReader的缓冲区，回调该方法
                UniLogUtils.e("拍照结束：onImageAvailable");
                saveImage2Sdcard(reader);//图像保存后的回调
            }
            //事件回调执行的handler所指定的工作线程，为null就是当前线程
        }, null);
    }
    /**
     * 保存图像的方法
     * @param reader
     *                ImageReader ImageFormat.JPEG格式的imageReader
     */
    public void saveImage2Sdcard(ImageReader reader) {
        UniLogUtils.e("拍照保存：开始");
        // Takes the single JPEG image queued by the still capture. A JPEG image carries its whole
        // compressed file in the first plane's buffer.
        Image image = reader.acquireNextImage();//从ImageReader的队列里面获取下一帧图片
        Image.Plane[] planes = image.getPlanes();//JPEG或PNG等格式的Image对象，返回的只有一个plane
        ByteBuffer buffer = planes[0].getBuffer();//只有一个plane，position=0
        byte[] bytes = new byte[buffer.remaining()];//获取buffer字节数组大小
        UniLogUtils.e("检查旋转角度："+"  w="+image.getWidth()+"  "+image.getHeight());
        buffer.get(bytes);//将数据装到属于你的bytes字节数组里面
        //图片保存到本地
        File file = new File(imageSavePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        //生成图片
        try {
            // inSampleSize 1 decodes the image at its full captured size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
            Matrix matrix = new Matrix();
            // A landscape frame is turned 90 degrees so that the saved photo is portrait; a frame
            // that is already portrait is left as it is.
            if (bm.getWidth()>bm.getHeight()){//旋转
                matrix.postRotate(90);
            }
            // For the front camera, the image is flipped vertically, applied after the rotation,
            // using the current isDefaultBackCamera value.
            if (!isDefaultBackCamera){//如果切换为前置，则需要翻转图像显示效果
                matrix.postScale(1,-1);
            }
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            Paint paint = new Paint();
            Bitmap.Config bitmapConfig = bm.getConfig();
            paint.setAlpha(255);//透明度0-255
            paint.setTypeface(Typeface.DEFAULT_BOLD);//设置字体
            paint.setDither(true);// 获取跟清晰的图像采样
            paint.setFilterBitmap(true);// 过滤一些
            paint.setARGB(0xff, 0xff, 0xff, 0xff);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(infoTextSize*2);
            paint.setColor(Color.WHITE);
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.RGB_565;
            }
            // A Canvas needs a mutable bitmap, so a mutable copy is made. RGB_565 is used only
            // when the bitmap reports no config.
            bm = bm.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bm);
            paint.setTextSize(infoTextSize*2);
            Rect bounds = new Rect();
            int baseHei = 20 ;
            paint.setTypeface(Typeface.DEFAULT);
            // The line height is measured from one CJK character at infoTextSize*2, plus 4 px,
            // before the paint switches to timeTextSize*2 for drawing the time.
            paint.getTextBounds("字",0,1,bounds);
            int textHeight = bounds.height()+4;//获取单个字的高度
            paint.setTextSize(timeTextSize*2);
            int margin =20;//外边距
            int padding =10;//内边距
            int addressHeight =0 ;//地址多出来的距离
            int remarkLength = 0;//备注信息长度
            int remarkHeight = 0 ;//备注多出来的高度空间
            // Address and remark each reserve vertical space at the bottom. The address takes one
            // line plus padding; for example, with textHeight 40 it reserves 50 px.
            if (waterTextAddress!=null && waterTextAddress.length()> 0){
                addressHeight = textHeight + padding;
            }
            if (waterTextRemark!=null && waterTextRemark.length() > 0){
                remarkLength = waterTextRemark.length();
            }
            // A remark under 13 characters reserves one line. Longer remarks reserve textHeight*(1
            // + length/13.0); for example, 30 characters at textHeight 40 give 40 + 2.3077*40 =
            // 132 px.
            if (remarkLength > 0){
                if (remarkLength <13){
                    remarkHeight = textHeight;
                }else {
                    remarkHeight = (int)(textHeight + (remarkLength/13.0) * textHeight );
                }
            }
            // Splits the remark into rows of 14 characters, with the rest in a final row. For
            // example, 30 characters give rows of 14, 14 and 2. The row ends when k+1 reaches 14,
            // 28, and so on, or reaches the last character.
            int count = 1;//分成几行
            String row = "";
            int cellLength = 14;
            List<String> rows = new ArrayList<>();
            if (remarkLength > 0){
                char[] remarkChars = waterTextRemark.toCharArray();
                for(int k=0;k<remarkChars.length;k++)
                {
                    row+=remarkChars[k];
                    if ((k+1)==cellLength*count){
                        count++;
                        rows.add(row);
                        row = "";
                    }else if (k+1 == remarkChars.length){
                        rows.add(row);
                        row = "";
                    }
                }
            }
            // The baseline of the large time text sits above the address block, the remark block
            // and a 20 px bottom gap. For example, a 4000 px image with address 50 and remark 40
            // gives 4000-50-40-20 = 3890.
            int initBaseHei = bm.getHeight()-addressHeight-remarkHeight-baseHei;
            //绘制日期时间
            float dw = 0;//日期宽度
            float dh = 0;//日期高度
            // The time is drawn at the left margin, and its measured width and height set where
            // the date column and the red bar go, and how high the weather line sits.
            if (waterTextTime!=null && waterTextTime.length() > 0){
                Rect rect = new Rect();
                paint.getTextBounds(waterTextTime, 0, waterTextTime.length(), rect );//绘制矩形
                dw = rect.width();//距离
                dh = rect.height();//地址高度
                canvas.drawText(waterTextTime,margin,initBaseHei,paint);
            }
            // Everything after the time uses the smaller info size, without fake bold and with
            // slight letter spacing.
            paint.setTextSize(infoTextSize*2);
            paint.setFakeBoldText(false);
            paint.setLetterSpacing(0.025f);//字间距
            //绘制日期时间上方天气
            Rect rect = new Rect();
            paint.getTextBounds("字",0,1,rect);
            // The weather line's baseline sits the time text's height plus 20 px above the time's
            // baseline.
            if (waterTextWeather != null && !"".equals(waterTextWeather)){
                canvas.drawText(waterTextWeather,margin,initBaseHei-dh-baseHei,paint);
            }
            //下方绘制
            //地址
            float dateOffset = dw+48;
            if (addressHeight>0){
                // The address baseline sits 20 px plus the remark block above the image bottom.
                canvas.drawText(waterTextAddress,margin,bm.getHeight()-baseHei-remarkHeight,paint);
            }
            //日期
            if (waterTextDate!=null && waterTextDate.length() > 0){
                canvas.drawText(waterTextDate,dateOffset+margin,bm.getHeight()-textHeight-addressHeight-remarkHeight-baseHei,paint);
            }
            //周
            if (waterTextWeekday!=null && waterTextWeekday.length() > 0){
                canvas.drawText(waterTextWeekday,dateOffset+margin,bm.getHeight()-addressHeight-remarkHeight-baseHei,paint);
            }
            //右下角绘制文字Logo(最后一层)
            CanvasUtil.drawTextLogo(waterTextLogo,bm,canvas,logoMarginRight,logoMarginBottom,textHeight,paint);
            //右下花绘制图片logod
            CanvasUtil.drawLocationImageLogo(waterTextLogoImg,mUniSDKInstance.getContext().getResources(),canvas,bm,logoMarginRight,logoMarginBottom,textHeight,logoSpace);
            //中心绘制图片Logo
            CanvasUtil.drawImageLogo(imgLogo,canvas);
            //初始化备注
            if (remarkLength > 0){
                // Rows are reversed so that the last remark row is drawn lowest: row i has its
                // baseline at height-(i*textHeight+10), so row 0 is 10 px above the bottom.
                Collections.reverse(rows);//倒叙
                for (int i = 0 ; i< rows.size() ; i++){
                    canvas.drawText(rows.get(i),margin,bm.getHeight()-(i*textHeight+10),paint);
                }
            }
            // Vertically the bar runs from dh+24 to 12 px above the address and remark blocks.
            // With the time baseline 20 px above those blocks, this spans from 4 px above the time
            // text's top to 8 px below its baseline.
            paint.setColor(0xFFCE3D3A);
            // An 8 px wide bar from x = dateOffset+2 to dateOffset+10, which ends 10 px before the
            // date column at dateOffset+20.
            canvas.drawRect(margin+dateOffset-18, bm.getHeight()-dh-addressHeight-remarkHeight-24 , margin+8+dateOffset-18, bm.getHeight()-addressHeight-remarkHeight-12 , paint);
            // The returned path is not used here; the destination method reports success or
            // failure to JavaScript itself.
            fileSaveToPublic(mUniSDKInstance.getContext() , imageFileName , bm);

            bm.recycle();
        } catch (Exception e) {
            UniLogUtils.e("拍照保存出现异常："+e.toString());
            backData("receiveInfo", 2004, "图片保存失败:["+e.toString()+"]");
            e.printStackTrace();
        } finally {
            image.close();//千万记得要释放Image对象，否则再次触发拍照会发生异常：onImageAvailable: Unable to acquire a buffer item
        }
    }

    /**
     * 快速保存文件图片到沙河
     *
     * @param fileName
     * @param result
     */
    private void save2SandboxSimple(String fileName, Bitmap result) {
        // Writes the photo as JPEG quality 100 into the app's external "img" folder, named
        // imageFileName plus the inherited imageFormat extension.
        FileOutputStream outputStream = null;
        // 存储路径
            try {
                UniLogUtils.e("开始图片保存：");
                File appRootDir = mUniSDKInstance.getContext().getExternalFilesDir("img");
                // If the folder can be neither found nor created, nothing is written and no event
                // is sent.
                if (appRootDir.exists() || appRootDir.mkdir()) {
                    File file = new File(appRootDir,fileName + imageFormat);
                    outputStream = new FileOutputStream(file);
                    UniLogUtils.e("开始图片保存2：");
                    result.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    // imageSavePath changes only on a successful write; a failure is reported as
                    // 2004.
                    imageSavePath = file.getAbsolutePath();
                    backData("onImageSaveSuccess",200,"图片保存成功！");
                }
            } catch (IOException e) {
                UniLogUtils.e("保存失败："+e.toString());
                backData("receiveInfo", 2004, "图片保存失败:["+e.toString()+"]");
                e.printStackTrace();
            } finally {
                try {
                    if (null != outputStream) {
                        outputStream.close();
                        outputStream = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }
    /**
     * 图片保存到缓存待写入缓存或公有目录
     * @param context 上下文
     * @param fileName 文件名称
     * @param result 生成的水印图片
     */
    public String fileSaveToPublic(Context context, String fileName, Bitmap result) {
        // Chooses one of three routes: the app folder when album saving is off, a file in DCIM
        // before Android Q, or a MediaStore insert into Pictures from Q on. It returns a path only
        // when the route succeeds, and null otherwise.
        if (!isSaveImage2Album){
            save2SandboxSimple(fileName,result);
            // In the sandbox route this returns imageSavePath, which still holds the previous path
            // if the write failed.
            return imageSavePath;
        }
        String imgPath = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android Q 以前公有目录的读写方式。
            FileOutputStream outputStream = null;
            // 存储路径
            File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            try {
                if (publicDir.exists() || publicDir.mkdir()) {
                    // Before Q the file is written directly into the public DCIM folder, which
                    // needs the WRITE_EXTERNAL_STORAGE permission that checkPermission requests on
                    // those versions only.
                    File file = new File(publicDir,fileName + imageFormat);
                    outputStream = new FileOutputStream(file);
                    result.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    imgPath = file.getAbsolutePath();
                    imageSavePath = file.getAbsolutePath();
                    backData("onImageSaveSuccess",200,"图片保存成功！");
                    UniLogUtils.e("获取到图片保存地址："+imageSavePath);
                    //通知相册展示
                    MediaScannerConnection.scanFile(mUniSDKInstance.getContext(), new String[]{imageSavePath}, new String[]{"image/jpeg", "image/jpg", "image/png"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            UniLogUtils.e("开始保存 扫描文件ExternalStorage" + path + ":");
                            Log.i("保存ExternalStorage", "-> uri=" + uri);
                        }
                    });
                }
            } catch (IOException e) {
                backData("receiveInfo", 2004, "图片保存失败:["+e.toString()+"]");
                e.printStackTrace();
            } finally {
                try {
                    if (null != outputStream) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            UniLogUtils.e("准备写入存储Q系统");
            // Android Q，不使用上述方式
            String saveDir = Environment.DIRECTORY_PICTURES;
            // 设置保存信息
            ContentValues values = new ContentValues();
            // 文件名称
            values.put(MediaStore.Images.Media.TITLE, "示例应用");
            // The display name is the bare imageFileName; the MIME type, not an extension, marks
            // the entry as a JPEG in MediaStore.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, saveDir);// 保存的位置
            // 拍照后存储图片到系统相册
            ContentResolver cr = context.getContentResolver();
            // 设置参数
            Uri url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            UniLogUtils.e("开始写入存储"+(url==null));
            if (url != null) {
                OutputStream os = null;
                try {
                    // 生成图片文件
                    os = cr.openOutputStream(url);
                    result.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    // The method returns the URI's path, while imageSavePath gets the file path
                    // produced by Utils.uriToFileApiQ from that URI.
                    imgPath = url.getPath();
                    imageSavePath = io.dcloud.uniplugin.util.Utils.uriToFileApiQ(mUniSDKInstance.getContext(),url);
                    backData("onImageSaveSuccess",200,"图片保存成功！");
                } catch (IOException e) {
                    UniLogUtils.e("写入存储失败");
                    backData("receiveInfo", 2004, "图片保存失败:["+e.toString()+"]");
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != os) {
                            os.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                UniLogUtils.e("保存文件添加失败！！！");
                // A failed insert is reported with the same 2004 code as write errors.
                backData("receiveInfo", 2004, "图片保存失败");
            }
        }
        return imgPath;
    }
    //************************以下关于视频录制的内容***********************************
    // 配置含有录制相关参数的MediaRecorder
    private void configMediaRecorder(){
         // The name starts with a slash because videoSavePath is taken without a trailing
         // separator, so joining the two gives a proper path inside the app's "video" folder.
         videoFileName = "/video_"+System.currentTimeMillis()+".mp4";//视频命名规则
        videoSavePath = mUniSDKInstance.getContext().getExternalFilesDir("video").getAbsolutePath();
        File videoFile = new File(videoSavePath + videoFileName);//VIDEO_PATH，视频保存路径
        if (videoFile.exists()) {
            videoFile.delete();
        }
        // A recorder left by an earlier call is reset back to its initial state instead of being
        // recreated; stopRecord and destroyMediaRecord set it to null, so usually a new one is
        // made.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }else {
            mMediaRecorder.reset();
        }
        // Chooses the video bit rate from the same resolution key as the photo size; an unknown
        // key keeps the default 10,368,000 bit/s.
        int rate= 10368000;
        switch (resolutionRatio){
            case  "XXL":
                rate = 130944000;
                break;
            case  "XL":
                rate = 41472000;
                break;
            case "L":
                rate = 10368000;
                break;
            case "M":
                rate = 4608000;
                break;
            case "S":
                rate = 2592000;
                break;
            case "XS":
                rate = 1536000;
                break;
        }
        /*总结 对应码率(参考数值 根据实际手机可以不同)
        *   1080p 1920 1080 10368000
        *   720p   1280 720 4608000
        *   1024*768
        *   480p   640 480 1536000
        *   1080 越大码率 越清晰
        *   分辨率                码率座位
            3840x2880             41472000
            7680x 6144            130944000
        * */

        UniLogUtils.e("分辨率："+rate);
        // MediaRecorder requires this order: sources, then output format, then encoders and their
        // settings, then output file, and prepare last. Moving a setter across these stages makes
        // it throw IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//需要android.permission.RECORD_AUDIO权限
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);//相机录制视频的视频源
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //设置录制视频文比特率，比特率决定了视频质量和文件大小比值 1M--- 1000*1024
        mMediaRecorder.setVideoEncodingBitRate(rate);
        mMediaRecorder.setVideoFrameRate(30);//帧/秒 画面更流畅
        // The video size comes from Utils.getMatchingSize for the active camera id, not from the
        // photo size chosen in configureCamera.
        Size size = io.dcloud.uniplugin.util.Utils.getMatchingSize(mUniSDKInstance.getContext(), mCameraManager, isDefaultBackCamera?backCameraId:frontCameraId);
        mMediaRecorder.setVideoSize(size.getWidth(), size.getHeight());//视频的尺寸，宽度和高度
        // The display rotation (0 to 3) is turned into degrees through ORIENTATIONS, so the player
        // shows the clip upright. This cast requires the component's context to be an Activity.
        int rotation = ((Activity) mUniSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation();
        mMediaRecorder.setOrientationHint(ORIENTATIONS.get(rotation));//设置页屏幕旋转方向，确保视频播放方向
        UniLogUtils.e("监听屏幕方向："+rotation+"  "+ORIENTATIONS.get(rotation));
        mMediaRecorder.setPreviewDisplay(mHolder.getSurface());//设置预览Surface
        mMediaRecorder.setOutputFile(videoFile.getAbsolutePath());//设置输出视频文件的路径
        try {
            // After prepare succeeds, getSurface becomes valid for the capture session built in
            // config.
            mMediaRecorder.prepare();//准备录制视频的流 准备参数
        } catch (IOException e) {
            e.printStackTrace();
            UniLogUtils.e("准备录像 出现异常"+e.toString());
            // 未准备好的录制器无法录像：释放后置空，config 恢复预览，startRecord 不再开始录像
            mMediaRecorder.release();
            mMediaRecorder = null;
            backInfo("录像准备失败！"+e.toString());
        }
    }
    /**
     * Rebuilds the capture session with two outputs, preview and recorder, for video. If the
     * recorder cannot be prepared, it falls back to a normal preview.
     */
    private void config(){
        //关闭前一次预览
        try {
            // The running preview session is stopped and closed before the recording session is
            // made, and the field is cleared so a failure below leaves no stale session.
            if (mCameraCaptureSession != null) {
                mCameraCaptureSession.stopRepeating();//关闭预览
                mCameraCaptureSession.close();
                mCameraCaptureSession = null;
            }
        } catch (CameraAccessException e) {
            UniLogUtils.e("插件日志 配置录制 录像 异常");
            e.printStackTrace();
        }
        configMediaRecorder();//配置录制视频展示参数
        UniLogUtils.e("准备录像 配置完成"+(mMediaRecorder==null));
        // A null recorder means prepare failed; the normal preview is restored and startRecord
        // will see the null and not start.
        if (mMediaRecorder == null) {
            startPreview();
            return;
        }
        // The recorder surface is only usable after prepare has run in configMediaRecorder.
        Surface recorderSurface = mMediaRecorder.getSurface();//拿到视频配置的Surface
        try {
            // A fresh preview-template request with continuous autofocus, aimed at both the screen
            // surface and the recorder surface, so every preview frame is also encoded.
            mPreviewCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);//重新配置相机预览请求
            mPreviewCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);//连续自动对焦
            mPreviewCaptureRequestBuilder.addTarget(mHolder.getSurface());//添加预览需要输出图像数据的Surface
            mPreviewCaptureRequestBuilder.addTarget(recorderSurface);//添加预视频录制需要输出的Surface

            //开启录制视频
            mCameraDevice.createCaptureSession(Arrays.asList(mHolder.getSurface(), recorderSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // The session is stored only once configuration finishes, which happens in a
                    // later callback.
                    mCameraCaptureSession = cameraCaptureSession;
                    try {
                        // 显示预览--第一个参数：请求参数；第二个参数：监听预览结构的回调；第三个参数：线程，传null选取当前线程
                        mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequestBuilder.build(),
                                new CameraCaptureSession.CaptureCallback() {
                                    @Override
                                    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                                        super.onCaptureCompleted(session, request, result);
                                    }
                                    @Override
                                    public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
                                        super.onCaptureFailed(session, request, failure);
                                    }
                                },
                                null);
                    } catch (CameraAccessException e) {
                        Log.e("插件录制视频出错：", e.toString());
                        e.printStackTrace();
                    }
                }
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {}
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            UniLogUtils.e("录像过程出现异常：",e.toString());
        }
    }
    /**
     * Opens the camera with the given id asynchronously; preview starts in onOpened. Without the
     * CAMERA permission it returns quietly and nothing opens.
     */
    public void openCamera(String id) {
        try {
            if (ActivityCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            //打开相机
            UniLogUtils.e("检测异常 openCamera 1");
            mCameraManager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice cameraDevice) {
                    UniLogUtils.e("插件日志摄像头打开了：");
                    // The device is stored before startPreview, which reads mCameraDevice to build
                    // its request and session.
                    mCameraDevice = cameraDevice;
                    startPreview();//开始预览
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice cameraDevice) {
                    // On disconnect, destroyCamera closes device and session and also removes the
                    // surface callback, so a later surface creation no longer runs setup.
                    destroyCamera();
                }

                @Override
                public void onError(@NonNull CameraDevice cameraDevice, int i) {
                    // On error the device is closed and cleared, and only the error code is
                    // logged; JavaScript gets no event.
                    cameraDevice.close();
                    mCameraDevice = null;
                    UniLogUtils.e("摄像头打开异常："+i);
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    //初始化相机
    private void initCameraOption() {
        // The orientation helper for the chosen side runs first, then configureCamera. The camera
        // opens last, so characteristics and the ImageReader exist before onOpened calls
        // startPreview.
        if (isDefaultBackCamera){
            backOrientation();
        }else {
            frontOrientation();
        }
        configureCamera();//初始化拍照配置
        // When isDefaultBackCamera is true this opens backCameraId, which
        // configureCamera fills from camera id "0". An open device is closed first, as a second
        // open of the same camera would disconnect it and its callback would destroy the new one.
        switchCamera(isDefaultBackCamera?backCameraId:frontCameraId);//打开相机
    }
    /**
     * 申请权限
     */
    @UniJSMethod
    public void checkPermission() {
        // Does nothing unless the context is an Activity. Each permission is recorded in
        // SharedData as 0 (not yet granted), 1 (granted) or 2 (denied), and setup starts only when
        // none is 0 or 2.
        Context context = mUniSDKInstance.getContext();
        if (context instanceof Activity) {
            List<String> permissionsTemp = new ArrayList<>();
            boolean hasPermission = true;
            List<PermissionEntity> permissions = new ArrayList<>();
            permissions.add(new PermissionEntity(Manifest.permission.CAMERA, "摄像头相机权限"));
            permissions.add(new PermissionEntity(Manifest.permission.RECORD_AUDIO, "录音录制权限"));
            // 从Android Q起照片与视频经MediaStore和应用目录保存，无需（新系统也不再授予）存储写权限
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permissions.add(new PermissionEntity(Manifest.permission.WRITE_EXTERNAL_STORAGE, "文件读写权限"));
            }
            for (PermissionEntity permission : permissions) {
                // A permission granted now is stored as 1, which also overwrites an earlier 2 once
                // the user has enabled it in system settings.
                if (ActivityCompat.checkSelfPermission(mUniSDKInstance.getContext(), permission.getPermissionName()) == PackageManager.PERMISSION_GRANTED){
                    SharedData.setParam(mUniSDKInstance.getContext(), permission.getPermissionName(), 1);//同意
                }
                int state = (int) SharedData.getParam(mUniSDKInstance.getContext(), permission.getPermissionName(), 0);
                // State 0 queues the permission for a request. State 2 reports code 2003 with its
                // description but is not requested again; for example, camera 1 and audio 2 gives
                // "缺少录音录制权限" and no request, so the camera stays closed.
                if (state == 0){
                    permissionsTemp.add(permission.getPermissionName());
                    hasPermission = false;
                }else if (state == 2){
                    backData("receiveInfo", 2003, "缺少"+permission.getDescribe());
                    hasPermission = false;
                }

            }
            // When some permission is 2 and none is 0, neither branch runs: nothing is requested
            // and the camera is not set up.
            if (hasPermission) {
                initCameraOption();
            } else if (permissionsTemp.size() > 0) {
                EsayPermissions.with((Activity) context)
                        .permission(permissionsTemp)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                // Setup starts only if every requested permission was granted; a
                                // partial grant reports 2003.
                                if (isAll) {
                                    initCameraOption();
                                } else {
                                    backData("receiveInfo", 2003, "缺少摄像头|录制录音|文件读写权限");
                                }
                            }
                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // Every denied permission is stored as 2, whatever the quick flag
                                // says, so later checks report it instead of asking again.
                                for (String desc: denied) {
                                    //2为永久拒绝
                                    SharedData.setParam(mUniSDKInstance.getContext(), desc, 2);
                                }
                                backData("receiveInfo", 2003, "未授予摄像头|录制录音|文件读写权限");
                            }
                        });
            }
        }
    }
    @UniJSMethod
    public void startPreview() {
        // Needs an open mCameraDevice and the holder's surface. The preview builder is replaced,
        // and any zoom crop is set on it again before the session starts.
        try {
            // 设置用于预览的CaptureRequest.Builder
            mPreviewCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            //CONTROL_AF_MODE_CONTINUOUS_PICTURE 自动连续对焦模式，适用于拍照预览
            mPreviewCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mPreviewCaptureRequestBuilder.addTarget(mHolder.getSurface());
            if (zoomCropRegion!=null){
                mPreviewCaptureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION,  zoomCropRegion);
            }
            // Each preview start sends receiveRatio again and may replace the ImageReader; the
            // session below uses the current reader's surface.
            configureCamera();
            // The session includes the ImageReader surface so that takePhoto can capture into it
            // without rebuilding the session. The list uses the reader created or kept by the
            // configureCamera call just above.
            List<Surface> surfaces = Arrays.asList(mHolder.getSurface(), mImageReader.getSurface());
            // 创建CameraCaptureSession，需要传入包含targets的List，这个targets包含了用来输出摄像头数据目标的一系列surfaces
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {//创建成功
                    mCameraCaptureSession = cameraCaptureSession;
                    try {
                        // 构建请求
                        mPreviewCaptureRequest = mPreviewCaptureRequestBuilder.build();
                        // 显示预览---第二个参数：CaptureCallback
                        UniLogUtils.e("初始化开启预览");
                        // No capture callback and a null handler: the preview just repeats with no
                        // per-frame reporting.
                        mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequest, null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // Only logged; no session is stored and JavaScript gets no event.
                    UniLogUtils.e("预览失败");
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            UniLogUtils.e("检测异常 预览时报出异常："+e.toString());
        }
    }
    @UniJSMethod
    public void takePhoto(){
        // Without an open device the call is ignored and no event is sent.
        if (null == mCameraDevice) {
            return;
        }
        try {
            // The name is timestamp-based and has no extension; the save step adds the format or
            // MIME type.
            imageFileName = "sampleapp_"+System.currentTimeMillis();
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // All capture work happens only when the context is an Activity, because the display
            // rotation is read through it; otherwise the call does nothing.
            if (mUniSDKInstance.getContext() instanceof Activity) {
                int rotation = ((Activity)mUniSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation();
                //获取屏幕方向转换后拍照输出的方向
                builder.addTarget(mImageReader.getSurface());// 输出到ImageReader
                // Auto-exposure stays on and JPEG quality is set to the maximum, 100.
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.JPEG_QUALITY, (byte) 100);
                //闪关灯
                if (flashState ==0) {
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                } else {
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                }
                // JPEG_ORIENTATION takes the degrees that ORIENTATIONS maps from the display
                // rotation, so the encoder records the photo's orientation.
                builder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));
                if (zoomCropRegion!=null){
                    builder.set(CaptureRequest.SCALER_CROP_REGION,  zoomCropRegion);
                    UniLogUtils.e( "拍照时的宽度："+zoomCropRegion.width()+" 高度:"+zoomCropRegion.height());
                }
                // The preview stops for the capture; both capture callbacks restart it.
                mCameraCaptureSession.stopRepeating();//停止预览
                CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                        super.onCaptureCompleted(session, request, result);
                        UniLogUtils.e( "拍照成功：");
                        // takePhotoSuccess means only that the capture finished. Saving runs
                        // separately in the ImageReader listener, which sends onImageSaveSuccess
                        // or a 2004 code on its own schedule.
                        backData("takePhotoSuccess", 200, "ok");
                        // startPreview reruns configureCamera and builds a new session. The reader
                        // is kept when its size is unchanged, so the frame still on its way is not
                        // lost.
                        startPreview();
                    }
                    @Override
                    public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
                        super.onCaptureFailed(session, request, failure);
                        UniLogUtils.e( "拍照失败：");
                        // A failed capture reports code 2001 and also brings the preview back.
                        backData("takePhotoFail", 2001, "拍照操作失败");
                        startPreview();
                    }
                };
                UniLogUtils.e( "开始拍照");
                // Queues the single still request on the current session; the result arrives in
                // captureCallback.
                mCameraCaptureSession.capture(builder.build(), captureCallback, null);//完成拍照
            }
        } catch (CameraAccessException e) {
            UniLogUtils.e( "准备拍照18："+e.toString());
            e.printStackTrace();
        }
    }
    //切换摄像头时需要配置
    public int getSensorOrientation() throws CameraAccessException {
        // Uses the literal ids "0" and "1" rather than backCameraId or frontCameraId.
        CameraCharacteristics camChars = mCameraManager.getCameraCharacteristics(isDefaultBackCamera?"0":"1");
        // The returned Integer is unboxed to int.
        return camChars.get(CameraCharacteristics.SENSOR_ORIENTATION);
    }
    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

    }
    @UniJSMethod
    public void restartPreview() {
        // Runs the full setup again: orientation, configureCamera, and closing and reopening the
        // device, which then starts a new preview.
        UniLogUtils.e("收到了初始化预览类型：");
        initCameraOption();
    }
    @UniJSMethod
    public void startRecord() {
       // config prepares the recorder and builds the two-output session; start is called only if
       // the recorder survived prepare. The session itself is configured later, in a callback.
       config();
       if (mMediaRecorder!=null){
           mMediaRecorder.start();
           backData("recordStart", 200, "用户开始录像");
       }
    }
    @UniJSMethod
    public void stopRecord(Map<String,Object> param) {
        // 录制完成调用stop()方法，调用完该方法可以播放视频
        if (param!=null) {
            isShowDateTime4Video = CalcUtil.getMapValue(param, "showDateTime", false);
            waterTextLogo4Video = CalcUtil.getMapValue(param, "logoText",null);
            waterTextLogo4VideoSize = CalcUtil.getMapIntValue(param, "logoSize",36);
        }else {
            waterTextLogo4Video = null;
            waterTextLogo4VideoSize = 36;
        }
        if (mMediaRecorder!=null){
            // On Android N and later the recorder is paused before stop; pause is not available on
            // older versions.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                mMediaRecorder.pause();
            }
            try {
                // stop finalises the MP4. The failure path below deletes the partial file, reports
                // it and reopens the camera without watermarking.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 开始后立即停止时没有录到数据，stop 抛出异常，输出文件无效
                mMediaRecorder.release();
                mMediaRecorder = null;
                new File(videoSavePath + videoFileName).delete();
                backInfo("录像失败！"+e.toString());
                initCameraOption();
                return;
            }
            // The recorder is released before watermarking, so the MP4 file is complete and no
            // longer held when FFmpeg reads it.
            mMediaRecorder.reset();  //重置配置
            mMediaRecorder.release(); //释放工作
            // Set to null so the next configMediaRecorder creates a new recorder.
            mMediaRecorder = null; //重置为Null
            // 为视频添加水印
            mergeWaterMark4Video(videoSavePath + videoFileName);
            // These events are sent right after the merge is started, so they can come before the
            // onVideoSaveSuccess that the FFmpeg callback sends.
            backData("recordStop", 200, "用户停止录像");
            backData("recordSuccess", 200, "录像成功");
        }
        // Runs whether or not a recording was active, so the camera is always reopened and the
        // normal photo preview returns.
        initCameraOption();
    }
    /**
     * Android Q及以上兼容适配 视频文件的复制保存
     * */
    public void videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(File f){
        // From Android Q the video is copied into MediaStore under DCIM, and the original file
        // stays in the app folder. Earlier versions only ask the media scanner to index the file
        // where it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, f.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            //RELATIVE_PATH放入的是目录的相对路径，即多级目录
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver resolver = mUniSDKInstance.getContext().getContentResolver();
            // A null URI means MediaStore refused the row; this is reported with backInfo and the
            // copy is skipped.
            Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null){
                backInfo("视频文件保存失败 uri == null！");
                UniLogUtils.e("视频文件保存失败");
                return;
            }
            OutputStream os = null;
            FileInputStream in = null;
            try {
                os = resolver.openOutputStream(insertUri);
                in = new FileInputStream(f);
                // android.os.FileUtils.copy is available only from Android Q, which this branch
                // already requires.
                FileUtils.copy(in , os);
                in.close();
                os.close();
                backData("onVideoSaveSuccess", 200, "视频保存成功！");
                UniLogUtils.e("视频文件保存成功:"+videoSavePath);
            } catch (IOException e) {
                e.printStackTrace();
                backInfo("视频文件保存失败！"+e.toString());
                UniLogUtils.e("开始保存视频：15" + e.toString());
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }else {
            UniLogUtils.e("开始保存视频 低端API "+videoSavePath + videoFileName);
            // This branch scans videoSavePath plus videoFileName rather than the File it was
            // given. Success is reported only when the scan callback runs.
            MediaScannerConnection.scanFile(mUniSDKInstance.getContext(), new String[]{videoSavePath + videoFileName},  new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    backData("onVideoSaveSuccess", 200, "视频保存成功！");
                    UniLogUtils.e("开始保存 扫描文件ExternalStorage" + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        }
    }
    @UniJSMethod
    public void openFront() {
        // Opens the literal id "1" rather than frontCameraId. The flag is set after the open call,
        // but the device opens asynchronously, so startPreview's configureCamera already reads the
        // new flag and picks matching characteristics.
        switchCamera("1");
        frontOrientation();
        isDefaultBackCamera = false;
    }
    @UniJSMethod
    public void openBack() {
        // Mirrors openFront with the literal id "0", and sets the flag before the asynchronous
        // open completes.
        switchCamera("0");
        backOrientation();
        isDefaultBackCamera = true;
    }

    @UniJSMethod
    public void addWaterText(Map<String,Object> param) {
        UniLogUtils.e("进入添加水印文字："+param);
        if (param != null){
            // Mode 0 (the default) sets the fields that saveImage2Sdcard draws onto photos. Any
            // other mode adds a movable text mark to the overlay, which appears on screen and is
            // burned into recorded video.
            int mode = CalcUtil.getMapIntValue(param, "mode", 0);//0完整水印 1通用水印
            if (mode == 0){
                waterTextAddress = CalcUtil.getMapValue(param, "address");//地址
                waterTextDate = CalcUtil.getMapValue(param, "date");//日期
                waterTextTime = CalcUtil.getMapValue(param, "time");//时间
                waterTextWeekday = CalcUtil.getMapValue(param, "week");//星期
                waterTextRemark = CalcUtil.getMapValue(param, "remark");//备注
                waterTextLogo = CalcUtil.getMapValue(param, "logo");//文字logo
                waterTextWeather = CalcUtil.getMapValue(param, "weather");//天气
                waterTextLogoImg = CalcUtil.getMapValue(param, "logoImg");//图片logo
                // Logo margins, spacing and both text sizes fall back to 0, 15, 0, 14 and 35 when
                // missing. Text sizes are doubled when drawn, so 14 becomes 28 px.
                logoMarginRight = CalcUtil.getMapIntValue(param, "logoMarginRight",0);
                logoMarginBottom = CalcUtil.getMapIntValue(param, "logoMarginBottom",15);
                logoSpace = CalcUtil.getMapIntValue(param, "logoSpace",0);
                infoTextSize = CalcUtil.getMapIntValue(param, "infoTextSize",14);
                timeTextSize = CalcUtil.getMapIntValue(param, "timeTextSize",35);
                // The custom image logo is replaced only when the key is present, so an earlier
                // logo stays if a later call leaves it out.
                Object object = param.get("customImgLogo");
                if (object!= null ){
                    imgLogo = (Map) object;
                }
            }else {
                if (param != null && waterMarkLayout!=null){
                    String  tag = CalcUtil.getMapValue(param, "tag",null);//水印标签名称
                    // A mark without a tag is refused with backInfo, and nothing is added.
                    if (tag == null){
                        backInfo("水印标签名称不允许为空！");
                        return;
                    }
                    // Controls are hidden by default: unShowControl defaults to true, and the view
                    // receives its negation.
                    boolean unShowControl = CalcUtil.getMapValue(param, "unShowControl",true);//是否隐藏水印控制按钮 缩放和删除按钮
                    int x = CalcUtil.getMapIntValue(param, "x",-1);//水印x轴位置
                    int y = CalcUtil.getMapIntValue(param, "y",-1);//水印y轴位置
                    int tagSize = CalcUtil.getTextSizeByString(CalcUtil.getMapValue(param, "tagSize","M"));//水印字体大小
                    int tagAlpha = CalcUtil.getMapIntValue(param, "tagAlpha",-1);//水印透明度 0-255a
                    int tagBorderAlpha = CalcUtil.getMapIntValue(param, "tagBorderAlpha",-1);//水印边框颜色透明度
                    String tagColor = CalcUtil.getMapValue(param, "tagColor",null);//水印字体颜色
                    String tagBorderColor = CalcUtil.getMapValue(param, "tagBorderColor",null);//水印边框颜色
                    WaterMark waterMark = new WaterMark(mUniSDKInstance.getContext());
                    // A leading "#" is removed before the colour is passed on, so "#FF0000"
                    // becomes "FF0000".
                    if (tagColor!=null){
                        waterMark.setWaterMarkTextColor(tagColor.replace("#",""));
                    }
                    if (tagBorderColor!=null){
                        waterMark.setWaterMarkBorderColor(tagBorderColor.replace("#",""));
                    }
                    // -1 is a sentinel for "not given", so the WaterMark keeps its own alpha
                    // defaults.
                    if (tagAlpha!=-1){
                        waterMark.setWaterMarkTextAlpha(tagAlpha);
                    }
                    if (tagBorderAlpha!=-1){
                        waterMark.setWaterMarkBorderAlpha(tagBorderAlpha);
                    }
                    waterMark.setControlBtnVisible(!unShowControl);//水印控制按钮是否展示默认不展示
                    waterMark.setTextSize(tagSize);
                    waterMark.setText(tag);
                    // Both x and y must be given to place the mark; if either is -1, the layout
                    // chooses the position.
                    if (x!=-1&&y!= -1){
                        waterMarkLayout.addWaterMark(waterMark,x,y);
                    }else {
                        waterMarkLayout.addWaterMark(waterMark);
                    }
                }else {
                    // Reached only when the overlay layout does not exist yet; code 300.
                    backData("receiveInfo", 300, "水印信息不能为空");
                }

            }

        }
    }
    /**
     * @param multiple   缩放值
     */
    @UniJSMethod
    public void setFocusDistance(int multiple) throws CameraAccessException {
        // Zooms by cropping the sensor's active array. multiple is a percentage of the half-size,
        // and the crop keeps its top-left corner at (20,20) while its right and bottom edges move
        // in. It needs characteristics, the preview builder and a running session to exist.
        UniLogUtils.e("焦距设置："+multiple);
        //要改变实际的焦距，需要调整摄像头追加摄像头臂长或者切换摄像头
        //Android相机预览缩放，实际上只是对图像的裁剪，但画面保持原来画面那么大
        Rect activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        //最大单位倍数
        // 最大数码变焦小于3时按1计，避免除以0
        int zoomStep = Math.max(1, characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue()/3);
        int maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue();
        //截取中心宽度
        int cropWidth = activeArray.centerX();
        //截取中心高度
        int cropHeight = activeArray.centerY();
        //右宽度
        int borderWidth = activeArray.right;
        //根据传递倍数-计算裁剪的距离
        int cutW = (cropWidth * multiple / 100)/zoomStep;
        //底部高度
        int borderHei = activeArray.bottom;
        //根据传递倍数-计算裁剪的距离
        int cutH = (cropHeight * multiple / 100)/zoomStep;
        //设置最小值
        if ((borderWidth-cutW-21)<(activeArray.right/maxZoom) || (borderHei-cutH-21)<(activeArray.bottom/maxZoom)){
            Log.i("sb_zoom","sb_zoomsb_zoomsb_zoom");
            return;
        }
        // The example gives Rect(20, 20, 3499, 2624).
        zoomCropRegion = new Rect(20, 20, (borderWidth- cutW -1), (borderHei-cutH-1));//(left , top , right, bottom)
        Log.i("sb_zoom","left--->"+20+",,,top--->"+20+",,,right--->"+(borderWidth- cutW -1)+",,,bottom--->"+(borderHei -cutH -1));
        // Stored in the builder and in zoomCropRegion, so startPreview and takePhoto reapply it.
        mPreviewCaptureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomCropRegion);
        //将CaptureRequest.Builder中配置好的各类参数，传递给CameraCaptureSession，由此展开取景与拍摄。
        mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequestBuilder.build(), null, null);
    }
    //以下封装有关于后续功能函数 包括闪光灯 切换摄像头
    @UniJSMethod
    public void openFlash(){
        // Only the flag changes; takePhoto reads it at the next capture to choose single flash or
        // off.
        flashState = 1;
    }

    @UniJSMethod
    public void closeFlash(){
        // 0 is the value takePhoto treats as flash off.
        flashState = 0;
    }

    /*
    * 前后置
    * */
    private void switchCamera(String id) {
        // Any open device is closed and cleared before the new id is opened, so onOpened always
        // starts the preview on a fresh device.
        UniLogUtils.e("检测异常 switchCamera 1");
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        UniLogUtils.e("检测异常 switchCamera 2");
        openCamera(id);
    }
    //以上封装有关于后续功能函数 包括闪光灯 切换摄像头

    /**
     * 释放相机所有资源
     */
    @UniJSMethod
    public void destroyCamera(){
        // Closes the device first, then the session. Removing the holder callback means a later
        // surface creation will no longer start checkPermission.
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        if (mHolder != null) {
            mHolder.removeCallback(this);
        }
    }

    @UniJSMethod
    public void destroyMediaRecord(){
        // Stops and releases any recorder, pausing first on Android N and later. A stop that fails
        // because nothing was recorded is swallowed, so release still happens and the field is
        // cleared.
        if (mMediaRecorder!=null){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                mMediaRecorder.pause();
            }
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 没有录到数据时 stop 抛出异常，录制器照样释放
                e.printStackTrace();
            }
            mMediaRecorder.release(); //释放工作
            mMediaRecorder = null; //重置为Null
        }
    }

    @Override
    public void onActivityResume() {
        // Resume and pause only log; the camera is not reopened or released on these lifecycle
        // changes.
        super.onActivityResume();
        UniLogUtils.e("示例公司摄像插件 onActivityResume");
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        UniLogUtils.e("示例公司摄像插件 onActivityPause");
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        UniLogUtils.e("示例公司摄像插件 onActivityDestroy");
        // Camera and recorder are released before the shared state below is cleared.
        destroyCamera();
        destroyMediaRecord();
        if (mHolder!=null){
            mHolder.removeCallback(this);
        }
        // Clearing ORIENTATIONS empties the map that configMediaRecorder and takePhoto use to look
        // up rotation degrees, so those calls cannot rely on it after this.
        if (ORIENTATIONS!=null){
            ORIENTATIONS.clear();
        }
        if (mImageReader!=null){
            // The listener is removed before the reader is closed, so no late image reaches
            // saveImage2Sdcard during teardown.
            mImageReader.setOnImageAvailableListener(null,null);
            mImageReader.close();
            mImageReader = null;
        }
    }
}
