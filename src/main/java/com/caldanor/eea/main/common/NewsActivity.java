/*
 * Shows the detail page of a news or government-service item. The Activity builds a page URL from
 * the Intent extras (id, type, loadUrl) and loads it in a WebView. In parallel it fetches the
 * item's JSON to fill the bottom bar with collect, praise and comment state. Those buttons keep
 * their on or off state as View tags of 0 or 1: click handlers read the tags to choose between add
 * and cancel requests, and server replies rewrite them. Page loading shows a frame-animation
 * overlay until the first load is complete, then a thin progress bar for later loads. Load errors
 * swap in a retry panel; its clicks, like the page's own errorReload call, are routed through
 * mHandler.
 */
package com.caldanor.eea.main.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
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

import com.caldanor.eea.R;
import com.caldanor.eea.base.activity.OpenActivity;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.net.MyOkHttpUtils;
import com.caldanor.eea.base.net.NetUtils;
import com.caldanor.eea.base.net.RequestParams;
import com.caldanor.eea.base.paser.FastJsonUtils;
import com.caldanor.eea.base.utils.LoginUtils;
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.base.view.BadgeView;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.base.view.SwipeBackLayout;
import com.caldanor.eea.main.common.bean.GovBean;
import com.caldanor.eea.main.common.bean.NewsBean;
import com.caldanor.eea.main.common.bean.ShareBean;
import com.caldanor.eea.main.common.view.SharePopWindows;
import com.caldanor.eea.main.government.HallDetailActivity;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.tauth.Tencent;

import java.math.BigDecimal;

import okhttp3.Call;

/**
 * 新闻，政务的详情界面
 */
public class NewsActivity extends OpenActivity {

    /**
     * Destroyed and set to null in onDestroy, which is why the onLoadResource callback checks it
     * for null before reading progress.
     */
    private WebView detail_webview;

    /** 收藏，点赞，评论信息栏 */
    private RelativeLayout detail_bottom_rl;
    private ImageView detail_comment;
    private ImageView detail_share;
    /**
     * Tag holds 0 (not collected) or 1 (collected). It stays null until the first detail reply or
     * error sets it, and the click handler ignores clicks while it is null.
     */
    private ImageView detail_collection;
    private ImageView detail_go_comment;
    /**
     * Tag holds 0 (not praised) or 1 (praised), set from the detail reply or its error handler,
     * and read by the click handler to choose doPraise or doCanclePraise.
     */
    private ImageView detail_praise;

    /** 关闭的父布局 */
    private RelativeLayout ll_comment_back;

    /**
     * Created anew on every share click. onActivityResult forwards unhandled results to its
     * Tencent listener, then drops it once a QQ share result has been handled.
     */
    private SharePopWindows mPopupWindow;
    private RelativeLayout rl_all;
    /**
     * Item id from the Intent. It goes into the page, share, detail and action URLs and is passed
     * on to the comment screens and back to the news list.
     */
    private String id;
    /**
     * Holds news, hotNews or gov from the Intent. onCreate rewrites hotNews to news only after
     * initWebView has run, so initWebView still sees the original value.
     */
    private String type;
    /**
     * Optional page address from the Intent. initWebView uses it as the page URL when
     * StringUtils.isValidate(loadUrl) is false, and otherwise builds the page URL from type and
     * id.
     */
    private String loadUrl;

    private BadgeView badgeViewCommentNum;// 显示评论的数量
    private BadgeView badgeViewNewsPraiseNum;// 显示点赞量的数量
    /**
     * Stays true until onLoadResource first sees progress 100. While true, onPageStarted shows the
     * animation overlay; afterwards onProgressChanged drives the thin progress bar instead.
     */
    private boolean isFirst = true;// 是否第一次加载详情

    /**
     * Set only by getGovData's reply, including to null when parsing fails. getDetail in the
     * JavaScript bridge does nothing while it is null.
     */
    private GovBean bean;
    /**
     * List row from the caller, -1 when the extra is absent. goBackToNews hands it back so the
     * list knows which row's comment count changed.
     */
    private int position = -1;
    private String title = "";
    private String content = "";
    /**
     * Dialog helper shown while a collect or uncollect request runs and closed by either callback.
     */
    private PDUtils pdUtils = PDUtils.getInstance();

    /**
     * Page URL built by initWebView and loaded by onCreate and by mHandler's message 3. It stays
     * an empty string when no branch in initWebView matches. Local variables and callback
     * parameters named url in other methods shadow it.
     */
    String url = "";

    /** 分享用的完整URL */
    private String shareUrl;

    /**
     * Read from the extra spelled finsh. The value news marks a caller that is the news list: it
     * hides the header close text and makes back send the comment count to that list.
     */
    private String finish_flag;

