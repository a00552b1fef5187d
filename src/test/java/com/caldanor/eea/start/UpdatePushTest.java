/*
 * Tests the update check and push setup against a stub server. publish22 raises the server's
 * version answer, and creating MainActivity runs the check; the shadowed network type decides
 * whether a download service is started. The download service is then built by hand from the
 * captured intent, writes the APK into the APK folder, and the offer dialog is found by its title
 * view and made to install. setUp resets the server and message store and deletes any leftover
 * APK, because an existing file changes what the start-up check does. The push tests read alias,
 * tags and stopped state from the push library after changing login, sex, city or the stored push
 * flag on the application.
 */
package com.caldanor.eea.start;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.AppUpdate;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.main.common.DownLoadBroadcast;
import com.caldanor.eea.main.common.DownLoadService;
import com.caldanor.eea.main.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import stubserver.CoreApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check, download and install; push registration and targeting. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePushTest {
    /**
     * The file name at the end of the published download URL. The downloaded file and the install
     * URI use this same name under Constants.APK_PATH.
     */
    private static final String APK = "eea_22.apk";

    @Before
    public void setUp() {
        TestSupport.freshServer();
        Flow.freshMessageDb();
        // Deletes a leftover APK. An existing file makes the check offer install at once and start
        // no download, which would break the download test.
        new File(Constants.APK_PATH + APK).delete();
    }

    /**
     * Makes the server's version newer than the installed one. Without it the check sees the same
     * version and offers nothing.
     */
    private static void publish22() {
        CoreApi.version().put("version", "2.2");
        CoreApi.version().put("buildNo", "22");
        CoreApi.version().put("note", "新增出入境证件办理进度提醒");
        CoreApi.version().put("url", "https://api.example/eea/s/apk/" + APK);
    }

    /**
     * onWifi and onMobile differ only in network type. Only Wi-Fi leads to a download of a newer
     * version.
     */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) Flow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void onMobile() {
        ConnectivityManager cm = (ConnectivityManager) Flow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The update offer (the common dialog) last shown, or null. */
    private static Dialog offer() {
        // Scans every dialog shown so far and keeps the last one that has the common title view,
        // so the newest offer wins. Returns null if no such dialog was shown.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow().findViewById(R.id.common_dialog_title) != null) found = d;
        }
        return found;
    }

    private static String text(Dialog d, int id) {
        // Throws NullPointerException if the id is not in the dialog, so a changed layout fails
        // loudly.
        return ((TextView) d.getWindow().findViewById(id)).getText().toString();
    }

    /** The install the system is asked for, after the dialog's install button. */
    private static Intent install(Dialog d) {
        // After the click, 100 ms of looper time lets the dismissal and the install start take
        // effect before the checks.
        d.getWindow().findViewById(R.id.common_dialog_btn_submit).performClick();
        TestSupport.run(100);
        assertFalse(d.isShowing());
        return shadowOf(Flow.app()).getNextStartedActivity();
    }

    // A newer version on Wi-Fi is downloaded by the service into the app's folder, then
    // offered; install hands the APK to the system.
    @Test
    public void aNewerVersionIsDownloadedAndOffered() throws IOException {
        publish22();
        onWifi();
        // Creating the main screen triggers the version check. The service start comes back
        // asynchronously, so the test waits for it instead of reading it at once.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor("the download service", () -> shadowOf(Flow.app()).peekNextStartedService() != null);
        Intent start = shadowOf(Flow.app()).getNextStartedService();
        // The service is started by an action string and carries an AppUpdate in the parcelable
        // "app" extra. Its APK name matches the last part of the published URL.
        assertEquals("com.caldanor.eea.main.common.downLoadService", start.getAction());
        assertEquals(APK, ((AppUpdate) start.getParcelableExtra("app")).getApkName());

        // Builds the service from the captured intent and delivers one start command, with flags 0
        // and start id 1.
        Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
        final File apk = new File(Constants.APK_PATH + APK);
        TestSupport.waitFor("the downloaded APK", apk::exists);
        // The stub server answers with "APK " followed by the file name, so the file must match
        // that text exactly.
        assertEquals("APK " + APK, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // No file with the APK's name may remain in the temp image folder once the download is
        // done.
        assertFalse(new File(Constants.TEMP_IMG_PATH + APK).exists());

        Dialog d = offer();
        assertTrue(d.isShowing());
        // The title is built from the published version and build number, here 2.2 and 22.
        assertEquals("发现新版本 V2.2 build 22", text(d, R.id.common_dialog_title));
        assertEquals("新增出入境证件办理进度提醒", text(d, R.id.common_dialog_content));
        // Install hands ACTION_VIEW a file URI of the APK with the package-archive MIME type.
        Intent install = install(d);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + Constants.APK_PATH + APK, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(Flow.app().getIsFirst());

        // a sticky restart after the process was killed brings no intent
        Robolectric.setupService(DownLoadService.class).onStartCommand(null, Service.START_FLAG_RETRY, 2);
    }

    // A newer version already downloaded is offered at start; cancel closes the offer.
    @Test
    public void aDownloadedNewerVersionIsOfferedAtStart() throws IOException {
        // The check counts even a one-byte file with the published name as already downloaded. The
        // button then reads install now, and no download service is started.
        publish22();
        new File(Constants.APK_PATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(Constants.APK_PATH + APK)) {
            out.write(1);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor("the update dialog", () -> offer() != null);
        Dialog d = offer();
        assertEquals("立即安装", text(d, R.id.common_dialog_btn_submit));
        // Cancel only dismisses the offer; nothing else is started.
        d.getWindow().findViewById(R.id.common_dialog_btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(Flow.app()).getNextStartedService());
    }

    // The same version offers nothing; off Wi-Fi a newer one is not downloaded.
    @Test
    public void noOfferForTheSameVersionNorDownloadOffWifi() {
        // The server still reports the seeded version here, so nothing is offered even on Wi-Fi.
        onWifi();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Checks that nothing happened need a fixed stretch of looper time for the check to
        // answer; waitFor has no condition to wait on.
        TestSupport.run(1500);
        assertNull(offer());
        assertNull(shadowOf(Flow.app()).getNextStartedService());

        publish22();
        onMobile();
        // A second main screen in the same test. offer() scans every shown dialog, so an offer
        // from either screen would make the check fail.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.run(1500);
        assertNull(offer());
        assertNull(shadowOf(Flow.app()).getNextStartedService());
    }

    // An error object in the version answer is shown and closes the main screen.
    @Test
    public void anErrorFromTheVersionCheckClosesTheMainScreen() {
        // An "error" object with a code and a message in the version answer makes the main screen
        // toast the message and finish.
        JSONObject error = new JSONObject();
        error.put("code", "400");
        error.put("error", "版本服务暂停");
        CoreApi.version().put("error", error);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("the error", main::isFinishing);
        assertEquals("版本服务暂停", ShadowToast.getTextOfLatestToast());
    }

    // The installer only takes a plain file name inside the app's APK folder.
    @Test
    public void installTakesOnlyAPlainFileName() {
        // A name that begins with "../" points outside the APK folder. The receiver must start no
        // install for it.
        AppUpdate app = new AppUpdate();
        app.setApkName("../" + APK);
        // Set to false beforehand, so the check after the broadcast sees the value the receiver
        // leaves.
        Flow.app().setIsFirst(false);
        // An explicit broadcast sent straight to DownLoadBroadcast, carrying the AppUpdate in the
        // "app" extra.
        Flow.app().sendBroadcast(new Intent(Flow.app(), DownLoadBroadcast.class).putExtra("app", app));
        TestSupport.run(100);
        assertNull(shadowOf(Flow.app()).getNextStartedActivity());
        assertTrue(Flow.app().getIsFirst());
    }

    // The push service registers the device; alias and tags follow login, city and sex.
    @Test
    public void pushRegistrationAliasAndTags() {
        MyApplication app = Flow.app();
        // The application stores the same registration id that the push library reports, and a
        // non-empty device token. Start-up has also created the APK and temp image folders.
        String id = JPushInterface.getRegistrationID(app);
        assertFalse(id.isEmpty());
        assertEquals(id, app.getRegisterid());
        assertFalse(app.getDeviceToken().isEmpty());
        assertTrue(new File(Constants.APK_PATH).isDirectory());
        assertTrue(new File(Constants.TEMP_IMG_PATH).isDirectory());
        assertEquals("", JPushInterface.getAlias(app));
        Set<String> tags = JPushInterface.getTags(app);
        // A guest must carry all five default tags: login state, city name, city code and two more
        // fixed tags.
        for (String t : new String[]{"未登录", "青岛", "370200", "2_1_21", "正式"}) {
            assertTrue(t + " in " + tags, tags.contains(t));
        }

        // After these three setters, the alias becomes the login phone. The guest tag gives way to
        // the logged-in tag and the not-verified tag.
        app.setLoginType("phone");
        app.setLoginPhone("13800000001");
        app.setIsLogin(true);
        assertEquals("13800000001", JPushInterface.getAlias(app));
        tags = JPushInterface.getTags(app);
        assertTrue(tags.contains("已登录"));
        assertTrue(tags.contains("未认证"));
        assertFalse(tags.contains("未登录"));

        // The new sex and city values replace the earlier ones in the tag set, so the old city tag
        // is gone.
        app.setSex("女");
        app.setChoiceCityName("济南");
        tags = JPushInterface.getTags(app);
        assertTrue(tags.contains("女"));
        assertTrue(tags.contains("济南"));
        assertFalse(tags.contains("青岛"));
    }

    // Push is stopped or resumed at start by the stored flag.
    @Test
    public void pushFollowsTheStoredFlagAtStart() {
        MyApplication app = Flow.app();
        // The stored push flag is read in onCreate, so onCreate is called again to apply each
        // value.
        app.setPushTokenReceive(false);
        app.onCreate();
        assertTrue(JPushInterface.isPushStopped(app));

        app.setPushTokenReceive(true);
        app.onCreate();
        assertFalse(JPushInterface.isPushStopped(app));
        assertNotNull(JPushInterface.getRegistrationID(app));
    }
}
