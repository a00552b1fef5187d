/*
 * Drives the code login, password login, registration, password reset and logout screens under
 * Robolectric against the stub server's Store, and checks both what the screens show and the state
 * left in MyApplication and on the server. Each test opens screens with start, fills and presses
 * views with type and tap, and blocks in waitFor until an asynchronous reply shows up as a toast,
 * a finishing activity or a newly started activity. next and started then pick up the launched
 * intent, so a later step of a flow runs as the real screen. requestCode links the flows: it asks
 * for an SMS code and reads the issued value from Store's code map, so tests never have to guess
 * it.
 */
package com.caldanor.eea.user;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.life.fragment.OpsWebViewActivity;
import com.caldanor.eea.main.user.AccountSafeActivity;
import com.caldanor.eea.main.user.LoginActivity;
import com.caldanor.eea.main.user.SettingActivity;
import com.caldanor.eea.main.user.bean.RealNameResult;
import com.caldanor.eea.main.user.login.ForgetPwd2Activity;
import com.caldanor.eea.main.user.login.ForgetPwdActivity;
import com.caldanor.eea.main.user.login.LoginPwdActivity;
import com.caldanor.eea.main.user.login.Register2Activity;
import com.caldanor.eea.main.user.login.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static com.caldanor.eea.TestSupport.*;
import static com.caldanor.eea.user.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Code and password login, registration, password reset, logout and the token paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Phone the tests treat as already registered: it logs in with password 123456, carries a
     * real-name record, and registering it again is refused.
     */
    private static final String SEED = "13800000001";
    /**
     * Phone whose password login is refused with the no-password-yet toast, which tells the user
     * to log in by code instead.
     */
    private static final String NO_PWD = "13800000002";

    @Before
    public void setUp() {
        // Called before every test so each one starts from the state freshServer sets up, rather
        // than from sessions, codes or accounts left by an earlier test.
        freshServer();
    }

    private static MyApplication app() {
        return MyApplication.get();
    }

    /** Taps "get code" on a screen with et_phone and waits for the server's code. */
    private static String requestCode(android.app.Activity a, String phone) {
        type(a, R.id.et_phone, phone);
        tap(a, R.id.but_obtaincode);
        // The code request is answered asynchronously. Waiting for Store to hold an entry for this
        // phone means the value returned here is never null and is the one the server will accept.
        waitFor("SMS code for " + phone, () -> Store.get().codes.containsKey(phone));
        return Store.get().codes.get(phone);
    }

    @Test
    public void codeLoginFromSettingsStoresSessionAndRealName() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        // With nobody logged in, the logout button carries the login label, and tapping it opens
        // LoginActivity instead of logging out.
        assertEquals("登录", text(settings, R.id.btn_logout));
        tap(settings, R.id.btn_logout);
        LoginActivity login = next(settings, LoginActivity.class);

        String code = requestCode(login, SEED);
        // Once a code is sent, the get-code button label turns into a seconds countdown. Commit
        // stays unclickable until the code field is filled.
        waitFor("countdown", () -> text(login, R.id.but_obtaincode).endsWith("秒"));
        assertFalse(login.findViewById(R.id.bt_commit).isClickable());
        type(login, R.id.et_verifycode, code);
        assertTrue(login.findViewById(R.id.bt_commit).isClickable());
        tap(login, R.id.bt_commit);

        // Success closes the login screen. The session is then checked in three places: the app's
        // login flag, the stored phone, and the server mapping the stored access token back to the
        // same user.
        waitFor("login screen closed", login::isFinishing);
        assertTrue(app().getIsLogin());
        assertEquals(SEED, app().getLoginPhone());
        assertEquals(SEED, Store.get().userOf(app().getAccessToken()).phone);
        // The real-name record is kept in the app as a serialized string, so it is restored with
        // StringUtils before its fields are compared.
        RealNameResult stored = StringUtils.deSerialization(app().getCustObject());
        assertEquals("王小明", stored.getCustName());
        assertEquals("370202199005011234", stored.getIdCard());
    }

    @Test
    public void codeLoginOfANewPhoneSetsAPassword() {
        String phone = "13900000006";
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_verifycode, requestCode(login, phone));
        tap(login, R.id.bt_commit);
        // A phone with no account is not logged in at once. The screen launches a set-password
        // step with comeflag "login", and the test starts Register2Activity itself from that
        // captured intent.
        waitFor("set-password screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = started(login);
        assertEquals("login", intent.getStringExtra("comeflag"));
        Register2Activity setPwd = start(Register2Activity.class, intent);
        // In login mode the set-password hint is visible and the title is the set-password text,
        // not the register title used in registerWithCodeThenPassword.
        assertEquals(View.VISIBLE, setPwd.findViewById(R.id.tv_setpwd_hint).getVisibility());
        assertEquals("设置密码", text(setPwd, R.id.tv_common_title));

        type(setPwd, R.id.et_newpwd, "abc123");
        tap(setPwd, R.id.bt_commit);
        waitFor("logged in", setPwd::isFinishing);
        assertTrue(app().getIsLogin());
        // The account's stored password is compared with md5 of the plain text, so "abc123" must
        // match md5("abc123").
        assertEquals(md5("abc123"), account(phone).passWord);
    }

    @Test
    public void passwordLoginIsCheckedByServer() throws Exception {
        LoginPwdActivity login = start(LoginPwdActivity.class);
        type(login, R.id.et_phone, SEED);
        type(login, R.id.et_pwd, "654321");
        tap(login, R.id.bt_commit);
        // A wrong password brings the server's refusal toast and leaves the app logged out. The
        // same screen then accepts the right password, which shows a refusal does not block a
        // retry.
        waitFor("refusal", () -> "手机号或密码错误".equals(toast()));
        assertFalse(app().getIsLogin());

        type(login, R.id.et_pwd, "123456");
        tap(login, R.id.bt_commit);
        waitFor("logged in", login::isFinishing);
        assertTrue(app().getIsLogin());
        assertEquals(SEED, Store.get().userOf(app().getAccessToken()).phone);
        RealNameResult stored = StringUtils.deSerialization(app().getCustObject());
        assertEquals("1", stored.getIsRealName());
    }

    @Test
    public void registerWithCodeThenPassword() {
        String phone = "13900000003";
        RegisterActivity reg = start(RegisterActivity.class);
        // The agreement link opens OpsWebViewActivity with the agreement URL as the "url" extra.
        // The title check on page(web) confirms the page served for it is the user agreement.
        tap(reg, R.id.tv_web);
        Intent web = started(reg);
        assertEquals(OpsWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/eea/s/apps/singlePages/agreement_user_eea.html", web.getStringExtra("url"));
        assertTrue(page(web).contains("<title>用户服务协议</title>"));

        type(reg, R.id.et_verifycode, requestCode(reg, phone));
        tap(reg, R.id.bt_commit);
        // The code step only verifies the phone and launches step 2. The account is created and
        // logged in only after the password is committed there.
        waitFor("step 2", () -> shadowOf(reg).peekNextStartedActivity() != null);
        Register2Activity step2 = next(reg, Register2Activity.class);
        assertEquals("注册", text(step2, R.id.tv_common_title));
        type(step2, R.id.et_newpwd, "pass1234");
        tap(step2, R.id.bt_commit);

        waitFor("registered and logged in", step2::isFinishing);
        assertTrue(app().getIsLogin());
        assertEquals(md5("pass1234"), account(phone).passWord);
        assertEquals(phone, Store.get().userOf(app().getAccessToken()).phone);
    }

    @Test
    public void forgottenPasswordIsResetAndLoginUsesIt() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.et_verifycode, requestCode(forget, SEED));
        tap(forget, R.id.bt_commit);
        waitFor("step 2", () -> shadowOf(forget).peekNextStartedActivity() != null);
        ForgetPwd2Activity step2 = next(forget, ForgetPwd2Activity.class);
        type(step2, R.id.et_newpwd, "newpass9");
        tap(step2, R.id.bt_commit);
        // Step 2 stores the new password, logs in and finishes. The test then logs in again
        // through the password screen to prove that this new hash is what password login checks.
        waitFor("reset and logged in", step2::isFinishing);
        assertEquals(md5("newpass9"), account(SEED).passWord);

        // Only the app's flag is cleared, not the server session, which is enough for the password
        // screen to be used as a logged-out user.
        app().setIsLogin(false);
        LoginPwdActivity login = start(LoginPwdActivity.class);
        type(login, R.id.et_phone, SEED);
        type(login, R.id.et_pwd, "newpass9");
        tap(login, R.id.bt_commit);
        waitFor("login with the new password", login::isFinishing);
        assertTrue(app().getIsLogin());
    }

    @Test
    public void logoutFromSettingsGivesGuestToken() throws Exception {
        login(SEED);
        String userToken = app().getAccessToken();
        // A non-empty real-name record is saved first so the test can see logout clear it to an
        // empty string.
        app().saveCustObject(StringUtils.serialize(new RealNameResult()));
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("退出登录", text(settings, R.id.btn_logout));
        tap(settings, R.id.btn_logout);
        // Logout asks for confirmation in a popup, and only a click on its OK view actually logs
        // out.
        PopupWindow confirm = popup();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.tv_clear_ok).performClick();

        // After logout the app holds a new token whose server session has guest scope. The old
        // user session is marked revoked, and the person row is hidden again.
        waitFor("logged out", () -> !app().getIsLogin());
        assertEquals("登录", text(settings, R.id.btn_logout));
        assertEquals("guest", Store.get().session(app().getAccessToken()).scope);
        assertTrue(Store.get().session(userToken).revoked);
        assertEquals("", app().getCustObject());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_person).getVisibility());
    }

    @Test
    public void revokedSessionForcesLogoutAndExpiredOneIsRefreshed() {
        login(SEED);
        // revokeAll invalidates every session of the phone on the server. The next request made by
        // AccountSafeActivity makes the app drop to logged out and take a guest token.
        Store.get().revokeAll(SEED);
        start(AccountSafeActivity.class);
        waitFor("forced logout", () -> !app().getIsLogin());
        assertEquals("guest", Store.get().session(app().getAccessToken()).scope);

        login(SEED);
        String old = app().getAccessToken();
        // An expiresAt of 0 makes this session expired rather than revoked. The app then refreshes
        // it to a new token, retries the request and shows the masked name while staying logged
        // in.
        Store.get().session(old).expiresAt = 0;
        AccountSafeActivity safe = start(AccountSafeActivity.class);
        waitFor("refreshed and retried", () -> text(safe, R.id.tv_1_value).equals("王**"));
        assertNotEquals(old, app().getAccessToken());
        assertTrue(app().getIsLogin());
        assertEquals(SEED, Store.get().userOf(app().getAccessToken()).phone);
    }

    // ---- input checks and refusals

    @Test
    public void codeLoginChecksPhoneAndCode() {
        LoginActivity login = start(LoginActivity.class);
        // Both a 10-digit number and 12345678901 get the phone-format toast at once, with no
        // request made. That is why Store's code map is still empty at the end of this block.
        type(login, R.id.et_phone, "1380000000");
        tap(login, R.id.but_obtaincode);
        assertEquals("请输入正确的11位手机号码", toast());
        type(login, R.id.et_phone, "12345678901");
        tap(login, R.id.but_obtaincode);
        assertEquals("请输入正确的11位手机号码", toast());
        // Commit stays unclickable with a 3-digit code and becomes usable with 4 digits, but the
        // phone is checked again when commit is pressed.
        type(login, R.id.et_verifycode, "123");
        assertFalse(login.findViewById(R.id.bt_commit).isClickable());
        type(login, R.id.et_verifycode, "1234");
        tap(login, R.id.bt_commit);
        assertEquals("请输入正确的11位手机号码", toast());
        assertTrue(Store.get().codes.isEmpty());

        type(login, R.id.et_phone, SEED);
        tap(login, R.id.bt_commit);
        // With a valid phone but no code requested yet, the request-code-first refusal arrives
        // asynchronously.
        waitFor("no code sent yet", () -> "请先获取验证码".equals(toast()));
        String code = requestCode(login, SEED);
        // Picks a 4-digit code that always differs from the issued one, so the wrong-code path
        // runs whatever value the server chose.
        type(login, R.id.et_verifycode, code.equals("0000") ? "1111" : "0000");
        tap(login, R.id.bt_commit);
        waitFor("wrong code", () -> "验证码错误".equals(toast()));
        assertFalse(app().getIsLogin());
    }

    @Test
    public void passwordScreensCheckLengthAndServerRules() {
        LoginPwdActivity login = start(LoginPwdActivity.class);
        type(login, R.id.et_phone, SEED);
        // A 5-character password keeps commit unclickable, while the 6-character one below gets
        // past that check.
        type(login, R.id.et_pwd, "12345");
        assertFalse(login.findViewById(R.id.bt_commit).isClickable());
        // An 11-digit number starting with 2 is refused locally with the phone-format toast.
        type(login, R.id.et_phone, "23800000001");
        type(login, R.id.et_pwd, "123456");
        tap(login, R.id.bt_commit);
        assertEquals("请输入正确的11位手机号码", toast());
        type(login, R.id.et_phone, NO_PWD);
        tap(login, R.id.bt_commit);
        waitFor("no password yet", () -> "尚未设置登录密码，请使用验证码登录".equals(toast()));

        // Register2Activity is started directly for a phone with no verified code, so the server
        // refuses the password and creates no account.
        Register2Activity unverified = start(Register2Activity.class,
                new Intent().putExtra("strPhone", "13900000004").putExtra("comeflag", "register"));
        type(unverified, R.id.et_newpwd, "abcdef");
        tap(unverified, R.id.bt_commit);
        waitFor("refused without a code", () -> "请先通过短信验证码验证手机号码".equals(toast()));
        assertNull(account("13900000004"));

        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_verifycode, requestCode(reg, SEED));
        tap(reg, R.id.bt_commit);
        // Registering the seeded phone passes the code step but is refused as already registered.
        waitFor("already registered", () -> "该手机号已注册，请直接登录".equals(toast()));

        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.et_verifycode, requestCode(forget, "13900000005"));
        tap(forget, R.id.bt_commit);
        // Password reset for a phone with no account is refused after the code step.
        waitFor("unknown phone", () -> "该手机号尚未注册".equals(toast()));
    }
}