    /** 系统状态条的控制工具类 */
    private SystemBarTintManager tintManager;

    /**
     * Swipe-back container inflated from R.layout.base and attached to this Activity in
     * initSwipBack.
     */
    protected SwipeBackLayout layout;

    /** 网页加载的进度条控件 */
    LinearLayout progress_ll;

    /** Android绘制的GIF图片控件 */
    ImageView mImageView;

    /** 用来展示加载中点点点动画 */
    TextView mLoadingTv;

    /** 用来展示加载中帧动画 */
    private AnimationDrawable mAnimation;

    /** 加载失败界面 */
    LinearLayout web_fail_view_ll;

    /**
     * Thin page progress bar, looked up lazily by showWebProgressBar.
     */
    ProgressBar bar;

    /**
     * On API 19 and above, makes the status bar translucent and tints it with the title colour
     * through SystemBarTintManager. On older versions the window is left unchanged and tintManager
     * stays null.
     */
    @TargetApi(19)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);

            tintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Attaches the swipe-back container to this Activity and sets the slide-in enter animation.
     * onCreate calls it before setContentView.
     */
    private void initSwipBack() {
        layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
        layout.attachToActivity(this);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initProgress and initView need setContentView to have run so
        // findViewById finds the views. initViewClick needs the views bound by initView.
        // initWebView must build url before the load below reads it.
        super.onCreate(savedInstanceState);
        // 初始化侧面的滑屏
        initSwipBack();
        initWindow();
        setContentView(R.layout.activity_detail);
        initProgress();
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        loadUrl = getIntent().getStringExtra("loadUrl");
        position = getIntent().getIntExtra("position", -1);
        finish_flag = getIntent().getStringExtra("finsh");
        initView();
        initViewClick();
        initWebView();
        // The page is loaded only when StringUtils.isValidate(url) returns false. Without a
        // network the retry panel is shown instead, and its click reloads this same url.
        if (!StringUtils.isValidate(url)) {
            // 加载网页
            if (NetUtils.isNetworkAvailable(NewsActivity.this)) {

                detail_webview.loadUrl(url);
            }
            else {
                // 显示加载失败，显示重试按钮
                showWebFail(mHandler, url);
            }
        }
		/* 网络连接 */
        if ("news".equals(type) || "hotNews".equals(type)) {
            // Folds hotNews into news after initWebView already used the original type. From here
            // on, fetches, actions and result handling treat the item as news; for example,
            // getNewsData then requests the news path with this id.
            type = "news";
            getNewsData();
        }
        else if ("gov".equals(type)) {
            // gov items fetch their detail from the separate gov endpoint, which also sets the
            // bean field.
            getGovData();
        }
    }

    private void initView() {
        // 頂部布局 -- 增加头部关闭功能 --开始
        TextView comment_header_righttitle = (TextView) findViewById(R.id.comment_header_righttitle);
        // Hides the right header title.
        comment_header_righttitle.setVisibility(View.INVISIBLE);
        TextView comment_header_title = (TextView) findViewById(R.id.tv_common_title);
        comment_header_title.setText(getString(R.string.title_consult_answer));
        TextView comment_header_left = (TextView) findViewById(R.id.comment_header_left);
        comment_header_left.setText(getString(R.string.title_close));
        // The close text is shown only when StringUtils.isValidate(finish_flag) is false and the
        // flag is not news. Its click sets result 104, which this Activity's own onActivityResult
        // also treats as a signal to close with 104.
        if (!StringUtils.isValidate(finish_flag) && !"news".equals(finish_flag)) {// 根据跳转来源标记决定是否显示头部关闭的按钮区域
            comment_header_left.setVisibility(View.VISIBLE);// 显示出关闭的按钮区域
            comment_header_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setResult(104);
                    clearLocalComment();
                    finish();
                }
            });
        }
        else {
            comment_header_left.setVisibility(View.GONE);
        }
        ll_comment_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        // Header back button. For a news item opened from the news list, goBackToNews first sets
        // result 105 with the comment count. The shared comment draft is then cleared and the
        // screen finishes.
        ll_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("news".equals(type) && "news".equals(finish_flag)) {// 对于从新闻列表里面跳进来的新闻，点击返回按钮，就回传一个评论的数量到新闻列表界面
                    goBackToNews();

                }
                clearLocalComment();
                finish();
            }
        });
        // 頂部布局 -- 增加头部关闭功能 --结束

        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        /*
         * the bottom bar layout for detail of news&gov
         */
        detail_bottom_rl = (RelativeLayout) findViewById(R.id.detail_bottom).findViewById(R.id.detail_bottom_rl);

        /*
         * the functionButtons in detail
         */
        detail_comment = (ImageView) findViewById(R.id.detail_comment);
        // The five bottom-bar buttons: comment list, share, collect, write comment and praise.
        detail_share = (ImageView) findViewById(R.id.detail_share);
        detail_collection = (ImageView) findViewById(R.id.detail_collection);
        detail_go_comment = (ImageView) findViewById(R.id.detail_go_comment);
        detail_praise = (ImageView) findViewById(R.id.detail_praise);

        detail_webview = (WebView) findViewById(R.id.detail_webview);

    }

    /**
     * Wires the bottom-bar buttons. Share, comment list and write comment use
     * NoDoubleClickListener. Collect and praise use plain listeners and rely on their tags
     * instead.
     */
    private void initViewClick() {

        detail_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // 弹出一个pop框，选择分享到哪里
                ShareBean bean = new ShareBean();
                // Share data is read at click time. title and content come from the latest detail
                // reply and are empty strings before one arrives; shareUrl is whatever initWebView
                // set, possibly null.
                bean.setType(type);
                bean.setTitle(title);
                bean.setShareUrl(shareUrl);
                bean.setContent(content);

                // Kept in the field so onActivityResult can pass the QQ share result to this
                // popup's listener.
                mPopupWindow = new SharePopWindows(NewsActivity.this, bean);
                mPopupWindow.showAtLocation(rl_all, Gravity.BOTTOM, 0, 0);
            }

        });

        /*
         * collectAction
         */
        detail_collection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // When not logged in, the handler opens login with this class name and does
                // nothing else.
                if (!LoginUtils.isLogin(NewsActivity.this)) {
                    LoginUtils.jumptoLoginFromDetail(NewsActivity.this, NewsActivity.class.getName());
                    return;
                }
                // The tag is null until the detail fetch replies or fails, so clicks before then
                // are ignored.
                if (detail_collection.getTag() == null) {
                    return;
                }
                // Tag 0 sends the add request; any other value sends the cancel request. The tag
                // is flipped only after the server confirms.
                int tag = (Integer) detail_collection.getTag();
                if (tag == 0) {
                    doCollection();
                }
                else {
                    cancelCollection();
                }
            }
        });

        /*
         * detail comment meaning Count of comments
         */
        detail_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Clears the shared comment draft before opening the list. Request code 104
                // expects result 104 (close this screen too) or 105 (refetch the counts).
                clearLocalComment();
                Intent intent = new Intent(NewsActivity.this, CommentListActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                intent.putExtra("finsh", "gov");
                startActivityForResult(intent, 104);
            }
        });

        /*
         * goToComment
         */
        detail_go_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                // Writing requires login. Request code 103 makes onActivityResult refetch the
                // detail whatever result comes back, so the comment badge updates.
                if (LoginUtils.isLogin(NewsActivity.this)) {
                    Intent intent = new Intent(NewsActivity.this, CommentActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", type);
                    intent.putExtra("commentType", "comment");

                    startActivityForResult(intent, 103);
                }
                else {
                    LoginUtils.jumptoLoginFromDetail(NewsActivity.this, NewsActivity.class.getName());
                }

            }
        });

        detail_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (LoginUtils.isLogin(NewsActivity.this)) {

                    // Same tag rule as collect (null is ignored, 0 praises, anything else
                    // cancels), but the login check comes first here.
                    if (detail_praise.getTag() == null) {
                        return;
                    }
                    int tag = (Integer) detail_praise.getTag();
                    if (tag == 0) {
                        doPraise();
                    }
                    else {
                        doCanclePraise();
                    }
                }
                else {
                    LoginUtils.jumptoLoginFromDetail(NewsActivity.this, NewsActivity.class.getName());
                }
            }
        });
    }

    /**
     * Returns true only when the URL's host equals the app's service host, ignoring case. A string
     * without a host, such as a relative path, yields a null host and therefore false.
     */
    private static boolean isServiceUrl(String target) {
        Uri uri = Uri.parse(target);
        return "www.city-service.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Works out url and shareUrl from loadUrl, type and id, then configures the WebView settings,
     * its two clients and the two JavaScript bridges.
     */
    private void initWebView() {

        if (!StringUtils.isValidate(loadUrl)) {
            // Caller-given page. For gov, the current lat and lng are appended after an ampersand,
            // so loadUrl is expected to carry a query already. For example, a loadUrl ending in
            // ?id=7 becomes ?id=7&lat=…&lng=….
            url = loadUrl;
            if ("gov".equals(type)) {
                url = loadUrl + "&lat=" + RequestParams.getLat(this) + "&lng=" + RequestParams.getlng(this);
                shareUrl = "https://www.city-service.example/eea/s/app/gov/govDetails-share.html?id=" + id;
            }
            else if ("news".equals(type)) {
                shareUrl = "https://www.city-service.example/eea/s/app/news/newsDetails-share.html?id=" + id;
            }

            // The token is appended only when loadUrl's host is the service host, so pages on
            // other hosts are loaded without it.
            if (isServiceUrl(loadUrl)) {
                url = url + "&token=" + RequestParams.getHeader();
            }

        }
        else {

            // No usable loadUrl: builds the versioned news or gov page with the token, and for gov
            // also the position. For any other type, including hotNews at this point, url stays
            // empty and shareUrl stays null.
            if ("news".equals(type)) {
                url = "https://www.city-service.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=" + id + "&token="
                        + RequestParams.getHeader(this);
                shareUrl = "https://www.city-service.example/eea/s/app/news/newsDetails-share.html?id=" + id;
            }
            if ("gov".equals(type)) {
                url = "https://www.city-service.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=" + id + "&token="
                        + RequestParams.getHeader(this) + "&lat=" + RequestParams.getLat(this) + "&lng=" + RequestParams.getlng(this);
                shareUrl = "https://www.city-service.example/eea/s/app/gov/govDetails-share.html?id=" + id;
            }
        }
        Log.e("Flag", "shareUrl="+shareUrl);
        WebSettings webSettings = detail_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 是否允许打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport with overview mode scales the page so its width fits the screen.
        webSettings.setUseWideViewPort(true);// 关键点
        webSettings.setLoadWithOverviewMode(true);
        // 不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;

        // Medium default zoom with built-in pinch zoom enabled; the on-screen zoom buttons are
        // hidden above.
        WebSettings.ZoomDensity zd = WebSettings.ZoomDensity.MEDIUM;
        webSettings.setDefaultZoom(zd);
        webSettings.setBuiltInZoomControls(true);

        // NARROW_COLUMNS lets the WebView rewrap text columns to fit the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        detail_webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                Log.d("TAG", "mAnimation onProgressChanged newProgress=" + newProgress);

                // Only loads after the first one move the thin bar; the first load shows the
                // animation overlay instead.
                if (!isFirst) {
                    showWebProgressBar(newProgress);
                }
                super.onProgressChanged(view, newProgress);

            }

        });

        detail_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto, geo, tel and sms links are handed to a system app through ACTION_VIEW.
                // Links starting with intent are dropped. Everything else loads in this WebView.
                // Returning true in every case leaves all navigation to this method.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                // 避免用intent协议打开第三方软件
                else if (!url.startsWith("intent")) {
                    view.loadUrl(url);
                }
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Only the first page load shows the overlay; later navigations rely on the thin
                // bar.
                if (isFirst) {

                    // 在开始加载网页时显示进度条
                    showRunningBar();
                }
            }

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Progress is checked on each loaded resource. The first time it reads 100, the
                // first load counts as done: isFirst flips and the overlay and its animation are
                // hidden.
                if (detail_webview != null && detail_webview.getProgress() == 100) {
                    Log.d("TAG", "LifeWeb onLoadResource view progress=" + detail_webview.getProgress());
                    isFirst = false;

                    // 网页加载完毕后关闭进度条
                    hideProgressBar();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
                // Handle the error
                view.stopLoading();
                // Stops the load and blanks the view before showing the retry panel. The panel's
                // click then reloads failingUrl through message 4.
                view.clearView();

                showWebFail(mHandler,failingUrl);


            }


        });
        // Page scripts can call getPhone, goNavi and getDetail through the Control object, and
        // errorReload through the ICYbridge object.
        detail_webview.addJavascriptInterface(new GoWhereJsInterface(), "Control");
        detail_webview.addJavascriptInterface(new getPictureJsInterface(), "ICYbridge");
    }


    /**
     * 处理网页的重新加载
     **/
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Message 3 comes from the page's errorReload and reloads url, clearing back history
            // one second after the reload starts. Message 4 comes from the retry panel: it hides
            // the panel and loads the URL carried in obj. Without a network, both only show a
            // toast.
            switch (msg.what) {
                case 3:
                    Log.d("TAG", "errorReload reload");
                    if (NetUtils.isNetworkAvailable(NewsActivity.this)) {
                        detail_webview.loadUrl(url);
                        detail_webview.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Log.d("TAG", "errorReload reload clearHistory");
                                detail_webview.clearHistory();

                            }
                        }, 1000);


                    }
                    else {
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string.common_error_neterror));
                    }
                    break;

                case 4:
                    if (NetUtils.isNetworkAvailable(NewsActivity.this)) {
                        hideWebFail();
                        // obj is the failingUrl captured by showWebFail, so it must be non-null
                        // for toString to succeed.
                        Log.d("TAG", "msg.obj.toString()=" + msg.obj.toString());
                        detail_webview.loadUrl(msg.obj.toString());

                    }
                    else {
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string.common_error_neterror));
                    }
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * 显示加载失败的WEBView，用户可以点击重新加载
     **/
    public void showWebFail(final Handler mHandler, final String failingUrl) {
        // Looks up the retry panel on first use and caches it. Each call replaces the retry text's
        // click listener, so the most recent failing URL is the one reloaded.
        if (web_fail_view_ll == null) {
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
     * 隐藏加载失败界面
     **/
    public void hideWebFail() {
        // Does nothing if showWebFail has never run, because the panel reference is looked up
        // lazily.
        if (web_fail_view_ll != null) {
            web_fail_view_ll.setVisibility(View.GONE);
        }
    }

    private void getNewsData() {
        // Detail endpoint built from type and id. After onCreate's rewrite, hotNews also uses the
        // news path. The local url shadows the page URL field.
        String url = "https://www.city-service.example/eea/s/" + type + "/" + id;
        new MyOkHttpUtils(true, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                Log.e("Tag", e.toString());
                // On failure both tags become 0, collect is made unclickable and the whole bottom
                // bar is hidden.
                detail_collection.setTag(0);
                detail_collection.setClickable(false);
                detail_collection.setImageResource(R.drawable.detail_uncollection);
                detail_praise.setTag(0);
                detail_praise.setImageResource(R.drawable.detail_praise);
                findViewById(R.id.detail_bottom).setVisibility(View.GONE);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {

                // Codes 90400, 90500 and 90501 hide the bar. Only 90502 carries a detail to parse.
                // Any other code leaves the bar and tags as they were.
                switch (resultCode) {
                    case 90400:
                    case 90500:
                    case 90501:
                        findViewById(R.id.detail_bottom).setVisibility(View.GONE);
                        break;
                    case 90502:
                        findViewById(R.id.detail_bottom).setVisibility(View.VISIBLE);
                        NewsBean bean = FastJsonUtils.getObject(response, NewsBean.class);
                        // A null parse result changes nothing further, although the bar has
                        // already been made visible.
                        if (bean != null) {
                            // A hasCollect value other than 0 or 1 leaves the tag and icon as they
                            // were.
                            if (bean.getHasCollect() == 0) {
                                detail_collection.setTag(0);
                                detail_collection.setImageResource(R.drawable.detail_uncollection);
                            }
                            else if (bean.getHasCollect() == 1) {
                                detail_collection.setTag(1);
                                detail_collection.setImageResource(R.drawable.detail_collection);
                            }

                            // 给顶部评论的数量
                            badgeViewCommentNum = new BadgeView(NewsActivity.this);
                            badgeViewCommentNum.setTargetView(detail_comment);
                            badgeViewCommentNum.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));

                            badgeViewCommentNum.setText(bean.getCommentCount() + "");

                            // 新闻点赞的数量显示
                            badgeViewNewsPraiseNum = new BadgeView(NewsActivity.this);
                            badgeViewNewsPraiseNum.setTargetView(detail_praise);
                            badgeViewNewsPraiseNum.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));

                            badgeViewNewsPraiseNum.setText(bean.getLikeCount() + "");

                            // 对于是否点赞进行判断,点击后+1,右上角显示
                            if (bean.getLikeStatus() == 1) {
                                detail_praise.setTag(1);
                                detail_praise.setImageResource(R.drawable.detail_praise_down);
                            }
                            else if (bean.getLikeStatus() == 0) {
                                detail_praise.setTag(0);
                                detail_praise.setImageResource(R.drawable.detail_praise);
                            }

                            // title and content feed the share popup; for news, content is the
                            // item's source.
                            title = bean.getTitle();
                            content = bean.getSource();
                        }
                        break;
                }

            }

        };

    }

    // 获取政务详情，可以收藏，评论，点赞
    private void getGovData() {
        // Unlike initWebView, this URL reads lat and lng through the no-argument RequestParams
        // getters and sends no token in the query.
        String url = "https://www.city-service.example/eea/s/gov/govDetail?govId=" + id + "&lat=" + RequestParams.getLat() + "&lng=" + RequestParams.getlng();
        Log.d("TAG", "irl=" + url);
        new MyOkHttpUtils(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                detail_collection.setTag(0);
                detail_collection.setClickable(false);
                detail_collection.setImageResource(R.drawable.detail_uncollection);
                detail_praise.setTag(0);
                detail_praise.setImageResource(R.drawable.detail_praise);
                findViewById(R.id.detail_bottom).setVisibility(View.GONE);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {

                switch (resultCode) {
                    case 90400:
                    case 90500:
                    case 90501:
                        findViewById(R.id.detail_bottom).setVisibility(View.GONE);
                        break;
                    case 90502:
                        findViewById(R.id.detail_bottom).setVisibility(View.VISIBLE);
                        // Stores the parsed GovBean in the field, which lets getDetail in the
                        // JavaScript bridge open the hall detail. A failed parse sets it back to
                        // null.
                        bean = FastJsonUtils.getObject(response, GovBean.class);
                        if (bean != null) {
                            if (bean.getHasCollect() == 0) {

                                detail_collection.setTag(0);
                                detail_collection.setImageResource(R.drawable.detail_uncollection);
                            }
                            else if (bean.getHasCollect() == 1) {
                                detail_collection.setTag(1);
                                detail_collection.setImageResource(R.drawable.detail_collection);
                            }
                            // 给顶部评论的数量
                            badgeViewCommentNum = new BadgeView(NewsActivity.this);
                            badgeViewCommentNum.setTargetView(detail_comment);
                            badgeViewCommentNum.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));
                            badgeViewCommentNum.setText(bean.getCommentCount() + "");
                            // 点赞的数量显示
                            badgeViewNewsPraiseNum = new BadgeView(NewsActivity.this);
                            badgeViewNewsPraiseNum.setTargetView(detail_praise);
                            badgeViewNewsPraiseNum.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));

                            // For gov, the praise badge shows the useful count and the praise tag
                            // follows usefulStatus, with the same 0 and 1 meaning as for news
                            // likes.
                            badgeViewNewsPraiseNum.setText(bean.getUsefulCount() + "");
                            if (bean.getUsefulStatus() == 1) {
                                detail_praise.setTag(1);
                                detail_praise.setImageResource(R.drawable.detail_praise_down);
                            }
                            else if (bean.getUsefulStatus() == 0) {
                                detail_praise.setTag(0);
                                detail_praise.setImageResource(R.drawable.detail_praise);
                            }
                            // getItem() must be non-null in a 90502 reply. content becomes the
                            // organisation name and title the item name, both used for sharing.
                            content = bean.getItem().getOrgName();
                            title = bean.getItem().getName();
                        }
                        break;
                }


            }

        };

    }

    // 点赞
    private void doPraise() {
        // Chooses the like endpoint by type: news and hotNews use the type-based path, and gov
        // uses its own useful endpoint keyed by govId.
        String url = "";
        if ("news".equals(type) || "hotNews".equals(type)) {
            url = "https://www.city-service.example/eea/s/" + type + "/" + id + "/love";
        }
        else if ("gov".equals(type)) {
            url = "https://www.city-service.example/eea/s/gov/useful?govId=" + id;
        }
        new MyOkHttpUtils(true, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(NewsActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // Only 90501 counts as success; other codes change nothing. The badge's
                    // current text is incremented locally rather than refetched: for example, 12
                    // becomes 13, and empty text becomes 1. Integer.valueOf needs the badge text
                    // to be digits.
                    case 90501:
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string.praise_success));
                        badgeViewNewsPraiseNum.setTargetView(detail_praise);
                        badgeViewNewsPraiseNum.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));
                        String count = badgeViewNewsPraiseNum.getText().toString();
                        int i;
                        if ("".equals(count)) {
                            i = 1;
                        }
                        else {
                            i = Integer.valueOf(count);
                            i++;
                        }
                        badgeViewNewsPraiseNum.setText(i + "");
                        detail_praise.setTag(1);
                        detail_praise.setImageResource(R.drawable.detail_praise_down);
                        break;
                }
            }
        };

    }

    // 取消点赞
    private void doCanclePraise() {
        // Mirrors doPraise with the delete endpoints, chosen by the same type rule.
        String url = "";
        if ("news".equals(type) || "hotNews".equals(type)) {
            url = "https://www.city-service.example/eea/s/" + type + "/" + id + "/delLove";
        }
        else if ("gov".equals(type)) {
            url = "https://www.city-service.example/eea/s/gov/delUseful?govId=" + id;
        }

        new MyOkHttpUtils(true, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(NewsActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // On 90501 the badge count is decremented locally: for example, 13 becomes 12,
                    // and empty text becomes 0. The tag and icon return to not praised.
                    case 90501:
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string.praise_cancle_success));
                        badgeViewNewsPraiseNum.setTargetView(detail_praise);
                        badgeViewNewsPraiseNum.setBackground(20, getResources().getColor(R.color.share_bar_badge_color));
                        String count = badgeViewNewsPraiseNum.getText().toString();
                        int i;
                        if ("".equals(count)) {
                            i = 0;
                        }
                        else {
                            i = Integer.valueOf(count);
                            i--;
                        }

                        badgeViewNewsPraiseNum.setText(i + "");
                        detail_praise.setTag(0);
                        detail_praise.setImageResource(R.drawable.detail_praise);

                        break;
                }
            }
        };
    }

    private void doCollection() {
        // Uses type in the path for every type, so gov items hit the gov favorite path with the
        // same id.
        String url = "https://www.city-service.example/eea/s/" + type + "/" + id + "/favorite";
        // Blocking dialog; both callbacks close it before doing anything else.
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        new MyOkHttpUtils(true, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(NewsActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90501:
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string.collect_success));
                        detail_collection.setImageResource(R.drawable.detail_collection);
                        detail_collection.setTag(1);
                        // Besides flipping the tag to 1, sets MyApplication's user bottom-count
                        // update flag so the change is visible outside this screen.
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        break;
                }

            }
        };

    }

    private void cancelCollection() {
        // Mirrors doCollection with the cancelFavorite path. On 90501 it flips the tag back to 0
        // and sets the same MyApplication flag.
        String url = "https://www.city-service.example/eea/s/" + type + "/" + id + "/cancelFavorite";
        pdUtils.showProgressDialog(this, "", getString(R.string.progressing));
        new MyOkHttpUtils(true, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(NewsActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    case 90501:
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string.collect_cancle));
                        detail_collection.setImageResource(R.drawable.detail_uncollection);
                        detail_collection.setTag(0);
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        break;
                }

            }
        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request code. 103 refetches the detail whatever the result. 104 with
        // result 104 closes this screen with 104. 104 with result 105 refetches. 106 is ignored.
        // Everything else, including 104 with other results, goes to the QQ SDK when a share popup
        // with a live Tencent instance exists.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 103) {// 输入新闻/政务评论
            // Only news and gov refetch; hotNews has already been turned into news in onCreate.
            if ("news".equals(type)) {
                getNewsData();
            }
            else if ("gov".equals(type)) {
                getGovData();
            }
        }
        else if (requestCode == 104 && resultCode == 104) {// 关闭页面
            setResult(104);
            clearLocalComment();
            finish();
        }
        else if (requestCode == 104 && resultCode == 105) {// 返回一条评论
            if ("news".equals(type)) {
                getNewsData();
            }
            else if ("gov".equals(type)) {
                getGovData();
            }
        }
        else if (requestCode == 106) {
            // 不做处理
        }
        else {
            if (mPopupWindow != null && mPopupWindow.mTencent != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mPopupWindow.mBaseUiListener);

                // 分享结果交给QQ SDK处理
                if (requestCode == 10100) {
                    // For request 10100 with these result codes, the data is also passed to
                    // handleResultData. The popup and its Tencent reference are then dropped, so
                    // later results skip this branch.
                    if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                        Tencent.handleResultData(data, mPopupWindow.mBaseUiListener);

                        // 分享完成后清空对象
                        mPopupWindow.mTencent = null;
                        mPopupWindow = null;
                    }


                }
            }
        }
    }

    @Override
    public void onResume() {
        // Refetches the detail when MyApplication's consult update flag two is set, then clears
        // the flag so the refetch happens once per setting.
        super.onResume();
        // 根据更新标记刷新详情数据
        boolean commitUpdateFlag = MyApplication.get().getConsultUpdateFlagTwo();
        if (commitUpdateFlag) {
            if ("news".equals(type)) {
                getNewsData();
            }
            else if ("gov".equals(type)) {
                getGovData();
            }
            MyApplication.get().setConsultUpdateFlagTwo(false);
        }
    }


    @Override
    public void onBackPressed() {
        // Sets the slide-out exit animation. For news opened from the news list, goBackToNews
        // sends the comment count back. The draft is then cleared and the system back handling
        // finishes the screen.
        overridePendingTransition(0, R.anim.base_slide_right_out);
        if ("news".equals(type) && "news".equals(finish_flag)) {// 对于从新闻列表里面跳进来的新闻，点击返回按钮，就回传一个评论的数量到新闻列表界面
            goBackToNews();
        }
        else if ("gov".equals(type)) {

        }
        clearLocalComment();
        super.onBackPressed();
    }

    /**
     * Sets result 105 with commentnum, position and id only when the comment badge exists and
     * StringUtils.isValidate returns false for its text; for example, badge text 5 sends
     * commentnum 5. In the other cases it calls finish at once and sets no result.
     */
    private void goBackToNews() {
        Intent data = new Intent();

        if (badgeViewCommentNum == null) {
            finish();
        }
        else {
            String comentNumStr = badgeViewCommentNum.getText().toString();
            if (StringUtils.isValidate(comentNumStr)) {
                finish();
            }
            else {
                int commentnum = Integer.valueOf(comentNumStr);
                data.putExtra("commentnum", commentnum);
                data.putExtra("position", position);
                data.putExtra("id", id);
                setResult(105, data);
            }
        }
    }

    /**
     * 关闭当前详情清除本地评论ID和评论内容
     */
    private void clearLocalComment() {
        // Empties the comment id and text held in MyApplication. It is called on the close, back
        // and chained-close paths and before opening the comment list.
        MyApplication.get().setCommentId("");
        MyApplication.get().setCommentText("");
    }

    @Override
    protected void onDestroy() {
        // Destroys and drops the WebView first. It then stops the loading animation if it is still
        // running and hides its panel.
        if (detail_webview != null) {
            detail_webview.destroy();
            detail_webview = null;
        }

        if (mAnimation != null) {
            if (mAnimation.isRunning()) {
                mAnimation.stop();
                progress_ll.setVisibility(View.GONE);
            }
        }

        super.onDestroy();
    }

    public void showWebProgressBar(int newProgress) {
        // Looks the bar up on first use. A value of 100 hides it; any other value shows it if
        // hidden and sets the progress, so 40 shows the bar at 40.
        if (bar == null) {
            bar = (ProgressBar) findViewById(R.id.myProgressBar);
        }
        if (newProgress == 100) {
            bar.setVisibility(View.GONE);
        }
        else {
            if (View.GONE == bar.getVisibility()) {
                bar.setVisibility(View.VISIBLE);
            }
            bar.setProgress(newProgress);
        }
    }

    // 显示加载进度和帧动画所属的布局
    private void initProgress() {
        // Only caches the overlay views; the frame animation is attached and started in
        // onWindowFocusChanged.
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);

        mLoadingTv = (TextView) findViewById(R.id.loadingTv);

        mImageView = (ImageView) findViewById(R.id.loadingIv);


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("TAG", "mAnimation onWindowFocusChanged");

        // Runs on every focus change, each time resetting the background and starting the frame
        // animation. AnimationDrawable.start needs the view attached to a window, which onCreate
        // cannot guarantee.
        if (mImageView != null) {
            mImageView.setBackgroundResource(R.drawable.webview_loading);
            mAnimation = (AnimationDrawable) mImageView.getBackground();
            if (mAnimation != null) {


                Log.d("TAG", "mAnimation onWindowFocusChanged start");
                mAnimation.start();
            }
        }
    }

    // 显示加载动画的布局
    public void showRunningBar() {
        // Shows the overlay only; the animation itself is started from onWindowFocusChanged.
        if (progress_ll != null) {
            progress_ll.setVisibility(View.VISIBLE);
        }
    }

    // 关闭加载动画的布局
    public void hideProgressBar() {
        // 停止加载动画
        if (mAnimation != null) {
            // Stops the animation only if it is running, then hides the overlay. Both are
            // null-checked because WebView callbacks can call this at any point.
            if (mAnimation.isRunning()) {
                Log.d("TAG", "mAnimation stop");
                mAnimation.stop();
            }
        }

        if (progress_ll != null) {
            progress_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Methods the page calls through the Control object. WebView invokes them on a background
     * thread rather than the UI thread.
     */
    class GoWhereJsInterface {

        @JavascriptInterface
        public void getPhone(double phoneNum) {
            // The number arrives as a double, so BigDecimal.toPlainString turns it back into
            // digits without an exponent; for example, 2.15E9 becomes 2150000000. A value of 0
            // means no number and shows a toast.
            BigDecimal bd = new BigDecimal(phoneNum);
            String phone = bd.toPlainString();
            if ("0".equals(phone) || TextUtils.isEmpty(phone)) {
                ToastUtil.showShortToast(NewsActivity.this, getResources().getString(R.string.msg_no_phone));
            }
            else {
                // If StringUtils.isPhone rejects the digits, a leading 0 is added, because a
                // leading zero cannot survive the trip through a double; 1234567 would then be
                // dialled as 01234567.
                if (!StringUtils.isPhone(phone)) {
                    phone = "0" + phone;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }

        }

        /* 导航页面唤起 */
        @JavascriptInterface
        public void goNavi(double lng, double lat) {
            // Passes the page's coordinates unchanged as double extras to the route screen.
            Intent intent = new Intent(NewsActivity.this, RouteActivity.class);
            intent.putExtra("lng", lng);
            intent.putExtra("lat", lat);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getDetail(String json) {
            // Does nothing until getGovData has parsed a bean. The page's string is passed as the
            // id extra unchanged, together with this item's shareUrl and content.
            if (bean != null) {
                Intent intent = new Intent(NewsActivity.this, HallDetailActivity.class);
                intent.putExtra("id", json);
                intent.putExtra("shareurl", shareUrl);
                intent.putExtra("content", content);
                intent.putExtra("type", "gov");
                startActivity(intent);
            }

        }

    }

    /**
     * Bridge exposed as ICYbridge. errorReload posts message 3 to mHandler, which moves the reload
     * onto the UI thread that owns the WebView.
     */
    class getPictureJsInterface {
        @JavascriptInterface
        public void errorReload() {
            Log.d("TAG", "errorReload");
            // 重新加载

            mHandler.sendEmptyMessage(3);
        }

    }


}
