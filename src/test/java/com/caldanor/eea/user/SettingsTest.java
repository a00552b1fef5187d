/*
 * Exercises the settings area and its side screens under Robolectric: rows shown to guests and to
 * logged-in users, the push switch, cache clearing, notice preferences, the feedback thread, the
 * update check, the share popup and the QR scanner. Tests seed stub-server data through AccountApi
 * and CoreApi or through files in the cache directory, then drive views with tap, type and
 * performClick. They read results from toasts, started activities and services, popups, the
 * clipboard and MyApplication settings. The share test switches the stubbed QQ and WeChat
 * behaviour with the system properties stub.qq.share and stub.wechat.installed, and tearDown
 * clears both after every test so a value cannot carry into the next one.
 */
package com.caldanor.eea.user;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.AppUpdate;
import com.caldanor.eea.main.common.CaptureActivity;
import com.caldanor.eea.main.common.CaptureResultActivity;
import com.caldanor.eea.main.common.bean.ShareBean;
import com.caldanor.eea.main.common.view.SharePopWindows;
import com.caldanor.eea.main.user.AboutNewActivity;
import com.caldanor.eea.main.user.AccountSafeActivity;
import com.caldanor.eea.main.user.FeedbackActivity;
import com.caldanor.eea.main.user.NoticeSettingActivity;
import com.caldanor.eea.main.user.SettingActivity;
import com.caldanor.eea.main.user.UserInfoEditActivity;
import com.caldanor.eea.main.user.bean.FeedbackBean;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.AccountApi;
import stubserver.CoreApi;

