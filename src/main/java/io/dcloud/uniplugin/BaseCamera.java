/*
 * Holds the settings shared by a camera component and reports results to the JS side through
 * component events. The settings are save paths, file names, watermark text and sizes, album flags
 * and resolution. backData, backInfo and backProgress each build a "detail" map from the current
 * ratio, paths and album flags and fire it, so a subclass should update those fields before
 * reporting. ORIENTATIONS is a static rotation-to-degrees table that frontOrientation or
 * backOrientation fills in for the camera in use.
 */
package io.dcloud.uniplugin;

import android.util.SparseIntArray;
import android.view.Surface;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础相机视图类
 */
public class BaseCamera extends UniComponent<FrameLayout> {

    /**
     * 摄像头角度
     */
    protected static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    /**
     * 闪光灯状态，默认为 0
     */
    protected int flashState = 0;

    /**
     * 相机初始宽高变量：宽高比
     */
    protected double ratio = 0.75;

    /**
     * 照片格式：默认 .jpg
     */
    protected String imageFormat = ".jpg";

    /**
     * 视频文件名称，初始化为空
     */
    protected String videoFileName = "";

    /**
     * 图片文件名称，初始化为空
     */
    protected String imageFileName = "";

    /**
     * 照片保存路径
     */
    protected String imageSavePath = "";

    /**
     * 视频保存路径
     */
    protected String videoSavePath = "";

    /**
     * 图片水印Logo
     */
    protected Map<String,Object> imgLogo = null;

    /**
     * 文字水印：当前地址
     */
    protected String waterTextAddress = "";

    /**
     * 文字水印：当前日期
     */
    protected String waterTextDate = "";

    /**
     * 文字水印：当前时间
     */
    protected String waterTextTime = "";

    /**
     * 文字水印：当前天气
     */
    protected String waterTextWeather = "";

    /**
     * 文字水印：当前星期
     */
    protected String waterTextWeekday = "";

    /**
     * 文字水印：备注信息
     */
    protected String waterTextRemark = "";

    /**
     * 文字水印Logo（目前相机拍照用的）
     */
    protected String waterTextLogo = "";

    /**
     * 文字水印Logo（目前用于相机录视频用的）
     */
    protected String waterTextLogo4Video = "";

    /**
     * 图片水印文字Logo
     */
    protected String waterTextLogoImg = "";

    /**
     * 文字水印Logo字体大小（用于录视频的logo）
     */
    protected int waterTextLogo4VideoSize = 36;

    /**
     * Logo距离右边的边距
     */
    protected int logoMarginRight = 0;

    /**
     * Logo距离底部的边距
     */
    protected int logoMarginBottom = 30;

    /**
     * 文字水印除了logo的字体大小
     */
    protected int infoTextSize = 14;

    /**
     * 文字水印时间的字体大小
     */
    protected int timeTextSize = 14;

    /**
     * Logo左右空出来的间距
     */
    protected int logoSpace = 0;

    /**
     * 拍摄的照片是否保存在相册
     */
    protected boolean isSaveImage2Album = false;

    /**
     * 是否把录制的视频保存到相册
     */
    protected boolean isSaveVideo2Album = false;

    /**
     * 在视频中显示日期和时间
     */
    protected boolean isShowDateTime4Video = false;

    /**
     * 照片分辨率比例，默认M
     */
    protected String resolutionRatio = "M";


    /**
     * Only passes through to UniComponent; every field keeps its default until a subclass or later
     * call changes it.
     */
    public BaseCamera(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * 前置摄像头，角度处理
     */
    protected void frontOrientation() {
        // ORIENTATIONS is static, so this rewrites the table for every instance. Because append
        // replaces the value of an existing key, whichever of frontOrientation and backOrientation
        // ran last decides all four entries.
        ORIENTATIONS.append(Surface.ROTATION_0, 270);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 90);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * 后置摄像头，角度处理
     */
    protected void backOrientation() {
        // Differs from the front table only at ROTATION_0 and ROTATION_180, where the values are
        // swapped: 90 and 270 here, 270 and 90 there.
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * 按指定事件名返回数据
     */
    public void backData(String eventName,int code,String message) {
        // Unlike backInfo and backProgress, the caller picks both the event name and the code.
        // Everything goes under a single "detail" key.
        Map<String, Object> event = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("code",code);
        detail.put("message",message);
        detail.put("ratio",ratio);
        // Directory and name are joined with no separator, so videoSavePath needs a trailing one:
        // "/a/b/" plus "v.mp4" gives "/a/b/v.mp4". imagePath is imageSavePath alone, without
        // imageFileName.
        detail.put("videoPath",videoSavePath + videoFileName);
        detail.put("imagePath",imageSavePath);
        detail.put("isSaveVideo2Album",isSaveVideo2Album);
        detail.put("isSaveImage2Album",isSaveImage2Album);
        UniLogUtils.e(eventName+"图片保存路径："+imageSavePath+"  视频保存路径："+ videoSavePath + videoFileName);
        event.put("detail", detail);
        fireEvent(eventName, event);
    }

    /**
     * 返回提示信息
     */
    public void backInfo(String message) {
        Map<String, Object> event = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        // Fixed code 300 and the fixed event "receiveInfo" mark a plain notice, as opposed to a
        // result.
        detail.put("code", 300);
        detail.put("message", message);
        detail.put("ratio",ratio);
        detail.put("videoPath",videoSavePath + videoFileName);
        detail.put("imagePath",imageSavePath);
        detail.put("isSaveVideo2Album",isSaveVideo2Album);
        detail.put("isSaveImage2Album",isSaveImage2Album);
        event.put("detail", detail);
        fireEvent("receiveInfo", event);
    }

    /**
     * 实时返回进度
     */
    public void backProgress(int progress,long useTime) {
        Map<String, Object> event = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        // Fixed code 2006 on event "onVideoWaterMarkProgress". For example, progress 40 and
        // useTime 1200 give the message "视频水印处理中，当前进度:40%（用时:1200）".
        detail.put("code", 2006);
        detail.put("message", "视频水印处理中，当前进度:"+progress+"%（用时:"+useTime+"）");
        detail.put("progress", progress);
        detail.put("ratio",ratio);
        detail.put("videoPath",videoSavePath + videoFileName);
        detail.put("imagePath",imageSavePath);
        detail.put("isSaveVideo2Album",isSaveVideo2Album);
        detail.put("isSaveImage2Album",isSaveImage2Album);
        event.put("detail", detail);
        fireEvent("onVideoWaterMarkProgress", event);
        UniLogUtils.e("视频水印处理中，当前进度:"+progress+"%（用时:"+useTime+"）");
    }

}
