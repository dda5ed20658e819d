/*
 * Shares a local file with WeChat from JS in two ways. shareFile2WX_V3, and shareFile2WX_V2 which
 * delegates to it, build an ACTION_SEND intent around a FileProvider content URI. shareFile2WX
 * sends a WeChat OpenSDK SendMessageToWX request. That path uses the iwxapi created in init, so
 * init must run before shareFile2WX; the intent path does not touch iwxapi. V3 reports numbered
 * steps through a kept-alive callback.
 */
package io.dcloud.uniplugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 分享管理。
 */
public class ShareManage extends UniModule {

    /**
     * appId and iwxapi are set only in init; until then iwxapi is null.
     */
    private String appId;//微信AppID（用于分享到微信的）
    private IWXAPI iwxapi;//微信接口的IWXAPI，用于将应用信息注册到微信中并打开微信

    /**
     * 调用插件的初始化方法
     *
     * @param jsonObject json对象
     */
    @UniJSMethod(uiThread = false)
    public void init(JSONObject jsonObject) {
        appId = jsonObject.getString("appid");
        iwxapi = WXAPIFactory.createWXAPI(mUniSDKInstance.getContext(), appId, false);
        //app注册到微信
        iwxapi.registerApp(appId);
    }

    /**
     * 回调函数
     */
    private void invokeCallBack(UniJSCallback uniJSCallback,int code,String message){
        // A null callback, as shareFile2WX_V2 passes, turns every progress report into a no-op.
        if(uniJSCallback != null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code",code);
            jsonObject.put("message",message);
            // Keep-alive lets one JS callback receive steps 1 to 6 and any error, instead of only
            // the first message.
            uniJSCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * 分享文件到WX(v3)，带带路径的
     */
    @UniJSMethod(uiThread = true)
    public void shareFile2WX_V3(String sharePath,String shareType,UniJSCallback uniJSCallback) {

        Context context = mUniSDKInstance.getContext();

        // Any exception in the share steps is reported as code 400 rather than thrown. This
        // includes FileProvider rejecting a path outside its configured roots.
        try {
            //去掉路径中的 file:// 前缀
            sharePath = sharePath.replace( "file://","");
            invokeCallBack(uniJSCallback,200,"1.准备开始调起分享，文件=["+sharePath+"]");

            String packageName = context.getPackageName();//获取当前应用的包名
            // The FileProvider authority is the package name plus ".fileprovider.authority". It
            // has to match the provider the app declares, or getUriForFile fails.
            invokeCallBack(uniJSCallback,200,"2.准备开始调起分享，包名=["+packageName+"]");
            //FileProvider的authority由包名拼接而成
            Uri uri = FileProvider.getUriForFile(context, packageName+".fileprovider.authority", new File(sharePath));

            invokeCallBack(uniJSCallback,200,"3.准备开始调起分享，文件类型=["+Utils.getFileMimeType(sharePath)+"]");
            UniLogUtils.e("文件类型："+Utils.getFileMimeType("/storage/emulated/0/Android/data/com.example.app/apps/__UNI__0000000/doc/pdf/示例用户邀请您加入示例应用(8).png"));

            //声明ShareIntent打开微信分享页面
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            //设置分享的文件类型
            String fileType = Utils.getFileMimeType(sharePath);//自动获取文件所对应的mimeType
            // The MIME type comes from the file extension through Utils.getFileMimeType.
            shareIntent.setType(fileType);
            // The receiver gets a content URI rather than a file path. The read-grant flag added
            // next lets it open that URI.
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            //加上读权限
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            invokeCallBack(uniJSCallback,200,"4.准备开始调起分享，配置完成");

            // When WeChat is missing, only a toast is shown and the callback receives nothing
            // after step 5.
            boolean weChatInstalled = isWeChatInstalled();//true=安装微信客户端，false=未安装微信客户端
            invokeCallBack(uniJSCallback,200,"5.准备开始调起分享，判断是否有微信客户端=["+weChatInstalled+"]，分享方式=["+shareType+"]");
            if (weChatInstalled) {
                // "wx_chat" targets one explicit WeChat activity. "weixin" limits the intent to
                // the WeChat package. Any other value, including the "other" that V2 passes, opens
                // a system chooser titled "分享到".
                if("wx_chat".equals(shareType)){
                    //如果分享到微信朋友
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    shareIntent.setComponent(comp);

                    context.startActivity(shareIntent);
                    invokeCallBack(uniJSCallback,200,"6.调起分享");
                }else if("weixin".equals(shareType)){
                    //如果分享到微信
                    shareIntent.setPackage("com.tencent.mm");
                    context.startActivity(shareIntent);
                    invokeCallBack(uniJSCallback,200,"6.调起分享");
                }else{
                    context.startActivity(Intent.createChooser(shareIntent, "分享到"));
                    invokeCallBack(uniJSCallback,200,"6.调起分享");
                }
            } else {
                Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            invokeCallBack(uniJSCallback,400,"分享过程出现异常："+e.toString());
        }
    }

    @UniJSMethod(uiThread = false)
    public void shareFile2WX_V2(String sharePath) {
        // Always uses the chooser and reports nothing, since the type is "other" and the callback
        // is null.
        shareFile2WX_V3(sharePath,"other",null);
    }

    /**
     * 判断微信客户端是否已安装
     */
    private boolean isWeChatInstalled(){
        // getPackageInfo throws NameNotFoundException when the package is absent, and that
        // exception is the whole test.
        final PackageManager pm = mUniSDKInstance.getContext().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 分享文件到WX，带路径的
     */
    @UniJSMethod(uiThread = false)
    public void shareFile2WX(JSONObject data) {
        //1.程序包路径
        String fullPath = data.getString("fullPath");
        // fullPath wins. uniPath and uniAppId are read only when fullPath is missing or empty.
        if (fullPath == null || "".equals(fullPath)) {
            //2.没有传入文件路径，手动构建
            String uniPath = data.getString("uniPath");
            String uniAppId = data.getString("uniAppId");
            if (uniPath == null || "".equals(uniPath)) {
                // Missing inputs are thrown to the JS caller as NullPointerException rather than
                // reported through a callback.
                throw new NullPointerException("文件路径不能为空！");
            }
            if (uniAppId == null || "".equals(uniAppId)) {
                throw new NullPointerException("DCloud AppId不能为空！");
            }
            //去除uniPath开头的_
            if (uniPath.startsWith("_")) {
                // Strips one leading underscore, e.g. "_doc/a.pdf" becomes "doc/a.pdf".
                uniPath = uniPath.substring(1);
            }
            //生成正式文件路径
            String path = mUniSDKInstance.getContext().getExternalFilesDir("xx").getPath();
            // getExternalFilesDir("xx") ends in "files/xx", which is 8 characters, so cutting 8
            // leaves the app's external data folder. For example, ".../Android/data/pkg/files/xx"
            // becomes ".../Android/data/pkg/apps/<uniAppId>/<uniPath>".
            path = path.substring(0, path.length() - 8) + "apps" + File.separator + uniAppId + File.separator + uniPath;
            UniLogUtils.e("最终文件路径：" + path);
            fullPath = path;
        }


        //3.文件名称，没有的话就从文件路径中去截取文件名称
        String fileName = data.getString("fileName");
        if (fileName == null || "".equals(fileName)) {
            // Takes the last path segment, e.g. "/x/y/report.pdf" gives "report.pdf". With a
            // trailing slash, "/x/y/" gives "y", because split drops trailing empty strings.
            String[] arr = fullPath.split("/");
            fileName = arr[arr.length - 1];
            if (fileName == null || "".equals(fileName)) {
                throw new NullPointerException("文件路径中无法获取文件名！(请更改路径或手动传入文件名)");
            }
        }

        //4.分享到微信
        File fileTemp = new File(fullPath);
        Uri uriForFile = FileProvider.getUriForFile(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getPackageName() + ".fileprovider.authority", fileTemp);
        // The grant goes to the WeChat package explicitly, because this request is not carried by
        // an intent with a grant flag.
        mUniSDKInstance.getContext().grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        WXFileObject fileObj = new WXFileObject();
        fileObj.fileData = null;
        // fileData stays null and only filePath is set, to the path part of the content URI rather
        // than the file-system path.
        fileObj.filePath = uriForFile.getPath();
        UniLogUtils.e("路径打印：",uriForFile.getPath());

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObj;
        msg.title = fileName;

        String scene = data.getString("scene");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // "favorite" selects the favorites scene; any other value, including null, sends to a chat
        // session.
        if (scene != null && "favorite".equals(scene)) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        iwxapi.sendReq(req);
    }

    /**
     * Reads the whole file into memory one byte at a time. If opening or reading fails, the error
     * is only printed and null is returned.
     */
    public static byte[] inputStreamToByte(String filePath) {
        byte[] data = null;
        FileInputStream fis = null;
        try {
            // 打开一个输入流
            fis = new FileInputStream(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 一次读一个字节
            for (int ch = 0; (ch = fis.read()) != -1; ) {
                // 转换为字节输出到字节输出流
                baos.write(ch);
            }
            data = baos.toByteArray();
            baos.close();
            UniLogUtils.e("文件大小："+data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the input stream even when reading failed, and swallows any error from
            // closing.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

}
