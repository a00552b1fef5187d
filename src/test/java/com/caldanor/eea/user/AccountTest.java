/*
 * Runs the account screens against a stub server whose Store is reseeded before each test. Each
 * test logs in one of two seeded numbers, or logs in through the SMS screen, then drives the
 * screens with tap and type. It checks both the text shown on screen and the Store.Account kept by
 * the server. Screens are chained by starting the next one with the intent the previous one
 * started, and results go back through receiveResult. Server answers arrive asynchronously, so
 * stored values and server-side refusals are checked with waitFor, while input checks done on the
 * device are checked right after the tap.
 */
package com.caldanor.eea.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.main.user.AccountNameVerifyActivity;
import com.caldanor.eea.main.user.AccountSafeActivity;
import com.caldanor.eea.main.user.BindPhoneActivity;
import com.caldanor.eea.main.user.ClipActivity;
import com.caldanor.eea.main.user.LoginActivity;
import com.caldanor.eea.main.user.MobileTie;
import com.caldanor.eea.main.user.SettingActivity;
import com.caldanor.eea.main.user.UserInfoEditActivity;
import com.caldanor.eea.main.user.login.ModifyPwdActivity;
import com.caldanor.eea.main.user.login.SetPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

import stubserver.AccountApi;
import stubserver.Images;
import stubserver.Store;