import static com.caldanor.eea.TestSupport.*;
import static com.caldanor.eea.user.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, cache, notices, feedback, about and the update check, share, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Registered phone used to log in, and also the key of the feedback thread in AccountApi.
     */
    private static final String SEED = "13800000001";

    @Before
    public void setUp() {
        freshServer();
    }

    @After
    public void tearDown() {
        // System properties outlive a single test, so they are cleared here even when a test fails
        // before resetting them.
        System.clearProperty("stub.qq.share");
        System.clearProperty("stub.wechat.installed");
    }

    private static Context app() {
        // Robolectric's application context, used for system services, the cache directory and
        // JPush state.
        return RuntimeEnvironment.getApplication();
    }

    private static String startedClass(android.app.Activity a) {
        // Class name of the activity most recently started by the given one, used to check which
        // screen a row opens.
        return started(a).getComponent().getClassName();
    }

    @Test
    public void rowsFollowLoginAndPushSwitchStopsPush() {
        SettingActivity out = start(SettingActivity.class);
        // For a guest, the person, account and feedback rows are all hidden.
        for (int row : new int[]{R.id.rl_person, R.id.rl_setting_account, R.id.rl_setting_feedback}) {
            assertEquals(View.GONE, out.findViewById(row).getVisibility());
        }
        ToggleButton push = (ToggleButton) out.findViewById(R.id.tb_setting_notification);
        // The push toggle starts checked. Each click flips both the stored receive flag and
        // JPush's stopped state, so two clicks bring both back to where they started.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(MyApplication.get().getPushTokenReceive());
        assertTrue(JPushInterface.isPushStopped(app()));
        push.performClick();
        assertTrue(MyApplication.get().getPushTokenReceive());
        assertFalse(JPushInterface.isPushStopped(app()));
        tap(out, R.id.rl_setting_notification_new);
        assertEquals(NoticeSettingActivity.class.getName(), startedClass(out));
        tap(out, R.id.rl_setting_about);
        assertEquals(AboutNewActivity.class.getName(), startedClass(out));

        login(SEED);
        SettingActivity in = start(SettingActivity.class);
        assertEquals(View.VISIBLE, in.findViewById(R.id.rl_person).getVisibility());
        // After login the person row appears but feedback stays hidden, so row visibility is not
        // driven by the login state alone.
        assertEquals(View.GONE, in.findViewById(R.id.rl_setting_feedback).getVisibility());
        assertEquals("退出登录", text(in, R.id.btn_logout));
        tap(in, R.id.rl_person);
        assertEquals(UserInfoEditActivity.class.getName(), startedClass(in));
        tap(in, R.id.rl_setting_account);
        assertEquals(AccountSafeActivity.class.getName(), startedClass(in));
    }

    @Test
    public void clearCacheAfterConfirmReportsOldSize() throws Exception {
        File cached = new File(app().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 3 KB file makes the displayed cache size come out in KB, which the endsWith check
            // relies on.
            out.write(new byte[3 * 1024]);
        }
        SettingActivity s = start(SettingActivity.class);
        String size = text(s, R.id.cache_size_tv);
        assertTrue(size, size.endsWith("KB"));
        tap(s, R.id.rl_setting_clearcache);
        PopupWindow confirm = popup();
        // The confirm text and the toast both embed the size read before clearing. Afterwards the
        // file is gone and the label resets to 0B.
        assertEquals("确定清除缓存（" + size + "）吗？",
                ((TextView) confirm.getContentView().findViewById(R.id.tv_clear)).getText().toString());
        confirm.getContentView().findViewById(R.id.tv_clear_ok).performClick();
        assertEquals("已清除缓存 " + size, toast());
        assertFalse(cached.exists());
        assertEquals("0B", text(s, R.id.cache_size_tv));
    }

    @Test
    public void noticePreferencesAreStored() {
        NoticeSettingActivity n = start(NoticeSettingActivity.class);
        tap(n, R.id.tb_notification_voice);
        assertFalse(MyApplication.get().getPushTokenVoice());
        // Turning receive off also hides the ll_set block of sub-options.
        tap(n, R.id.tb_setting_notification);
        assertFalse(MyApplication.get().getPushTokenReceive());
        assertEquals(View.GONE, n.findViewById(R.id.ll_set).getVisibility());

        // A new instance reads back both switches as off, while vibration, never touched, stays
        // on. This shows the choices are stored rather than kept only in the views.
        NoticeSettingActivity again = start(NoticeSettingActivity.class);
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_setting_notification)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_notification_voice)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_notification_vibration)).isChecked());
    }

    @Test
    public void feedbackIsPagedAndSent() {
        login(SEED);
        List<JSONObject> thread = AccountApi.feedback().get(SEED);
        // Adds 12 entries to the seeded thread. Entries i = 4, 8 and 12 are manager replies, and
        // createTime rises by one minute per entry from a fixed epoch-millis base.
        for (int i = 1; i <= 12; i++) {
            JSONObject e = new JSONObject();
            e.put("isManager", i % 4 == 0);
            e.put("msg", "第" + i + "条");
            e.put("createTime", 1714600000000L + i * 60000L);
            thread.add(e);
        }
        FeedbackActivity fb = start(FeedbackActivity.class);
        ListView list = (ListView) fb.findViewById(R.id.can_content_view);
        // The first page shows the 12 newest entries. Entry 12 is a manager reply, so its row
        // shows the staff label.
        waitFor("page 1", () -> list.getAdapter().getCount() == 12);
        assertEquals("第12条", item(list, 11).getMsg());
        View managerRow = list.getAdapter().getView(11, null, list);
        assertEquals("客服", ((TextView) managerRow.findViewById(R.id.tv_feedback_username)).getText().toString());

        // onRefresh loads the older page and places it on top. Going from 12 to 15 rows shows the
        // thread already held 3 entries before this test added 12, with the oldest being the
        // preset question.
        fb.onRefresh();
        waitFor("older page on top", () -> list.getAdapter().getCount() == 15);
        assertEquals("预约出入境证件办理时，能否选择离家近的办证大厅？", item(list, 0).getMsg());

        // An empty message is not sent, so the thread still has 15 entries.
        type(fb, R.id.et_msg, "");
        tap(fb, R.id.btn_send);
        assertEquals(15, thread.size());
        type(fb, R.id.et_msg, "希望增加夜间办理");
        tap(fb, R.id.btn_send);
        // Sending reloads from the first page, so the list drops back to 12 rows with the new text
        // last. The text is stored as the 16th entry, at index 15, and the input field is cleared.
        waitFor("sent and reloaded", () -> list.getAdapter().getCount() == 12
                && "希望增加夜间办理".equals(item(list, 11).getMsg()));
        assertEquals("希望增加夜间办理", AccountApi.feedbackTexts(SEED).get(15));
        assertEquals("", text(fb, R.id.et_msg));
    }

    private static FeedbackBean.ItemsEntity item(ListView list, int i) {
        // Adapter position 0 is the top of the list, which holds the oldest loaded entry.
        return (FeedbackBean.ItemsEntity) list.getAdapter().getItem(i);
    }

    @Test
    public void aboutShowsVersionAndStartsDownloadOfNewerBuild() {
        AboutNewActivity about = start(AboutNewActivity.class);
        assertEquals("2.1 build 21", text(about, R.id.tv_version));
        // The stub first reports the same build the app shows, so after letting the check settle
        // no download service has started.
        com.caldanor.eea.TestSupport.settle(500);
        assertNull(shadowOf(about.getApplication()).getNextStartedService());

        // Raising buildNo to 22 and reporting an active connected Wi-Fi network leads the check to
        // start the download service. The AppUpdate parcelled into that intent carries the file
        // name found at the end of the url.
        CoreApi.version().put("buildNo", "22");
        CoreApi.version().put("url", "https://api.example/eea/s/apk/eea_22.apk");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AboutNewActivity newer = start(AboutNewActivity.class);
        waitFor("download started", () -> shadowOf(newer.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(newer.getApplication()).getNextStartedService();
        assertEquals("com.caldanor.eea.main.common.downLoadService", service.getAction());
        AppUpdate update = service.getParcelableExtra("app");
        assertEquals("eea_22.apk", update.getApkName());
    }

    private SharePopWindows share(CaptureResultActivity host, ShareBean bean) {
        // A fresh popup is built for every share because clicking an item dismisses it, as the QQ
        // case checks.
        SharePopWindows pop = new SharePopWindows(host, bean);
        pop.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return pop;
    }

    @Test
    public void shareThroughQqWeChatMailSmsAndClipboard() {
        CaptureResultActivity host = start(CaptureResultActivity.class);
        ShareBean bean = new ShareBean();
        bean.setType("news");
        bean.setTitle("出入境新政");
        bean.setContent("办证更便捷");
        bean.setShareUrl("https://www.city-service.example/eea/s/app/news/newsDetails-share.html?id=7");
        // Clears the requests recorded by the stub QQ and WeChat SDKs, so index 0 is this test's
        // first share.
        Tencent.getShareRequests().clear();
        WXAPIFactory.getSentRequests().clear();

        SharePopWindows pop = share(host, bean);
        pop.getContentView().findViewById(R.id.detail_share_qq_friends_ll).performClick();
        assertFalse(pop.isShowing());
        waitFor("QQ answer", () -> "分享成功".equals(toast()));
        // The recorded QQ request carries the target "qq" and the share URL as targetUrl.
        assertEquals("qq", Tencent.getShareRequests().get(0).getString("stub.target"));
        assertEquals(bean.getShareUrl(), Tencent.getShareRequests().get(0).getString("targetUrl"));
        // With stub.qq.share set to "cancel", the Qzone share ends in the cancelled toast instead
        // of the success toast.
        System.setProperty("stub.qq.share", "cancel");
        share(host, bean).getContentView().findViewById(R.id.detial_share_qq_zone_ll).performClick();
        waitFor("Qzone cancelled", () -> "已取消分享".equals(toast()));

        share(host, bean).getContentView().findViewById(R.id.detail_share_wx_friends_ll).performClick();
        // Without stub.wechat.installed the friend share is refused with a toast and nothing is
        // sent. Once the property is set, the other WeChat item sends a timeline-scene request
        // whose web page is the share URL.
        assertEquals("未安装微信或微信版本过低，无法分享", toast());
        assertTrue(WXAPIFactory.getSentRequests().isEmpty());
        System.setProperty("stub.wechat.installed", "true");
        share(host, bean).getContentView().findViewById(R.id.detail_share_wx_ll).performClick();
        SendMessageToWX.Req sent = WXAPIFactory.getSentRequests().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertEquals(bean.getShareUrl(), ((WXWebpageObject) sent.message.mediaObject).webpageUrl);

        share(host, bean).getContentView().findViewById(R.id.detail_share_email).performClick();
        // Mail opens a mailto: intent whose subject is the news-type label, then the title, then a
        // suffix.
        Intent mail = started(host);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("新闻-出入境新政（分享自出入境）", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        share(host, bean).getContentView().findViewById(R.id.detail_share_sms).performClick();
        // SMS puts the label and title, then the URL on its own line, then the same suffix into
        // sms_body.
        assertEquals("新闻-出入境新政\n" + bean.getShareUrl() + "（分享自出入境）", started(host).getStringExtra("sms_body"));
        share(host, bean).getContentView().findViewById(R.id.detail_share_copy).performClick();
        ClipboardManager cb = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the bare URL on the clipboard and confirms it with a toast.
        assertEquals(bean.getShareUrl(), cb.getText().toString());
        assertEquals("链接已复制到剪贴板", toast());
    }

    /** A camera preview frame (NV21) showing a QR code of the text on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds width*height luma bytes followed by half as many chroma bytes. For example,
        // 640x480 gives 307200 + 153600 = 460800 bytes. Chroma stays at the neutral value 128 so
        // only the luma pattern matters.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // The code's real size comes from getWidth and getHeight rather than the requested 240. If
        // the frame is smaller than the code, left and top go negative, and the bounds test below
        // simply crops it.
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int qx = x - left;
                int qy = y - top;
                boolean dark = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
                // Dark modules become luma 0 and everything else 255, so the code sits centred on
                // white.
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void scannedQrCodeIsShown() throws Exception {
        // Camera permission is granted first so CaptureActivity can open the camera when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity scan = start(CaptureActivity.class);
        assertEquals("扫一扫", text(scan, R.id.tv_common_title));
        Camera camera = Camera.open();
        // The shadowed camera's preview size sets the frame dimensions, so the bytes passed in
        // match what the activity reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame of the right size holds no code, and after settling no screen has been
        // started.
        scan.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        com.caldanor.eea.TestSupport.settle(300);
        assertNull(shadowOf(scan).peekNextStartedActivity());

        String url = "http://www.eea-portal.example/eea/apps/apply/index.html";
        // A frame carrying the URL as a QR code makes the scanner finish itself and open
        // CaptureResultActivity showing the decoded text.
        scan.onPreviewFrame(frame(url, size.width, size.height), camera);
        waitFor("result screen", () -> shadowOf(scan).peekNextStartedActivity() != null);
        assertTrue(scan.isFinishing());
        CaptureResultActivity result = next(scan, CaptureResultActivity.class);
        assertEquals("扫描结果", text(result, R.id.tv_common_title));
        assertEquals(url, text(result, R.id.capture_tv));
        camera.release();
    }
}
