/*
 * Adds page-loading feedback to AppViewActivity: a horizontal progress bar, an animated loading
 * panel and a failure panel with a retry button. Callers pass progress values where 100 means done
 * and hides the indicator. The loading animation is fetched and started when window focus changes,
 * and stopped on 100, in hideProgressBar or on destroy. Retry posts message 4 with the failing URL
 * to the caller's Handler, which decides how to reload.
 */
package com.caldanor.eea.base.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.view.CustomProgressDialog;

/**
 * h5 应用
 */
public class H5AppActivity extends AppViewActivity {


    ProgressBar bar;

    CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgress();
    }

    /**
     * 显示传统进度条
     *
     * @param newProgress
     */
    public void showWebProgressBar(int newProgress) {
        if (bar == null)
            bar = (ProgressBar) findViewById(R.id.myProgressBar);
        // Only exactly 100 hides the bar; any other value, e.g. 40, shows it if hidden and sets
        // its progress to 40.
        if (newProgress == 100) {
            bar.setVisibility(View.GONE);
        } else {
            if (View.GONE == bar.getVisibility()) {
                bar.setVisibility(View.VISIBLE);
            }

            bar.setProgress(newProgress);
        }
    }

    private void initProgress() {
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        mLoadingTv = (TextView) findViewById(R.id.loadingTv);
        mImageView = (ImageView) findViewById(R.id.loadingIv);
    }

    LinearLayout progress_ll;
    ImageView mImageView;
    TextView mLoadingTv;

    /**
     * 加载图片对象
     */
    private AnimationDrawable mAnimation;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("TAG", "mAnimation onWindowFocusChanged");
        // Runs on every focus change, gained or lost, so the background is reset and the animation
        // started again each time.
        mImageView.setBackgroundResource(R.drawable.webview_loading);
        //通过ImageView对象拿到背景显示的AnimationDrawable
        mAnimation = (AnimationDrawable) mImageView.getBackground();

        if (mAnimation != null) {
            Log.d("TAG", "mAnimation onWindowFocusChanged start");
            mAnimation.start();
        }
    }

    /**
     * 显示加载动画
     *
     * @param newProgress
     */
    public boolean showRunningBar(int newProgress) {
        // Returns false only once loading reaches 100, true while still loading.
        boolean is = true;
        if (newProgress == 100) {
            if (mAnimation != null && mAnimation.isRunning()) {
                Log.d("TAG", "mAnimation stop");
                mAnimation.stop();
            }
            // progress_ll is used without a null check, so the layout must contain progress_ll.
            progress_ll.setVisibility(View.GONE);
            is = false;
        } else {
            Log.d("TAG", "mAnimation newprogress!=100");
            if (View.GONE == progress_ll.getVisibility()) {
                progress_ll.setVisibility(View.VISIBLE);
                Log.d("TAG", "mAnimation progress_ll VISIBLE");
            }
        }
        return is;
    }

    public void showRunningBar() {
        if (progress_ll != null) {
            progress_ll.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (mAnimation != null && mAnimation.isRunning()) {
            Log.d("TAG", "mAnimation stop");
            mAnimation.stop();
        }
        progress_ll.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The panel is hidden here only if the animation was still running.
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
            progress_ll.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    public void showWebFail(final Handler mHandler, final String failingUrl) {
        if(web_fail_view_ll == null)
            web_fail_view_ll = (LinearLayout) findViewById(R.id.web_fail_view_ll);
        web_fail_view_ll.setVisibility(View.VISIBLE);
        // Each call sets a new listener, so the latest Handler and URL take effect.
        findViewById(R.id.web_fail_loadingTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Handler must check what == 4 to tell this retry apart; obj carries the
                // failing URL to reload.
                Message msg = new Message();
                msg.what = 4;
                msg.obj = failingUrl;
                mHandler.sendMessage(msg);
            }
        });
    }
    public void hideWebFail(){
        if(web_fail_view_ll != null)
        web_fail_view_ll.setVisibility(View.GONE);
    }

    LinearLayout web_fail_view_ll;


}
