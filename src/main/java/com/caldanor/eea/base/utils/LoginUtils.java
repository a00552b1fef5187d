/*
 * Tracks the pages of the login flow so they can be closed together. jumptoLoginFromDetail
 * registers lifecycle callbacks once per Application; they add each created login-flow activity to
 * openFlow and remove it when it is destroyed. It then opens LoginActivity for a result.
 * jumpLoginBack later finishes every tracked page other than the caller, clears the list and
 * finishes the caller. Login state itself comes from MyApplication.
 */
package com.caldanor.eea.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.user.LoginActivity;
import com.caldanor.eea.main.user.login.ForgetPwd2Activity;
import com.caldanor.eea.main.user.login.ForgetPwdActivity;
import com.caldanor.eea.main.user.login.LoginPwdActivity;
import com.caldanor.eea.main.user.login.Register2Activity;
import com.caldanor.eea.main.user.login.RegisterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 登录相关: 登录状态, 进入登录流程, 登录流程结束后回到来源页面
 */
public class LoginUtils {

    /**
     * 登录流程中的页面; 流程结束时一起关闭
     */
    private static final List<Class<?>> LOGIN_FLOW = Arrays.<Class<?>>asList(
            LoginActivity.class, LoginPwdActivity.class, RegisterActivity.class,
            Register2Activity.class, ForgetPwdActivity.class, ForgetPwd2Activity.class);

    /**
     * 当前打开着的登录流程页面
     */
    private static final List<Activity> openFlow = new ArrayList<Activity>();
    /**
     * The Application whose callbacks are registered; comparing against it keeps the same
     * callbacks from being added twice.
     */
    private static Application watched;

    /**
     * The context argument is not used; the flag comes from the application object.
     */
    public static boolean isLogin(Context context) {
        return MyApplication.get().getIsLogin();
    }

    /**
     * 打开登录页, comefrom 为来源页面的类名; 登录流程结束时来源页面收到请求码 106
     */
    public static void jumptoLoginFromDetail(Activity activity, String comefrom) {
        watch(activity.getApplication());
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("comefrom", comefrom);
        // 106 is the request code the starting activity receives in onActivityResult once the
        // flow's pages finish.
        activity.startActivityForResult(intent, 106);
    }

    /**
     * 登录流程结束 (成功, 取消或出错): 关闭当前页和其余登录流程页面, 回到来源页面 comefrom
     */
    public static void jumpLoginBack(Activity activity, String comefrom) {
        // Iterates over a copy so removals from openFlow during the loop cannot break the
        // iteration.
        List<Activity> toFinish = new ArrayList<Activity>(openFlow);
        for (Activity ac : toFinish) {
            // The caller is skipped here and finished last, and pages already finishing are not
            // finished again.
            if (ac != activity && !ac.isFinishing()) {
                ac.finish();
            }
        }
        // Cleared right away rather than waiting for each onActivityDestroyed, so the next flow
        // starts with an empty list.
        openFlow.clear();
        activity.finish();
    }

    /**
     * 记录登录流程页面的打开与关闭
     */
    private static void watch(Application app) {
        if (app == null || app == watched) {
            return;
        }
        watched = app;
        // A new Application drops entries tracked under the previous one.
        openFlow.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Matching is on the exact class, so subclasses of the listed activities are not
                // tracked.
                if (LOGIN_FLOW.contains(activity.getClass())) {
                    openFlow.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                openFlow.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
