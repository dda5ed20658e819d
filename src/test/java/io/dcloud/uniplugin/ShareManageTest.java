/*
 * Drives ShareManage under Robolectric on a device where WeChat is only a package installed by
 * name, and checks the intents, reported steps, permission grants and log lines that sharing
 * produces. Each test gets a fresh activity, wrapped in the UniSDKInstance that ShareManage takes
 * its context from, and a cleared FileProvider cache so content uris follow this test's storage.
 * Files to share are written under the app's external files folder. Expected uris come from the
 * same FileProvider authority, so a match shows ShareManage used that authority and that file.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareManageTest {

    /**
     * Authority that ShareManage's content uris must carry; expected uris built with it compare
     * equal only if ShareManage used it too.
     */
    private static final String AUTHORITY = "io.dcloud.uniplugin.fileprovider.authority";

    private Activity activity;
    private ShareManage share;
    /**
     * Collects every object the share callback passes; the tests read each as a JSONObject with
     * code and message.
     */
    private final List<Object> steps = new ArrayList<>();

    @Before
    public void setUp() {
        // FileProvider keeps the roots it read first, and each test has storage of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        share = new ShareManage();
        // Assigned directly; the grant test below swaps it to observe the calls ShareManage makes
        // on its context.
        share.mUniSDKInstance = new UniSDKInstance(activity);
    }

    /**
     * Registers only a package name with no activities, so the install check sees WeChat, while
     * started intents are just recorded by the shadow activity.
     */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private File photo() throws Exception {
        // The name has a space, non-ASCII letters and parentheses, so the uri ShareManage builds
        // must match FileProvider's encoding of the same path.
        File file = new File(activity.getExternalFilesDir("img"), "a b 示例(8).jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private static void assertShares(Intent intent, Uri uri) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/jpeg", intent.getType());
        assertEquals(uri, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Tested as a bit mask because the intent may carry other flags as well.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void initRegistersTheAppIdWithWeChat() {
        installWeChat();
        share.init(new JSONObject(Map.of("appid", "wx_test_appid")));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getAction().endsWith("ACTION_HANDLE_APP_REGISTER")));
    }

    @Test
    public void shareV3StartsWeChatForEachTypeWithTheFilesContentUri() throws Exception {
        installWeChat();
        File photo = photo();
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, photo);

        // The scene wx_chat targets WeChat's image share screen by explicit component, while
        // weixin below only sets the package; both take a path with or without the file scheme.
        share.shareFile2WX_V3("file://" + photo, "wx_chat", steps::add);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), chat.getComponent());
        assertShares(chat, uri);
        assertEquals(6, steps.size());
        assertTrue(steps.stream().allMatch(s -> ((JSONObject) s).getIntValue("code") == 200));
        // Index 5 is the sixth and last step, the one that starts WeChat.
        assertEquals("6.调起分享", ((JSONObject) steps.get(5)).getString("message"));

        share.shareFile2WX_V3(photo.getPath(), "weixin", steps::add);
        Intent weChat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getPackage());
        assertShares(weChat, uri);

        // The V2 share has no scene or callback; it wraps the same send intent in a chooser, so
        // the send intent is read from EXTRA_INTENT.
        share.shareFile2WX_V2(photo.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertShares(chooser.getParcelableExtra(Intent.EXTRA_INTENT), uri);
    }

    @Test
    public void withoutWeChatAToastEndsTheShareAndAFileOutsideThePathsReports400() throws Exception {
        // WeChat is not installed here, so the flow stops after five steps with a toast and starts
        // nothing.
        share.shareFile2WX_V3(photo().getPath(), "weixin", steps::add);
        assertEquals(5, steps.size());
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        steps.clear();
        // This file lies in internal storage and is never written; only the last reported step is
        // checked, and its code must be 400.
        share.shareFile2WX_V3(new File(activity.getFilesDir(), "a.pdf").getPath(), "weixin", steps::add);
        assertEquals(400, ((JSONObject) steps.get(steps.size() - 1)).getIntValue("code"));
    }

    @Test
    public void shareToWeChatBuildsTheAppDocPathGrantsWeChatAndSendsTheRequest() {
        List<Uri> granted = new ArrayList<>();
        share.mUniSDKInstance = new UniSDKInstance(new ContextWrapper(activity) {
            @Override
            public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
                // Only read-only grants to WeChat are recorded, so the list below also shows that
                // no other grant of that kind was made.
                if ("com.tencent.mm".equals(toPackage) && modeFlags == Intent.FLAG_GRANT_READ_URI_PERMISSION) {
                    granted.add(uri);
                }
            }
        });
        share.init(new JSONObject(Map.of("appid", "wx_test_appid")));
        // Cleared after init, so the sendReq line that is found must come from the share call.
        ShadowLog.clear();
        share.shareFile2WX(new JSONObject(Map.of("uniPath", "_doc/a.pdf", "uniAppId", "__UNI__TEST", "scene", "favorite")));
        // Traced: _doc/a.pdf with app id __UNI__TEST becomes apps/__UNI__TEST/doc/a.pdf under the
        // app's Android/data folder on external storage; the file need not exist.
        File built = new File(Environment.getExternalStorageDirectory(), "Android/data/io.dcloud.uniplugin/apps/__UNI__TEST/doc/a.pdf");
        assertEquals(List.of(FileProvider.getUriForFile(activity, AUTHORITY, built)), granted);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sendReq")));

        // An empty path and a missing app id each throw NullPointerException with its own message.
        assertEquals("文件路径不能为空！", assertThrows(NullPointerException.class,
                () -> share.shareFile2WX(new JSONObject(Map.of("uniPath", "", "uniAppId", "__UNI__TEST")))).getMessage());
        assertEquals("DCloud AppId不能为空！", assertThrows(NullPointerException.class,
                () -> share.shareFile2WX(new JSONObject(Map.of("uniPath", "_doc/a.pdf")))).getMessage());
    }

    @Test
    public void fileBytesAndMimeType() throws Exception {
        File photo = photo();
        assertArrayEquals(new byte[]{1, 2, 3}, ShareManage.inputStreamToByte(photo.getPath()));
        // A missing file gives null rather than an exception.
        assertNull(ShareManage.inputStreamToByte(new File(activity.getFilesDir(), "missing").getPath()));
        assertEquals("image/jpeg", Utils.getFileMimeType(photo.getPath()));
        // The type comes from the extension, so an unknown one gives null.
        assertNull(Utils.getFileMimeType("/x/a.unknownext"));
    }
}
