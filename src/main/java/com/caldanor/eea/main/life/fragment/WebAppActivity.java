/*
 * Shows a web page in a WebView, taking its title and url from intent extras. The WebView is set
 * up with JavaScript, DOM storage, app cache and geolocation, and links are routed by scheme.
 * isFirst separates the first load, which shows the running bar, from later loads, which show a
 * progress bar. The back key steps back through web history first. A rightward swipe that starts
 * at the left edge, tracked in dispatchTouchEvent, also goes back. Load failures go to
 * showWebFail, and message 4 on mHandler retries the load.
 */
package com.caldanor.eea.main.life.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.H5AppActivity;
import com.caldanor.eea.base.net.NetUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;

public class WebAppActivity extends H5AppActivity {
    private String name;
    private String url;
    private boolean isFirst = true;

    private RelativeLayout ll_comment_back;
    private WebView life_detail_webview;
    private static int SET_GPS = 30001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_life_detail);
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        //左滑后退开始范围
        startBegin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        //左滑后退距离
        scrollSize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        initView();
    }

    /**
     * Reads the name and url fields, so it must run after they are taken from the intent.
     */
    private void initView() {
        setTitleName(name);
        life_detail_webview = (WebView) findViewById(R.id.life_detail_webview);
        setH5Back(life_detail_webview);

        // setWebView
        WebSettings webSettings = life_detail_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE skips the HTTP cache on every load, while the application cache below
        // stays enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 页面加载优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 开启平滑过渡
        webSettings.setEnableSmoothTransition(true);

        // 开启HTML5 应用缓存
        String appCachePath = getApplicationContext()
                .getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(appCachePath);
        // 5 * 1024 * 1024 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓冲大小，5M

        // 定位
        webSettings.setGeolocationEnabled(true);
        String appGpsCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        // The geolocation database is stored in the app's cache directory.
        webSettings.setGeolocationDatabasePath(appGpsCachePath);

        life_detail_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto, geo, tel and sms links go to the system as ACTION_VIEW intents, and
                // other non-intent links load in this same WebView. Because the method always
                // returns true, the WebView never handles a link on its own.
                if(url.startsWith("mailto:") || url.startsWith("geo:")|| url.startsWith("tel:")
                        || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }else if(url.startsWith("intent")){

                }else{
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("TAG", "LifeWeb onPageFinished view progress=" + life_detail_webview.getProgress());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only the first page start shows the running bar; later loads are reported
                // through onProgressChanged.
                if(isFirst){
                    showRunningBar();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view,url);
                // Resource loads continue after the page itself finishes. The first time progress
                // reads 100, isFirst is cleared and the bar is hidden, which switches every later
                // load to the progress bar.
                if(life_detail_webview != null && life_detail_webview.getProgress() == 100){
                    Log.d("TAG", "LifeWeb onLoadResource view progress=" + life_detail_webview.getProgress());
                    isFirst = false;
                    hideProgressBar();
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Stops the load and clears the view so that no partial content stays behind. The
                // failing URL and mHandler then go to the base class's failure view.
                view.stopLoading();
                view.clearView();
                showWebFail(mHandler,failingUrl);
            }

        });
        life_detail_webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("TAG", "mAnimation onProgressChanged newProgress=" + newProgress);
                if(!isFirst){
                    showWebProgressBar(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The page loads only when StringUtils.isValidate returns false for the url and a network
        // is available. With no network, the failure view is shown at once.
        if (!StringUtils.isValidate(url)){
            if(NetUtils.isNetworkAvailable(this)){
                life_detail_webview.loadUrl(url);
            }else{
                showWebFail(mHandler,url);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The page reloads only for request SET_GPS with RESULT_OK. A resultCode of 0
        // (RESULT_CANCELED) is ignored.
        if (requestCode == SET_GPS && resultCode != 0) {
            if (resultCode == Activity.RESULT_OK) {
                life_detail_webview.reload();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While web history exists, the back key steps back and shows the close control. On the
        // first page it falls through to the default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && life_detail_webview.canGoBack()) {
            life_detail_webview.goBack();
            showClose();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Message 4 expects the URL to load in msg.obj; a null obj would throw at toString. The page
     * reloads only if a network is available, and otherwise a toast is shown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    if(NetUtils.isNetworkAvailable(WebAppActivity.this)){
                        hideWebFail();
                        Log.d("TAG","msg.obj.toString()="+msg.obj.toString());
                        life_detail_webview.loadUrl(msg.obj.toString());
                    }else{
                        ToastUtil.showShortToast(WebAppActivity.this,getString(R.string.common_error_neterror));
                    }
                    break;
            }
        }
    };

    private int startX;

    /**
     * These defaults are replaced in onCreate with 20dp and 50dp converted to pixels. For example,
     * at display density 3 they become a 60px edge zone and a 150px minimum swipe.
     */
    int startBegin = 0;
    int scrollSize= 100;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is first fed to onTouchEvent for swipe tracking, so the swipe is still seen
        // when the WebView consumes the event.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                int endX= (int) event.getX();
                // The swipe counts only if the press started inside the edge zone and the finger
                // moved right by more than scrollSize. With startBegin 60 and scrollSize 150: down
                // at 20 and up at 200 gives 180, so it goes back; up at 160 gives 140, so it does
                // not.
                if(startX < startBegin && endX > startX){
                    if(endX - startX > scrollSize){
                        goBack(life_detail_webview);
                    }
                }
                break;
        }
        // dispatchTouchEvent ignores this return value.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView and clears the reference, so that onLoadResource's null check holds
        // after teardown.
        if (life_detail_webview != null) {
            life_detail_webview.destroy();
            life_detail_webview = null;
        }
        super.onDestroy();
    }
}
