/*
 * Tests the web-page screens: each loads the URL from its intent and titles itself from the name,
 * and once a page finishes it receives the logged-in user's data. The data goes in as a
 * `javascript:bridgeToWeb('…')` load, which toWeb parses back into JSON. Robolectric's WebView
 * never reports progress itself, so loaded and the error test call the WebViewClient callbacks by
 * hand, in the order a real WebView uses. The second test contrasts OpsWebViewActivity, which
 * hands the data over, with WebAppActivity, which gets no `ICYbridge` interface and no handover.
 */
package com.caldanor.eea.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.OpsWebViewActivity;
import com.caldanor.eea.main.life.fragment.WebAppActivity;
import com.caldanor.eea.main.user.bean.RealNameResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A service page in HyAppActivity (and OpsWebViewActivity, WebAppActivity), opened by its intent. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * The first test both opens this page and fetches it over OkHttp from the test server.
     */
    static final String WATER = "http://www.portal.example/eea/apps/life/water/index.html";
    /**
     * toWeb recognises a handover by this prefix and strips it, together with the closing `')` the
     * call ends with.
     */
    static final String JS = "javascript:bridgeToWeb('";

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    static <T extends android.app.Activity> T open(Class<T> screen, String url, String name) {
        // The assertions show the screen loads the `url` extra and shows the `name` extra as its
        // title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url).putExtra("name", name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The WebView's report that a page loaded, as the real WebView gives it to the client. */
    static void loaded(WebView web, String url) {
        // Started comes before finished because the handover is expected only after a finish that
        // follows a start.
        web.getWebViewClient().onPageStarted(web, url, null);
        web.getWebViewClient().onPageFinished(web, url);
    }

    /** The message of the last bridgeToWeb call the app made, or null when the last load was not one. */
    static JSONObject toWeb(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // Returns null before any load, and also when the last load was an ordinary page rather
        // than a handover.
        if (url == null || !url.startsWith(JS)) return null;
        // Cuts off the prefix and the last two characters, then undoes the escaping of quotes and
        // backslashes. For example, `javascript:bridgeToWeb('{"a":"it\'s"}')` yields
        // `{"a":"it's"}`.
        return JSON.parseObject(url.substring(JS.length(), url.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void pageLoadsGetsTheUserDataStepsBackAndRetriesAfterAnError() throws Exception {
        TestSupport.login(TestSupport.PHONE);
        RealNameResult real = new RealNameResult();
        real.setIsRealName("1");
        real.setCustName("王小明");
        real.setIdCard("370202199005011234");
        real.setCheckPhone(TestSupport.PHONE);
        // The saved real-name record is what later supplies `realname` and `realid` in the
        // handed-over data.
        MyApplication.get().saveCustObject(StringUtils.serialize(real));

        HyAppActivity page = open(HyAppActivity.class, WATER, "水费查询");
        WebView web = (WebView) page.findViewById(R.id.life_detail_webview);
        // Before any finish is reported, the last load is the page itself, not a handover.
        assertEquals(WATER, shadowOf(web).getLastLoadedUrl());
        assertEquals("水费查询", text(page.getWindow().getDecorView(), R.id.tv_common_title));

        // the server has that page, with the bridge's receiver
        String html = new OkHttpClient().newCall(new Request.Builder().url(WATER).build()).execute().body().string();
        assertTrue(html.contains("<title>水费查询</title>") && html.contains("function bridgeToWeb"));

        // once loaded, the page gets the user's data
        loaded(web, WATER);
        JSONObject user = toWeb(web);
        assertEquals("user", user.getString("type"));
        JSONObject data = user.getJSONObject("data");
        assertEquals(TestSupport.PHONE, data.getString("phone"));
        assertEquals(MyApplication.get().getAccessToken(), data.getString("token"));
        // The city code comes from the app's state, not from the page.
        assertEquals("370200", data.getString("citycode"));
        assertEquals("王小明", data.getString("realname"));
        assertEquals("370202199005011234", data.getString("realid"));

        // back steps through the page's history and offers "close"
        shadowOf(web).pushEntryToHistory(WATER);
        shadowOf(web).pushEntryToHistory(WATER + "#bill");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(View.VISIBLE, page.findViewById(R.id.comment_header_left).getVisibility());

        // a failed load shows the retry panel; retrying loads the page again and hands the data over
        String handedOver = shadowOf(web).getLastLoadedUrl();
        web.getWebViewClient().onPageStarted(web, WATER, null);
        // The error arrives between start and finish, as in a real failed load.
        web.getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", WATER);
        web.getWebViewClient().onPageFinished(web, WATER);
        View failed = page.findViewById(R.id.web_fail_view_ll);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(handedOver, shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.web_fail_loadingTv).performClick();
        // Lets the work posted by the retry click run before the panel is checked.
        TestSupport.settle(50);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(WATER, shadowOf(web).getLastLoadedUrl());
        loaded(web, WATER);
        assertEquals("user", toWeb(web).getString("type"));
        // The panel staying hidden after a clean load shows that the retry cleared the error
        // state.
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void opsPageAlsoGetsTheUserDataWhileWebAppPagesGetNone() {
        TestSupport.login(TestSupport.PHONE);
        String agreement = "https://app.example/eea/s/apps/singlePages/agreement_user_eea.html";
        OpsWebViewActivity ops = open(OpsWebViewActivity.class, agreement, "用户协议");
        WebView opsWeb = (WebView) ops.findViewById(R.id.life_detail_webview);
        assertEquals(agreement, shadowOf(opsWeb).getLastLoadedUrl());
        loaded(opsWeb, agreement);
        assertEquals(TestSupport.PHONE, toWeb(opsWeb).getJSONObject("data").getString("phone"));

        String weather = "http://www.portal.example/eea/apps/life/weather/index.html";
        WebAppActivity app = open(WebAppActivity.class, weather, "天气预报");
        WebView appWeb = (WebView) app.findViewById(R.id.life_detail_webview);
        // No JavaScript interface is registered on this screen under that name.
        assertNull(shadowOf(appWeb).getJavascriptInterface("ICYbridge"));
        loaded(appWeb, weather);
        // The last load is still the page, so no bridgeToWeb call followed the finish.
        assertEquals(weather, shadowOf(appWeb).getLastLoadedUrl());
        // An error with no start/finish around it is enough to show the fail panel here.
        appWeb.getWebViewClient().onReceivedError(appWeb, -2, "net::ERR_CONNECTION_REFUSED", weather);
        assertEquals(View.VISIBLE, app.findViewById(R.id.web_fail_view_ll).getVisibility());
    }
}
