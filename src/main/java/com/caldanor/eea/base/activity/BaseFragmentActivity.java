/*
 * Base FragmentActivity that, on creation, stores itself as context and on API 19 and up makes the
 * status bar translucent with a tint behind it. It passes itself to MyApplication.get().push, and
 * onDestroy passes it to pull, so the two calls are paired over the activity's life. onResume and
 * onPause forward to the Umeng MobclickAgent, so every subclass reports session timing without
 * extra code.
 */
package com.caldanor.eea.base.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity 基类, 与 BaseActivity 相同的窗口设置 (沉浸状态栏), 不带侧滑返回.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Alias of this activity, set in onCreate so subclasses can use it as a Context once
     * super.onCreate has returned.
     */
    protected Context context;
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initWindow();
        MyApplication.get().push(this);
    }

    @TargetApi(19)
    private void initWindow() {
        // A translucent status bar only exists from API 19; on older versions the window is left
        // as is and tintManager stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // SystemBarTintManager draws a colored view behind the now transparent status bar,
            // using title_bg_color so it matches the title bar.
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.get().pull(this);
    }
}
