/*
 * Hosts a full-screen WebView for a page whose URL and title arrive as Intent extras, and links
 * that page to native features. A WebViewClient and a WebChromeClient drive two loading
 * indicators: a full-screen animation for the first load, then a thin progress bar for later
 * loads. They also show a retry view when a load fails. When a page on the same host as the
 * starting URL finishes, user data is pushed into it through the page's bridgeToWeb function.
 * Photos from the camera, the gallery or a multi-photo picker are compressed on worker threads,
 * then handed to mHandler, which sends them to the page as Base64 strings.
 */
package com.caldanor.eea.main.life.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.OpenActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.constants.Constants;
import com.caldanor.eea.base.net.NetUtils;
import com.caldanor.eea.base.utils.BitmapUtil;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.view.photoselector.model.PhotoModel;
import com.caldanor.eea.main.news.bean.DataBean;
import com.caldanor.eea.main.news.bean.LifeJSBean;
import com.caldanor.eea.main.user.ClearpoupWindows;
import com.caldanor.eea.main.user.PhotoPopupWindow;
import com.caldanor.eea.main.user.bean.RealNameResult;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OpsWebViewActivity extends OpenActivity {
    /**
     * Request codes matched in onActivityResult; SET_GPS and SELECT_IMAGE_CODE are chosen well
     * above the small camera and gallery codes.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int SET_GPS = 30001;
    private WebView life_detail_webview;
    private ProgressBar bar;
    private ClearpoupWindows clearpoupWindows;
    private String url;
    private String name;
    private AnimationDrawable mAnimation;
    ImageView mImageView;
    LinearLayout progress_ll;
    LinearLayout web_fail_view_ll;
    /**
     * x position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe
     * from the left edge.
     */
    private int startX ;
    /**
     * Both values are in pixels and are replaced in onCreate by 20dp and 50dp; the initializers
     * here only matter before onCreate runs.
     */
    int startBegin = 0;
    int scrollSize = 100;
    TextView comment_header_left;
    private SystemBarTintManager tintManager;
    TextView mLoadingTv;
    /**
     * Base64 result of a single camera or gallery photo, written on a worker thread and read on
     * the main thread in mHandler cases 0 and 1.
     */
    private String imagePath = "";
    List<String> imgList = new ArrayList<String>();
    PhotoPopupWindow menuWindow;
    private PDUtils pdUtils = PDUtils.getInstance();
    private static int SELECT_IMAGE_CODE = 30002;

    @TargetApi(19)
    private void initWindow() {
        // The translucent status-bar flag and the tint manager exist only from API 19, so older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWindow runs before setContentView so the window flag is in place when the layout is
        // inflated, and initProgress runs after it because findViewById needs the inflated layout.
        this.initWindow();
        this.setContentView(R.layout.activity_ops_detail);
        initProgress();
        // name and url must be read before initView, which uses both for the title and the first
        // load.
        this.name = getIntent().getStringExtra("name");
        this.url = getIntent().getStringExtra("url");
        // Converts dp to pixels so the edge-swipe thresholds scale with density; at density 2.0,
        // startBegin is 40px and scrollSize is 100px.
        startBegin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        scrollSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        this.initView();
    }

    public void setClose() {
        comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        comment_header_left.setText(this.getString(R.string.title_close));
        // The close button starts hidden and is only revealed by goBack or the back key once the
        // user has navigated back inside the page history.
        comment_header_left.setVisibility(View.GONE);
        comment_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpsWebViewActivity.this.finish();
            }
        });
    }

    /**
     * Steps back in the WebView history when there is one and reveals the close button so the user
     * can still leave directly; with no history, or a null view, it finishes the activity.
     */
    public void goBack(WebView mWebView) {
        if(mWebView!=null && mWebView.canGoBack()) {
            mWebView.goBack();
            comment_header_left.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    public void setH5Back(final WebView mWebView) {
        RelativeLayout ll_comment_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        ll_comment_back.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 goBack(mWebView);
            }
        });
    }

    @Override
    public void setTitleName(String titleName) {
        super.setTitleName(titleName);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_rl);
        TextView comment_header_righttitle = (TextView) findViewById(R.id.comment_header_righttitle);
        // INVISIBLE rather than GONE keeps the right title's space, so the centre title stays in
        // place.
        comment_header_righttitle.setVisibility(View.INVISIBLE);
        TextView comment_header_title = (TextView) findViewById(R.id.tv_common_title);
        comment_header_title.setText(titleName);
    }

    private void initView() {
        setTitleName(name);
        setClose();
        life_detail_webview = (WebView) findViewById(R.id.life_detail_webview);
        setH5Back(life_detail_webview);
        final WebSettings webSettings = life_detail_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setGeolocationEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setGeolocationDatabasePath(appCachePath);
        life_detail_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These schemes are handed to the system as ACTION_VIEW intents, URLs beginning
                // with "intent" are dropped, and everything else loads in this same WebView;
                // returning true in all three cases stops the WebView from handling the URL
                // itself.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (!url.startsWith("intent")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String host = Uri.parse(url).getHost();
                // User data is only pushed when the finished page shares the starting URL's host,
                // so pages reached on other hosts do not receive it.
                if (host != null && host.equals(Uri.parse(OpsWebViewActivity.this.url).getHost())) {
                    sendDataToJavascript();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The full-screen loading layout only appears while isFirst is true, that is,
                // until the first load reaches 100 percent.
                if (isFirst) {
                    OpsWebViewActivity.this.showRunningBar();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Resource loads are used to spot the first time progress reaches 100; that clears
                // isFirst, so later page loads use the thin bar from onProgressChanged instead of
                // the full-screen animation.
                if (null != life_detail_webview && life_detail_webview.getProgress() == 100) {
                    Log.d("TAG", "LifeWeb onLoadResource view progress=" + life_detail_webview.getProgress());
                    isFirst = false;
                    OpsWebViewActivity.this.hideProgressBar();
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The broken page is stopped and cleared before the retry view is shown over it.
                view.stopLoading();
                view.clearView();
                showWebFail(mHandler, failingUrl);
            }
        });
        life_detail_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("TAG", "mAnimation onProgressChanged newProgress="+newProgress);
                if (!isFirst) {
                    OpsWebViewActivity.this.showWebProgressBar(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                final GeolocationPermissions.Callback callbackF = callback;
                final String originF = origin;
                // With GPS already on, the origin is granted at once; otherwise a dialog asks the
                // user. Cancel denies, and OK grants, then opens location settings under SET_GPS
                // so the page reloads once GPS is on. The third invoke argument is false, so the
                // choice is not retained and the next request for the origin prompts again.
                if (!CommomUtils.isOPenGPS(OpsWebViewActivity.this)) {
                    try {
                        clearpoupWindows = new ClearpoupWindows(OpsWebViewActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()){
                                    case R.id.tv_clear_cancel:
                                        clearpoupWindows.dismiss();
                                        callbackF.invoke(originF, false, false);
                                        break;
                                    case R.id.tv_clear_ok:
                                        callbackF.invoke(originF,true,false);
                                        clearpoupWindows.dismiss();
                                        Intent  intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivityForResult(intent, SET_GPS);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, OpsWebViewActivity.this.getString(R.string.gps_hint));
                        clearpoupWindows.showAtLocation((View) findViewById(R.id.ll_main), Gravity.CENTER,0,0);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    callbackF.invoke(originF,true,false);
                }
            }
        });
        // Exposes a WebJsInterface to page scripts under the name ICYbridge, built with this
        // activity, mHandler and this class's name.
        life_detail_webview.addJavascriptInterface(new WebJsInterface(this,mHandler,OpsWebViewActivity.class.getName()),"ICYbridge");
        // A load only starts when StringUtils.isValidate(url) returns false. Without a network,
        // the bundled load_error.html asset is shown instead of the remote page.
        if (!StringUtils.isValidate(url)) {
            if(NetUtils.isNetworkAvailable(this)) {
                life_detail_webview.loadUrl(url);
            } else {
                life_detail_webview.loadUrl("file:///android_asset/load_error.html");
            }
        }
    }

    /**
     * Reveals the failure layout and wires its retry text to post message 4 carrying the failed
     * URL. The listener is replaced on every failure, so a tap always retries the most recent
     * failing URL.
     */
    public void showWebFail(final Handler mHandler, final String failingUrl) {
        if(web_fail_view_ll==null) {
            web_fail_view_ll = (LinearLayout) findViewById(R.id.web_fail_view_ll);
        }
        web_fail_view_ll.setVisibility(View.VISIBLE);
        findViewById(R.id.web_fail_loadingTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = failingUrl;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Builds a message of type "user" holding login, location, app version and, when available,
     * real-name data. It serializes that message with fastjson and calls the page's bridgeToWeb
     * with it as a single string argument.
     */
    private void sendDataToJavascript() {
        LifeJSBean info = new LifeJSBean();
        info.setType("user");
        info.setReqid("");
        DataBean dataBean = new DataBean();
        dataBean.setPhone(MyApplication.get().getLoginPhoneNum());
        // Concatenating with "" turns a null token or city code into the text "null" rather than
        // throwing.
        dataBean.setToken(""+MyApplication.get().getAccessToken());
        dataBean.setDevice("");
        dataBean.setCitycode(""+MyApplication.get().getCityCode());
        dataBean.setNickname(MyApplication.get().getNickName());
        dataBean.setBuild(MyApplication.get().getVersionBuild());
        dataBean.setVersion(MyApplication.get().getVersionNum());
        dataBean.setLatitude(MyApplication.get().getUserinfoLat());
        dataBean.setLongitude(MyApplication.get().getUserinfoLng());
        dataBean.setLocation(MyApplication.get().getAddress());

        // The real-name fields default to empty strings and are only filled when the stored
        // customer object deserializes to a RealNameResult whose isRealName is exactly "1"; a
        // deserialization failure is logged and leaves them empty.
        String custName = "";
        String custPhone = "";
        String custIDCard = "";
        try {
            String custOBj = MyApplication.get().getCustObject();
            if(custOBj!=null && !"".equals(custOBj)) {
                RealNameResult result = (RealNameResult)StringUtils.deSerialization(custOBj);
                if(result!=null && result.getIsRealName()!=null && "1".equals(result.getIsRealName())) {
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

        dataBean.setRealphone(custPhone+"");
        dataBean.setRealname(custName+"");
        dataBean.setRealid(custIDCard+"");
        info.setData(dataBean);
        String data = JSON.toJSONString(info);
        // escape for embedding inside a single-quoted JS string literal
        data = data.replace("\\", "\\\\").replace("'", "\\'");
        life_detail_webview.loadUrl("javascript:bridgeToWeb('"+data+"')");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The camera branch reads the photo from the temp image folder under the file name stored
        // in MyApplication. It runs the compression off the main thread and removes the newlines
        // from the Base64 text before posting message 0.
        if (requestCode == CAMERA_REQUEST_CODE) {
            String IMAGE_FILE_NAME = MyApplication.get().getImage_file_name();
            final File tempFile = new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    imagePath = "";
                    imagePath = dealImage(tempFile).replaceAll("\n","");
                    mHandler.sendEmptyMessage(0);
                }
            }).start();
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            // The gallery branch resolves the picked content URI to a file path and only posts
            // message 1 when that path is non-empty.
            if (data != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imagePath = "";
                        String url = BitmapUtil.getPath(OpsWebViewActivity.this, data.getData());
                        Log.d("TAG", "url=" + url);
                        if (!url.isEmpty()) {
                            imagePath = dealImage(url);
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }).start();
            }
        } else if (requestCode == 106) {
            String phone = MyApplication.get().getLoginPhoneNum();
            if (!"".equals(phone)) {
                MyApplication.get().logUtil.d("hyapp 刷新");
                lifeWebReload();
            }
        } else if(requestCode == 107) {
            if (resultCode == 10010) {
                lifeWebReload();
            }
        } else if (requestCode == SET_GPS) {
            if (CommomUtils.isOPenGPS(OpsWebViewActivity.this)) {
                life_detail_webview.reload();
            }
        }else if (requestCode == SELECT_IMAGE_CODE) {
            if (data != null) {
                if (data.getExtras() != null ) {
                    // Only photos marked checked are compressed; if none are, an empty list is
                    // still posted as message 2 and sent to the page.
                    final List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    if (photos != null && !photos.isEmpty()) {
                        Log.d("TAG", "getPhoto photolib size=" + photos.size());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("TAG", "getPhoto photolib not null");
                                List<String> picked = new ArrayList<String>();
                                for (int i = 0; i < photos.size(); i++) {
                                    if (photos.get(i).isChecked()) {
                                        picked.add(dealImage(photos.get(i).getOriginalPath()).replaceAll("\n",""));
                                    }
                                }
                                // obtainMessage hands the worker's list to the main thread, where
                                // case 2 makes it the new imgList.
                                mHandler.obtainMessage(2, picked).sendToTarget();
                            }
                        }).start();
                    }else {
                        Log.d("TAG", "getPhoto photolib null");
                    }
                }
            }
        }
    }

    public void hideWebFail() {
        if(web_fail_view_ll!=null) {
            web_fail_view_ll.setVisibility(View.GONE);
        }
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, so
     * every case here runs on the main thread and may touch views. Worker threads and the retry
     * view reach the WebView only through these messages.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    // Cases 0 and 1 replace imgList with the single photo, and forward it only
                    // when StringUtils.isValidate(imagePath) returns false.
                    if (!StringUtils.isValidate(imagePath)) {
                        imgList.clear();
                        imgList.add(imagePath);
                        sendImgStrToWeb(imgList);
                    }
                    break;
                case 2://多张照片
                    imgList = (List<String>) msg.obj;
                    sendImgStrToWeb(imgList);
                    break;
                case 3:
                    Log.d("TAG", "errorReload reload");
                    if (NetUtils.isNetworkAvailable(OpsWebViewActivity.this)) {
                        // Case 3 reloads the starting URL and clears history one second later.
                        // Case 4 reloads the specific URL that failed and hides the failure view;
                        // both show a toast instead when offline.
                        life_detail_webview.loadUrl(url);
                        life_detail_webview.postDelayed(new Runnable() {
                            public void run() {
                                Log.d("TAG", "errorReload reload clearHistory");
                                life_detail_webview.clearHistory();
                            }
                        }, 1000);
                    } else {
                        ToastUtil.showShortToast(OpsWebViewActivity.this,getString(R.string.common_error_neterror));
                    }
                    break;
                case 4:
                    if (NetUtils.isNetworkAvailable(OpsWebViewActivity.this)) {
                        hideWebFail();
                        Log.d("TAG", "msg.obj.toString()="+msg.obj.toString());
                        life_detail_webview.loadUrl(msg.obj.toString());
                    }else {
                        ToastUtil.showShortToast(OpsWebViewActivity.this,getString(R.string.common_error_neterror));
                    }
                    break;
            }
        }
    };

    /**
     * Builds a message of type "image" carrying the Base64 photo list plus the current location,
     * and passes it to bridgeToWeb, escaped the same way as the user data.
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
        // escape for embedding inside a single-quoted JS string literal
        sendmsg = sendmsg.replace("\\", "\\\\").replace("'", "\\'");
        life_detail_webview.loadUrl("javascript:bridgeToWeb('" + sendmsg + "')");
    }

    /**
     * true until the first load reaches progress 100 in onLoadResource; it selects between the
     * full-screen loading animation and the thin progress bar.
     */
    private boolean isFirst = true;
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the current page, then clears history after a one-second delay so that the clear
     * runs after the reload has begun.
     */
    private void lifeWebReload() {
        life_detail_webview.reload();
        life_detail_webview.postDelayed(new Runnable() {
            public void run() {
                life_detail_webview.clearHistory();
            }
        }, 1000);
    }

    private String dealImage(File cropFile) {
        // Both overloads run the same pipeline. The image is decoded through
        // BitmapUtil.compressBySize with a 2000 by 2000 bound and then encoded to Base64 text,
        // which callers strip of newlines for the JS message.
        Bitmap photo = BitmapUtil.compressBySize(cropFile.getPath(),2000, 2000);
        String base64Str = BitmapUtil.saveDisplayFileToBase64(photo);
        Log.d("TAG", "base64Str=" + base64Str);
        return  base64Str;
    }

    private String dealImage(String path) {
        Bitmap photo = BitmapUtil.compressBySize(path,2000, 2000);
        String base64Str = BitmapUtil.saveDisplayFileToBase64(photo);
        Log.d("TAG", "base64Str=" + base64Str);
        return  base64Str;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        // The hardware back key mirrors goBack: while the page has history it stays in the WebView
        // and reveals the close button; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && life_detail_webview.canGoBack()) {
            life_detail_webview.goBack();
            comment_header_left.setVisibility(View.VISIBLE);
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to onTouchEvent before the views get it, so the edge swipe is seen
        // even when the WebView consumes the event.
        this.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getX();
                // Counts as a back swipe when the finger starts within startBegin of the left edge
                // and moves right by more than scrollSize. At density 2.0, a press at x=30
                // released at x=150 passes, because 30 < 40 and 120 > 100.
                if (startX < startBegin && endX > startX && endX - startX > scrollSize) {
                    goBack(life_detail_webview);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and its field nulled, so callbacks that arrive later, such as
        // onLoadResource, see null and skip their work.
        if (life_detail_webview != null) {
            life_detail_webview.destroy();
            life_detail_webview = null;
        }
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
            progress_ll.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    public void showWebProgressBar(int newProgress) {
        if (bar == null) {
            bar = (ProgressBar) findViewById(R.id.myProgressBar);
        }
        // Progress 100 hides the bar; any other value shows it if hidden and sets its level, so it
        // reappears for each new load.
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
        Log.d("TAG", "mAnimation initProgress");
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        mLoadingTv = (TextView)findViewById(R.id.loadingTv);
        mImageView = (ImageView) findViewById(R.id.loadingIv);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("TAG", "mAnimation onWindowFocusChanged");
        // Assigning the loading drawable and starting it here rather than in onCreate lets the
        // AnimationDrawable run once the window is attached. It restarts on every focus change,
        // whether focus is gained or lost.
        if (mImageView != null) {
            mImageView.setBackgroundResource(R.drawable.webview_loading);
            mAnimation = (AnimationDrawable) mImageView.getBackground();
            if (mAnimation != null) {
                Log.d("TAG", "mAnimation onWindowFocusChanged start");
                mAnimation.start();
            }
        }
    }

    public void showRunningBar() {
        if (progress_ll != null) {
            progress_ll.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        // Stops the loading animation before hiding its layout; both checks allow a call before
        // the animation or the layout exists.
        if (mAnimation != null&&mAnimation.isRunning()) {
            Log.d("TAG", "mAnimation stop");
            mAnimation.stop();
        }
        if (progress_ll != null) {
            progress_ll.setVisibility(View.GONE);
        }
    }
}
