/*
 * Hosts one WebView page whose address and title arrive as the intent extras "url" and "name", and
 * trades data with that page through a JavaScript bridge. The WebViewClient and WebChromeClient
 * callbacks share the loadError, failingUrl and isFirst flags. A page start clears loadError,
 * while load errors and error-looking titles set it. onPageFinished then either pushes the user's
 * profile into the page through bridgeToWeb or shows the failure view. Picture results from
 * onActivityResult are base64-encoded on worker threads and handed to mHandler, which forwards
 * them to the page on the main thread, and a left-edge swipe or the back key walks the page
 * history.
 */
package com.caldanor.eea.main.life.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.H5AppActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.base.net.NetUtils;
import com.caldanor.eea.base.utils.BitmapUtil;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.view.photoselector.model.PhotoModel;
import com.caldanor.eea.main.news.bean.DataBean;
import com.caldanor.eea.main.news.bean.LifeJSBean;
import com.caldanor.eea.main.user.ClearpoupWindows;
import com.caldanor.eea.main.user.PhotoPopupWindow;
import com.caldanor.eea.main.user.bean.RealNameResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HyAppActivity extends H5AppActivity{
    /**
     * Request codes matched in onActivityResult; SET_GPS is also passed to startActivityForResult
     * below, while 106 and 107 are matched there as literals.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int SET_GPS = 30001;
    private static int SELECT_IMAGE_CODE = 30002;
    private WebView life_detail_webview;
    private RelativeLayout ll_comment_back;
    /**
     * Stays true until a resource first loads at progress 100; while true, the running bar is
     * shown and progress updates are not drawn.
     */
    private boolean isFirst = true;
    /**
     * Set by onReceivedError or an error-looking title and cleared at each page start;
     * onPageFinished reads it to choose between sending data and showing the failure view.
     */
    private boolean loadError = false;
    private String url;
    private String name;
    private ClearpoupWindows clearpoupWindows;
    /**
     * Swipe thresholds in pixels; onCreate replaces these defaults with 20dp and 50dp converted
     * for the screen density.
     */
    int startBegin = 0;
    int scrollSize = 100;
    private int startX;
    /**
     * Address to retry after a failed load; it is passed to showWebFail and loaded again by
     * handler message 3.
     */
    private String failingUrl = "";
    /**
     * Written on worker threads in onActivityResult and read on the main thread by handler
     * messages 0 and 1.
     */
    private String imagePath = "";
    List<String> imgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_life_detail);
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        // With density 2.0, 20dp becomes 40px and 50dp becomes 100px, so a back swipe must start
        // within 40px of the left edge and travel more than 100px.
        startBegin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        scrollSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        initView();


    }


    /**
     * Configures the WebView, installs both clients and the ICYbridge interface, then starts the
     * first load; it must run after onCreate reads url and name, because it uses both.
     */
    private void initView() {
        setTitleName(name);
        life_detail_webview = (WebView) findViewById(R.id.life_detail_webview);
        setH5Back(life_detail_webview);
        WebSettings webSettings = life_detail_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // Pages are fetched from the network rather than the WebView cache, while the separate app
        // cache below lives in a private "netCache" directory capped at 5 * 1024 * 1024 =
        // 5,242,880 bytes.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setEnableSmoothTransition(true);
        final String appCachePath = getApplicationContext().getDir("netCache",
                Activity.MODE_PRIVATE).getAbsolutePath();
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        //地理位置
        webSettings.setGeolocationEnabled(true);
        String appGpsCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setGeolocationDatabasePath(appGpsCachePath);

        life_detail_webview.setWebViewClient(new WebViewClient() {
            // Every URL is consumed here because the method returns true. Mail, map, phone and SMS
            // links go to an external activity, links starting with "intent" are dropped without
            // loading, and everything else loads in this same WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //邮件 地理坐标 电话 短信
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
                        || url.startsWith("sms:") ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("intent")){

                }else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MyApplication.get().logUtil.d("LifeWeb onPageFinished view progress=" + life_detail_webview.getProgress());
                MyApplication.get().logUtil.d("onPageFinished onReceived url=" + url);
                MyApplication.get().logUtil.d("onPageFinished onReceived loadError=" + loadError);
                // The profile is pushed only to pages on the same host as the starting url, so a
                // page from another host opened in this WebView does not receive the user's token.
                if (!loadError) {
                    if (isAppPage(url)) {
                        sendDataToJavascript();
                    }
                } else {
                    // On failure the half-loaded page is halted and blanked before the base class
                    // shows its failure view with the address to retry.
                    view.stopLoading();
                    view.clearView();
                    showWebFail(mHandler, failingUrl);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at every start so that an error from a previous page does not mark this
                // one as failed.
                loadError = false;
                if (isFirst) {
                    showRunningBar();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Resources keep loading after the page reaches 100, so this can fire many times;
                // the first time at 100 ends the initial load phase and hides the running bar.
                if (life_detail_webview != null && life_detail_webview.getProgress() == 100) {
                    Log.d("TAG", "LifeWeb onLoadResource view progress=" + life_detail_webview.getProgress());
                    isFirst = false;
                    hideProgressBar();
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MyApplication.get().logUtil.d("onReceiveError errorCode=" + errorCode);
                // Kept on the activity so that a later retry reloads the exact address that
                // failed.
                HyAppActivity.this.failingUrl = failingUrl;
                loadError = true;
            }
        });

        life_detail_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("TAG", "mAnimation onProgressChanged newProgress=" + newProgress);
                // Progress is drawn only after the first load; during that load the running bar
                // from onPageStarted is shown instead.
                if (!isFirst) {
                    showWebProgressBar(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                MyApplication.get().logUtil.d("onReceivedTitle title=" + title);
                // Any title containing "error" marks the load failed without recording an address.
                // "502 bad gateway" contains no "error", so it reaches the second branch, which
                // also records url; inside this anonymous class that name is the activity's
                // starting url field.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                } else if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("502 bad gateway")) {
                    loadError = true;
                    failingUrl = url;
                    MyApplication.get().logUtil.d("onReceivedTitle loadError true");
                }

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // When device GPS is off, the page's request waits for the popup answer. Cancel
                // denies, while OK grants and opens the location settings screen, whose return
                // under SET_GPS reloads the page if GPS is now on. The last false passed to invoke
                // means the answer is not retained for the origin.
                if (!CommomUtils.isOPenGPS(HyAppActivity.this)) {
                    try {
                        clearpoupWindows = new ClearpoupWindows(HyAppActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_clear_cancel:
                                        clearpoupWindows.dismiss();
                                        callback.invoke(origin, false, false);
                                        break;
                                    case R.id.tv_clear_ok:
                                        callback.invoke(origin, true, false);
                                        clearpoupWindows.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivityForResult(intent, SET_GPS);
                                        break;
                                }
                            }
                        }, getString(R.string.gps_hint));
                        clearpoupWindows.showAtLocation((View) findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    callback.invoke(origin, true, false);
                }

            }
        });

        // mHandler is shared with this bridge object and with showWebFail; nothing in this class
        // sends handler cases 3 and 4.
        life_detail_webview.addJavascriptInterface(new WebJsInterface(this, mHandler, HyAppActivity.class.getName()), "ICYbridge");

        if (!StringUtils.isValidate(url)) {
            if (NetUtils.isNetworkAvailable(this)) {
                life_detail_webview.loadUrl(url);
            } else {
                showWebFail(mHandler, url);
            }
        }


    }

    /**
     * Compares hosts case-insensitively: a start host of m.site matches a page host of M.SITE but
     * not pay.m.site. A null address, or a start url without a host, gives false.
     */
    private boolean isAppPage(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * Builds a "user" message from the stored login, profile, version and location values and
     * passes it as JSON text to the page's bridgeToWeb function. The real-name fields stay empty
     * unless the stored customer object deserializes with isRealName equal to "1". A
     * deserialization failure is printed and also leaves them empty.
     */
    private void sendDataToJavascript() {
        LifeJSBean info = new LifeJSBean();
        info.setType("user");
        info.setReqid("");
        DataBean dataBean = new DataBean();
        dataBean.setPhone(MyApplication.get().getLoginPhoneNum());
        dataBean.setToken(MyApplication.get().getAccessToken()+"");
        dataBean.setDevice("");
        dataBean.setCitycode(MyApplication.get().getCityCode()+"");
        dataBean.setNickname(MyApplication.get().getNickName());
        dataBean.setBuild(MyApplication.get().getVersionBuild());
        dataBean.setVersion(MyApplication.get().getVersionNum());
        dataBean.setLatitude(MyApplication.get().getUserinfoLat());
        dataBean.setLongitude(MyApplication.get().getUserinfoLng());
        dataBean.setLocation(MyApplication.get().getAddress());
        String custName = "";
        String custPhone = "";
        String custIDCard = "";
        try {
            String custOBj = MyApplication.get().getCustObject();
            if (custOBj != null && !"".equals(custOBj)) {
                RealNameResult result = StringUtils.deSerialization(custOBj);
                if (result != null && result.getIsRealName() != null && "1".equals(result.getIsRealName())) {
                    Log.d("TAG", "result=" + result.toString());

                    custName = result.getCustName();
                    custPhone = result.getCheckPhone();
                    custIDCard = result.getIdCard();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // String concatenation turns a null field into the text "null" instead of a null value, so
        // these three setters always receive a string.
        dataBean.setRealphone("" + custPhone);
        dataBean.setRealname("" + custName);
        dataBean.setRealid("" + custIDCard);

        info.setData(dataBean);
        String data = JSON.toJSONString(info);
        // the payload carries the access token, so only its size is logged
        Log.d("TAG", "data length=" + data.length());
        // escape for the single-quoted JavaScript string literal
        String jsData = data.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes must be doubled before quotes are escaped. In the other order the backslash
        // added for a quote would itself be doubled, so a'b would become a\\'b and end the literal
        // early.
        life_detail_webview.loadUrl("javascript:bridgeToWeb('" + jsData + "')");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Picture results are encoded on their own threads, because scaling and base64 work is
        // slow. Each thread then posts to mHandler so the page is called on the main thread:
        // message 0 for camera, 1 for gallery and 2 for the photo picker list.
        MyApplication.get().logUtil.d("hyapp requestCode=" + requestCode + "  resultCode=" + resultCode);
        if (requestCode == CAMERA_REQUEST_CODE) {
            String IMAGE_FILE_NAME = MyApplication.get().getImage_file_name();
            // The camera picture is read from the temp file whose name the application stores, not
            // from the returned intent, so data may be null here.
            final File tempFile = new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    imagePath = "";
                    imagePath = dealImage(tempFile).replaceAll("\n", "");
                    mHandler.sendEmptyMessage(0);

                }
            }).start();

        } else if (requestCode == GALLERY_REQUEST_CODE) {

            if (data != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imagePath = "";
                        String url = BitmapUtil.getPath(HyAppActivity.this, data.getData());
                        Log.d("TAG", "url=" + url);
                        // Message 1 is sent only when a path was resolved; otherwise nothing
                        // reaches the page.
                        if (!url.isEmpty()) {
                            imagePath = dealImage(url);
                            mHandler.sendEmptyMessage(1);
                        }

                    }
                }).start();
            }
        } else if (requestCode == 106) {
            MyApplication.get().logUtil.d("hyapp 查看本地数据 是否已登录");
            String phone = MyApplication.get().getLoginPhoneNum();

            // Code 106 reloads only if a login phone number is now stored; code 107 reloads only
            // on result code 10010.
            if (!"".equals(phone)) {
                MyApplication.get().logUtil.d("hyapp 刷新");
                lifeWebReload();
            }
        } else if (requestCode == 107) {
            if (resultCode == 10010) {
                lifeWebReload();
            }
        } else if (requestCode == SET_GPS) {
            if (CommomUtils.isOPenGPS(HyAppActivity.this)) {
                life_detail_webview.reload();
            }
        } else if (requestCode == SELECT_IMAGE_CODE) {
            if (data != null && data.getExtras() != null) {
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable(
                        "photos");

                if (photos != null && !photos.isEmpty()) {
                    Log.d("TAG", "getPhoto photolib size=" + photos.size());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("TAG", "getPhoto photolib not null");
                            // Only photos marked checked are encoded, so picked can be shorter
                            // than photos or even empty; an empty list is still sent to the page.
                            List<String> picked = new ArrayList<String>();
                            for (int i = 0; i < photos.size(); i++) {
                                if (photos.get(i).isChecked()) {
                                    picked.add(dealImage(photos.get(i).getOriginalPath()).replaceAll("\n", ""));
                                }
                            }
                            // The encoded list travels in msg.obj, and the handler makes it the
                            // new imgList before sending.
                            mHandler.obtainMessage(2, picked).sendToTarget();
                        }
                    }).start();
                } else {
                    Log.d("TAG", "getPhoto photolib null");
                }
            }

        }
    }

    /**
     * Sends an "image" message with the base64 strings and the current location to bridgeToWeb,
     * escaped the same way as the profile message; the null check skips the call once onDestroy
     * has released the WebView.
     */
    private void sendImgStrToWeb(List<String> imgList) {
        LifeJSBean info = new LifeJSBean();
        DataBean dataBean = new DataBean();

        dataBean.setImg(imgList);
        dataBean.setLatitude(MyApplication.get().getUserinfoLat());
        dataBean.setLongitude(MyApplication.get().getUserinfoLng());
        dataBean.setLocation(MyApplication.get().getAddress());
        info.setType("image");
        info.setReqid("");
        info.setData(dataBean);
        String sendmsg = JSON.toJSONString(info);
        Log.d("TAG", "photo sendmsg=" + sendmsg);
        // escape for the single-quoted JavaScript string literal
        String jsMsg = sendmsg.replace("\\", "\\\\").replace("'", "\\'");
        if (life_detail_webview != null) {
            life_detail_webview.loadUrl("javascript:bridgeToWeb('" + jsMsg + "')");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 客户登录返回刷新页面
     */
    private void lifeWebReload() {
        // Reloads after a login and, one second later, clears history so that back navigation
        // cannot return to pages shown before the reload. The delayed runnable checks for null
        // because onDestroy may have released the WebView by then.
        life_detail_webview.reload();
        life_detail_webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (life_detail_webview != null) {
                    life_detail_webview.clearHistory();
                }
            }
        }, 1000);
    }

    /**
     * Created during activity construction, so it runs on the main thread; WebView calls from the
     * picture worker threads go through here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    // Cases 0 and 1 reuse imgList as a one-element list holding the newest
                    // imagePath; the send happens only when StringUtils.isValidate returns false
                    // for that string.
                    if (!StringUtils.isValidate(imagePath)) {
                        imgList.clear();
                        imgList.add(imagePath);
                        sendImgStrToWeb(imgList);
                    }
                    break;
                case 2:
                    imgList = (List<String>) msg.obj;
                    sendImgStrToWeb(imgList);
                    break;
                case 3://再次重新加载页面
                    Log.d("TAG", "errorReload reload");
                    // Case 3 retries failingUrl, and case 4 hides the failure view and loads the
                    // address carried in msg.obj; without a network both only show a toast.
                    if (NetUtils.isNetworkAvailable(HyAppActivity.this)) {
                        life_detail_webview.loadUrl(failingUrl);
                        life_detail_webview.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 1000);
                    } else {
                        ToastUtil.showShortToast(HyAppActivity.this, getString(R.string.common_error_neterror));
                    }
                    break;
                case 4:
                    if (NetUtils.isNetworkAvailable(HyAppActivity.this)) {

                        hideWebFail();
                        Log.d("TAG", "msg.obj.toString()=" + msg.obj.toString());
                        life_detail_webview.loadUrl(msg.obj.toString());
                    } else {
                        ToastUtil.showShortToast(HyAppActivity.this, getString(R.string.common_error_neterror));
                    }
                    break;
            }
        }
    };

    PhotoPopupWindow menuWindow;

    /**
     * Passes 2000 by 2000 as the limits to compressBySize, then returns the base64 text of the
     * result; the camera and picker callers strip newlines from it before sending.
     */
    private String dealImage(File cropFile) {

        Bitmap photo = BitmapUtil.compressBySize(cropFile.getPath(), 2000, 2000);


        String base64Str = BitmapUtil.saveDisplayFileToBase64(photo);

        Log.d("TAG", "base64Str=" + base64Str);
        return base64Str;


    }

    /**
     * Same steps as the File overload, but takes a path string as the gallery and picker results
     * supply it.
     */
    private String dealImage(String url) {

        Bitmap photo = BitmapUtil.compressBySize(url, 2000, 2000);


        String base64Str = BitmapUtil.saveDisplayFileToBase64(photo);

        Log.d("TAG", "base64Str=" + base64Str);
        return base64Str;


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history while there is any and shows the close control
        // through showClose; only with no history does the activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && life_detail_webview.canGoBack()) {
            life_detail_webview.goBack();
            showClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to onTouchEvent before normal dispatch, because the WebView would
        // otherwise consume the events and the edge swipe would go unseen.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getX();
                // With startBegin 40 and scrollSize 100, a press at x=30 released at x=150 moves
                // 120 and goes back. A press at x=60 is ignored however far it moves.
                if (startX < startBegin) {//开始位置为屏幕左侧,向右滑动，返回上页
                    if (endX > startX) {
                        int getMoving = endX - startX;
                        if (getMoving > scrollSize) {
                            goBack(life_detail_webview);
                        }
                    }
                }


                break;
        }
        // Returning false leaves the event unconsumed, and dispatchTouchEvent ignores this value
        // anyway.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after destroy so that the null checks in the delayed history clear
        // and in sendImgStrToWeb skip the released view.
        if (life_detail_webview != null) {
            life_detail_webview.destroy();
            life_detail_webview = null;
        }
        super.onDestroy();
    }
}