import static com.caldanor.eea.TestSupport.*;
import static com.caldanor.eea.user.UserSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account overview, real name, passwords, phone binding, profile and avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The seeded account has a verified real name, a bound phone and the password "123456", as the
     * tests below use them.
     */
    private static final String SEED = "13800000001";
    /**
     * The seeded account has no password and no verified name. It is used for the first-password
     * and real-name cases.
     */
    private static final String NO_PWD = "13800000002";

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void overviewShowsMaskedNameBoundPhoneAndPasswordScreen() {
        login(SEED);
        AccountSafeActivity safe = start(AccountSafeActivity.class);
        // The real name is masked to its first character followed by two stars. The status loads
        // asynchronously, so the test waits for it.
        waitFor("status", () -> text(safe, R.id.tv_1_value).equals("王**"));
        assertEquals(SEED, text(safe, R.id.tv_2_value));
        tap(safe, R.id.rl_3);
        // With a password already set, the password row opens the modify screen.
        // firstPasswordIsSetAfterCodeLogin shows the set screen opening instead.
        assertEquals(ModifyPwdActivity.class.getName(), started(safe).getComponent().getClassName());
        tap(safe, R.id.rl_2);
        BindPhoneActivity bind = next(safe, BindPhoneActivity.class);
        assertEquals("已绑定手机号：" + SEED, text(bind, R.id.tv_bind));
        tap(safe, R.id.rl_1);
        Intent verify = started(safe);
        // The name row passes the verified status and the masked ID number to the verify screen as
        // extras.
        assertTrue(verify.getBooleanExtra("nameVerifyStatus", false));
        assertEquals("370***********1234", verify.getStringExtra("myCustIdCard"));
    }

    @Test
    public void realNameVerificationIsStored() {
        login(NO_PWD);
        AccountSafeActivity safe = start(AccountSafeActivity.class);
        waitFor("status", () -> text(safe, R.id.tv_1_value).equals("未认证"));
        tap(safe, R.id.rl_1);
        Intent request = started(safe);
        // Started with the intent the overview built, so the verify form is visible and the phone
        // field is filled in.
        AccountNameVerifyActivity verify = start(AccountNameVerifyActivity.class, request);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_verify).getVisibility());
        assertEquals(NO_PWD, text(verify, R.id.et_phone));
        tap(verify, R.id.tv_web);
        assertTrue(page(started(verify)).contains("<title>实名认证协议</title>"));
        type(verify, R.id.et_name, "李小红");
        // The ID ends in a lowercase x; the server stores it in upper case.
        type(verify, R.id.et_idcard, "37020219920304108x");
        tap(verify, R.id.bt_commit);

        waitFor("verified", verify::isFinishing);
        assertEquals("实名认证成功", toast());
        // On success the screen finishes with result code 10010. Feeding that code back to the
        // overview makes it reload and show the new masked name.
        assertEquals(10010, shadowOf(verify).getResultCode());
        Store.Account a = account(NO_PWD);
        assertEquals("1", a.isRealName);
        assertEquals("李小红", a.custName);
        assertEquals("37020219920304108X", a.idCard);
        shadowOf(safe).receiveResult(request, 10010, null);
        waitFor("reloaded", () -> text(safe, R.id.tv_1_value).equals("李**"));
    }

    @Test
    public void realNameFormChecks() {
        login(NO_PWD);
        AccountNameVerifyActivity verify = start(AccountNameVerifyActivity.class);
        // A 17-digit ID keeps the submit button unclickable, so this case never reaches a tap.
        type(verify, R.id.et_name, "王");
        type(verify, R.id.et_idcard, "37020219900501123");
        assertFalse(verify.findViewById(R.id.bt_commit).isClickable());
        // The local checks run in this order: special characters in the name, then a blank name,
        // then the ID number. The last ID has 18 characters but is still refused as invalid. Each
        // refusal is a toast shown at once.
        type(verify, R.id.et_name, "王@");
        type(verify, R.id.et_idcard, "370202199005011235");
        tap(verify, R.id.bt_commit);
        assertEquals("姓名不能包含特殊字符", toast());
        type(verify, R.id.et_name, " ");
        tap(verify, R.id.bt_commit);
        assertEquals("请输入真实姓名", toast());
        type(verify, R.id.et_name, "王明");
        tap(verify, R.id.bt_commit);
        assertEquals("身份证号码无效，不是合法的身份证号码", toast());
        // This form is accepted on the device but refused by the server. The toast comes
        // asynchronously, the screen stays open and the stored status is unchanged.
        type(verify, R.id.et_name, "王");
        type(verify, R.id.et_idcard, "370202199005011234");
        tap(verify, R.id.bt_commit);
        waitFor("refused by the server", () -> "姓名不正确".equals(toast()));
        assertFalse(verify.isFinishing());
        assertEquals("0", account(NO_PWD).isRealName);
    }

    @Test
    public void firstPasswordIsSetAfterCodeLogin() {
        // Logs in by SMS: the code is read from the stub store once the server has issued it for
        // the number.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, NO_PWD);
        tap(login, R.id.but_obtaincode);
        waitFor("SMS code", () -> Store.get().codes.containsKey(NO_PWD));
        type(login, R.id.et_verifycode, Store.get().codes.get(NO_PWD));
        tap(login, R.id.bt_commit);
        waitFor("logged in", login::isFinishing);
        assertTrue(MyApplication.get().getIsLogin());

        SettingActivity settings = start(SettingActivity.class);
        tap(settings, R.id.rl_setting_account);
        AccountSafeActivity safe = next(settings, AccountSafeActivity.class);
        waitFor("status", () -> text(safe, R.id.tv_1_value).equals("未认证"));
        tap(safe, R.id.rl_3);
        SetPwdActivity set = next(safe, SetPwdActivity.class);
        // With no password yet, the set screen hides the old-password row.
        assertEquals(View.GONE, set.findViewById(R.id.ll_old_pwd).getVisibility());
        // Five characters keep submit unclickable, a password with Chinese characters is refused
        // by a toast, and "abc123" is accepted.
        type(set, R.id.et_newpwd, "12345");
        assertFalse(set.findViewById(R.id.bt_commit).isClickable());
        type(set, R.id.et_newpwd, "密码abcdef");
        tap(set, R.id.bt_commit);
        assertEquals("密码不能包含中文", toast());
        type(set, R.id.et_newpwd, "abc123");
        tap(set, R.id.bt_commit);
        waitFor("set", set::isFinishing);
        assertEquals("登录密码设置成功", toast());
        // The server keeps the md5 of the plain password, so the check compares against md5 of the
        // same text.
        assertEquals(md5("abc123"), account(NO_PWD).passWord);

        // A fresh overview opened after the password is set sends the password row to the modify
        // screen.
        AccountSafeActivity again = start(AccountSafeActivity.class);
        waitFor("status", () -> text(again, R.id.tv_1_value).equals("未认证"));
        tap(again, R.id.rl_3);
        assertEquals(ModifyPwdActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void passwordChangeChecksOldOne() {
        login(SEED);
        ModifyPwdActivity modify = start(ModifyPwdActivity.class);
        // A new password equal to the old one and one with Chinese characters are refused on the
        // device. A wrong old password is refused by the server, and the stored hash stays
        // unchanged.
        type(modify, R.id.et_oldpwd, "123456");
        type(modify, R.id.et_newpwd, "123456");
        tap(modify, R.id.bt_commit);
        assertEquals("新密码不能与原密码相同", toast());
        type(modify, R.id.et_newpwd, "新的密码123");
        tap(modify, R.id.bt_commit);
        assertEquals("新密码不能包含中文", toast());
        type(modify, R.id.et_oldpwd, "111111");
        type(modify, R.id.et_newpwd, "654321");
        tap(modify, R.id.bt_commit);
        waitFor("wrong old password", () -> "原密码错误".equals(toast()));
        assertEquals(md5("123456"), account(SEED).passWord);

        type(modify, R.id.et_oldpwd, "123456");
        tap(modify, R.id.bt_commit);
        waitFor("changed", modify::isFinishing);
        assertEquals("登录密码修改成功", toast());
        assertEquals(md5("654321"), account(SEED).passWord);
    }

    @Test
    public void phoneIsBoundWithItsCode() {
        login(SEED);
        MobileTie tie = start(MobileTie.class);
        // A 10-digit number is refused before any request is sent. Later, a 3-digit code is
        // refused the same way, before binding.
        type(tie, R.id.et_tiemobilecode, "1390000000");
        tap(tie, R.id.but_obtaintiecode);
        assertEquals("请输入11位手机号码", toast());
        type(tie, R.id.et_tiemobilecode, "13900000009");
        tap(tie, R.id.but_obtaintiecode);
        waitFor("code", () -> Store.get().codes.containsKey("13900000009"));
        type(tie, R.id.et_tiecode, "123");
        tap(tie, R.id.but_oktie);
        assertEquals("验证码应为4位数字", toast());
        type(tie, R.id.et_tiecode, Store.get().codes.get("13900000009"));
        tap(tie, R.id.but_oktie);
        waitFor("bound", tie::isFinishing);
        // The stub server records the new phone in boundPhones, keyed by the logged-in account's
        // number.
        assertEquals("13900000009", AccountApi.boundPhones().get(SEED));

        AccountSafeActivity safe = start(AccountSafeActivity.class);
        waitFor("bound phone shown", () -> text(safe, R.id.tv_2_value).equals("13900000009"));
    }

    @Test
    public void profileNicknameSexAndBirthday() {
        login(SEED);
        UserInfoEditActivity edit = start(UserInfoEditActivity.class);
        // The profile loads asynchronously; the seeded values are checked once the nickname
        // appears.
        waitFor("profile", () -> text(edit, R.id.tv_nickname).equals("小王"));
        assertEquals("男", text(edit, R.id.tv_sex));
        assertEquals("1990-05-01", text(edit, R.id.tv_birthdayvalue));

        tap(edit, R.id.tv_nickname);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ed_name).getVisibility());
        // An empty nickname is refused. An accepted one is shown at once and stored by the server
        // later.
        type(edit, R.id.ed_name, "");
        tap(edit, R.id.but_name);
        assertEquals("昵称不能为空", toast());
        type(edit, R.id.ed_name, "阿明");
        tap(edit, R.id.but_name);
        assertEquals("阿明", text(edit, R.id.tv_nickname));
        waitFor("nickname stored", () -> "阿明".equals(account(SEED).nickName));

        tap(edit, R.id.tv_sex);
        popup().getContentView().findViewById(R.id.btn_sex_women).performClick();
        // The test waits until both the server's account and the application hold the new sex.
        waitFor("sex stored", () -> "女".equals(account(SEED).sex) && "女".equals(MyApplication.get().getSex()));
        assertEquals("女", text(edit, R.id.tv_sex));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Runs only when tomorrow falls in the current year, so it is skipped on the last day of a
        // year. A future birthday is refused and the old value stays.
        if (tomorrow.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            pickDate(edit, R.id.tv_birthdayvalue, tomorrow.get(Calendar.YEAR),
                    tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
            assertEquals("生日不能晚于今天", toast());
            assertEquals("1990-05-01", text(edit, R.id.tv_birthdayvalue));
        }
        pickDate(edit, R.id.tv_birthdayvalue, 1991, 2, 3);
        assertEquals("1991-02-03", text(edit, R.id.tv_birthdayvalue));
        waitFor("birthday stored", () -> "1991-02-03".equals(account(SEED).birthday));
    }

    @Test
    public void avatarFromGalleryIsCroppedAndUploaded() throws Exception {
        login(SEED);
        UserInfoEditActivity edit = start(UserInfoEditActivity.class);
        waitFor("profile", () -> text(edit, R.id.tv_nickname).equals("小王"));
        ShadowActivity shadow = shadowOf(edit);

        // With storage removed, take-photo only shows a toast. Once storage is mounted, the camera
        // is started for a result, and a cancelled result starts no crop.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(edit, R.id.iv_photograph);
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        assertEquals("未检测到存储卡，无法拍照", toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(edit, R.id.iv_photograph);
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadow.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled photo is not cropped", shadow.getNextStartedActivityForResult());

        // Writes a 200x200 red PNG into the temp folder to stand as the photo chosen in the
        // gallery.
        File picked = new File(Constants.TEMP_IMG_PATH, "picked.png");
        picked.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(edit, R.id.iv_photograph);
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery result carries the file URI. The screen then starts the crop screen for a
        // result, passing the file path in "path".
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(picked.getPath(), crop.intent.getStringExtra("path"));
        // A path to a file that does not exist makes the crop screen show a toast and finish.
        ClipActivity unreadable = start(ClipActivity.class, new Intent().putExtra("path", picked.getPath() + ".gone"));
        assertEquals("图片读取失败，无法裁剪", toast());
        assertTrue(unreadable.isFinishing());
        ClipActivity clip = start(ClipActivity.class, crop.intent);
        tap(clip, R.id.btn_right_lh);
        tap(clip, R.id.comment_header_righttitle);
        waitFor("cropped", clip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent cropped = shadowOf(clip).getResultIntent();
        File croppedFile = new File(cropped.getStringExtra("path"));
        assertTrue(croppedFile.exists());

        // Feeding the crop result back starts the upload, which is asynchronous. The account's
        // imgUrl changes to an https address once it is done.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        waitFor("uploaded", () -> account(SEED).imgUrl.startsWith("https://"));
        String url = account(SEED).imgUrl;
        // The upload store is keyed by the part of the URL after "/eea/s", six characters long.
        // The bytes kept there must equal the cropped file.
        byte[] kept = Images.uploaded.get(url.substring(url.indexOf("/eea/s") + 6));
        assertArrayEquals(Files.readAllBytes(croppedFile.toPath()), kept);
    }
}
