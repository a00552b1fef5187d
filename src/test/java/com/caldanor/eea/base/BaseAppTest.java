package com.caldanor.eea.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.common.SplashActivity;
import com.caldanor.eea.main.user.LoginActivity;
import com.caldanor.eea.main.user.bean.RealNameResult;
import com.caldanor.eea.main.user.login.LoginPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: MyApplication from the manifest, then the splash from the launcher intent; and
 * the login flow's way in and out (LoginUtils), which every login job rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    @Test
    public void applicationFromManifestThenSplashFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, MyApplication.get());
        // onCreate ran through the push setup: device token and push id stored, push on, and the
        // tags for a guest in the seed city sent
        MyApplication my = MyApplication.get();
        assertFalse(StringUtils.isValidate(my.getDeviceToken()));
        assertFalse(StringUtils.isValidate(my.getRegisterid()));
        assertEquals(JPushInterface.getRegistrationID(app), my.getRegisterid());
        assertFalse(JPushInterface.isPushStopped(app));
        Set<String> tags = JPushInterface.getTags(app);
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("未登录", "青岛", "370200", "正式")));
        assertEquals("", JPushInterface.getAlias(app));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertFalse(splash.isFinishing());
        View image = splash.findViewById(R.id.splashImg);
        assertNotNull(image);
        assertTrue(image.isShown());
    }

    @Test
    public void loginFlowOpensFromACallerAndClosesBackToIt() {
        MyApplication.get().setIsLogin(false);
        assertFalse(LoginUtils.isLogin(MyApplication.get()));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        LoginUtils.jumptoLoginFromDetail(caller, "com.example.Caller");
        Intent toLogin = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("com.example.Caller", toLogin.getStringExtra("comefrom"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        login.findViewById(R.id.tv_1).performClick();
        Intent toPwd = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginPwdActivity.class.getName(), toPwd.getComponent().getClassName());
        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class, toPwd).setup().get();

        // the login ends on the password screen: both login screens close, the caller stays
        LoginUtils.jumpLoginBack(pwd, toPwd.getStringExtra("comefrom"));
        assertTrue(pwd.isFinishing());
        assertTrue(login.isFinishing());
        assertFalse(caller.isFinishing());

        MyApplication.get().setIsLogin(true);
        assertTrue(LoginUtils.isLogin(caller));
    }

    @Test
    public void realNameRecordSurvivesTheStoreAsSerializedText() throws Exception {
        RealNameResult result = new RealNameResult();
        result.setIsRealName("1");
        result.setCustName("王小明");
        MyApplication.get().saveCustObject(StringUtils.serialize(result));
        RealNameResult back = StringUtils.deSerialization(MyApplication.get().getCustObject());
        assertEquals("1", back.getIsRealName());
        assertEquals("王小明", back.getCustName());
    }
}
