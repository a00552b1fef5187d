/*
 * A title-bar base built on OpenActivity: onCreate attaches the swipe-back layout with a slide-in
 * animation, tints the status bar on API 19 and above, then runs baseInit, which wires the back
 * view to finish and shows the common title. setTitleName writes to that title view once baseInit
 * has found it. The views iv_common_back and tv_common_title must be in the window when onCreate
 * runs, since baseInit uses them without null checks.
 */
package com.caldanor.eea.base.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.view.SwipeBackLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 这个类是个标题基类<br>
 * 同时集继承了H5 标题所需要的接口属性<br>
 */
public class FuncActivity extends OpenActivity {
    protected SwipeBackLayout layout;
    private SystemBarTintManager tintManager;

    private void initSwipBack() {
        layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
                R.layout.base, null);
        layout.attachToActivity(this);
        // Entering slides in from the right; onBackPressed plays the matching slide-out.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
    }

    @TargetApi(19)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    TextView tv_route_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSwipBack();

        initWindow();

        baseInit();
    }

    public void baseInit() {
        super.baseInit();
        setBack();
        tv_route_title = (TextView) findViewById(R.id.tv_common_title);
        tv_route_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * Does nothing until baseInit has found the title view.
     */
    public void setTitleName(String titleName) {
        if (tv_route_title != null) {
            tv_route_title.setText(titleName);
        }
    }

    public void setBack() {
        // Tapping back calls finish directly, so the slide-out animation from onBackPressed is not
        // played.
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
    }

}
