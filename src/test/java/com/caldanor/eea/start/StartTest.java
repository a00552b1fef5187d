package com.caldanor.eea.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.bean.Notice;
import com.caldanor.eea.main.common.AdActivity;
import com.caldanor.eea.main.common.MainActivity;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.common.SplashActivity;
import com.caldanor.eea.main.life.fragment.OpsWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.CoreApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and token check, the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        Flow.freshMessageDb();
    }

    /** Runs the splash with the seed ad online and returns the intent of the ad screen. */
    private static Intent adIntent() {
        Flow.launch();
        Intent ad = Flow.next();
        Flow.assertOpens(AdActivity.class, ad);
        return ad;
    }

    // Launcher -> splash -> /checkToken -> main screen (no ad online); the token is stored.
    @Test
    public void launchChecksTheTokenAndOpensTheMainScreen() {
        CoreApi.ads().getJSONObject(0).put("online", "0");
        Flow.prefs().edit().putFloat("lat", 36.5f).putFloat("lng", 120.5f).apply();
        Activity splash = Flow.launch();
        assertTrue(splash instanceof SplashActivity);

        Flow.assertOpens(MainActivity.class, Flow.next());
        assertTrue(splash.isFinishing());
        String token = Flow.app().getAccessToken();
        Store.Session session = Store.get().session(token);
        assertNotNull("the server's token is stored", session);
        assertEquals("guest", Flow.app().getLoginScope());
        assertFalse(Flow.app().getIsLogin());
        assertTrue(Flow.app().getAccessTokenExpires() > 0);
        assertEquals(0f, Flow.app().getUserinfoLat(), 0f);
        assertEquals(0f, Flow.app().getUserinfoLng(), 0f);
    }

    // A user's live token is kept and the user stays logged in.
    @Test
    public void aLiveUserTokenStaysLoggedIn() {
        CoreApi.ads().getJSONObject(0).put("online", "0");
        String token = Store.get().newSession("13800000001").token;
        Flow.app().setAccessToken(token);
        Flow.launch();
        Flow.assertOpens(MainActivity.class, Flow.next());
        assertEquals(token, Flow.app().getAccessToken());
        assertTrue(Flow.app().getIsLogin());
    }

    // A splash started on top of a running task closes at once (no second start-up).
    @Test
    public void aSplashOverARunningTaskClosesAtOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        TestSupport.run(2000);
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(Flow.app()).getNextStartedActivity());
        assertTrue(Store.get().sessions.isEmpty());
    }

    // Offline, the splash goes straight to the main screen without asking the server.
    @Test
    public void offlineStartGoesStraightToTheMainScreen() {
        ConnectivityManager cm = (ConnectivityManager) Flow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Flow.launch();
        Flow.assertOpens(MainActivity.class, Flow.next());
        assertTrue(Store.get().sessions.isEmpty());
        assertEquals("", Flow.app().getAccessToken());
    }

    // A notice opened while the app is not running starts it through the splash, which
    // opens the main screen and then the notice's target.
    @Test
    public void aNoticeOpenedWhileNotRunningStartsTheAppAndIsRouted() {
        ActivityManager am = (ActivityManager) Flow.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        String url = "https://www.portal.example/eea/apps/guide/index.html";
        int id = JPushInterface.deliverNotification(Flow.app(), "出入境", "新的办事指南已发布",
                "{\"result\":{\"type\":\"sys\",\"open\":\"web\",\"pushtime\":\"2024-05-01 09:30\","
                        + "\"value\":{\"title\":\"办事指南\",\"url\":\"" + url + "\"}}}");
        assertTrue(JPushInterface.openNotification(Flow.app(), id));

        Intent splash = Flow.next();
        Flow.assertOpens(SplashActivity.class, splash);
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Notice notice = (Notice) splash.getSerializableExtra(Notice.class.getSimpleName());
        assertEquals("1", notice.getIsread());

        Flow.open(splash);
        List<Intent> opened = Flow.started();
        assertEquals(2, opened.size());
        Flow.assertOpens(MainActivity.class, opened.get(0));
        Intent web = opened.get(1);
        Flow.assertOpens(OpsWebViewActivity.class, web);
        assertEquals(url, web.getStringExtra("url"));
        assertEquals("办事指南", web.getStringExtra("name"));
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // The online ad is shown with its countdown, then the main screen opens.
    @Test
    public void theAdIsShownWithACountdownThenTheMainScreenOpens() {
        AdActivity ad = Flow.open(adIntent());
        final Button skip = (Button) ad.findViewById(R.id.bt_time);
        TestSupport.waitFor("the ad image", () -> skip.getVisibility() == View.VISIBLE);
        TestSupport.run(1000);
        assertTrue(skip.getText().toString().startsWith("跳过 "));
        assertNull(shadowOf(Flow.app()).getNextStartedActivity());

        TestSupport.run(3500);
        Flow.assertOpens(MainActivity.class, shadowOf(Flow.app()).getNextStartedActivity());
        assertTrue(ad.isFinishing());
    }

    // The skip button opens the main screen at once, and only once.
    @Test
    public void skipOpensTheMainScreenOnce() {
        AdActivity ad = Flow.open(adIntent());
        final Button skip = (Button) ad.findViewById(R.id.bt_time);
        TestSupport.waitFor("the ad image", () -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        Flow.assertOpens(MainActivity.class, shadowOf(Flow.app()).getNextStartedActivity());
        TestSupport.run(5000);
        assertNull(shadowOf(Flow.app()).getNextStartedActivity());
    }

    // A tap on the ad opens the main screen and the ad's target (here a news item).
    @Test
    public void aTapOnTheAdOpensItsTarget() {
        AdActivity ad = Flow.open(adIntent());
        TestSupport.waitFor("the ad image", () -> ad.findViewById(R.id.bt_time).getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.splashImg).performClick();
        List<Intent> opened = Flow.started();
        assertEquals(2, opened.size());
        Flow.assertOpens(MainActivity.class, opened.get(0));
        Intent news = opened.get(1);
        Flow.assertOpens(NewsActivity.class, news);
        assertEquals(104, shadowOf(ad).getNextStartedActivityForResult().requestCode);
        assertEquals("1", news.getStringExtra("id"));
        assertEquals("news", news.getStringExtra("type"));
        assertTrue(Flow.app().getSharedPreferences("readNews", 0).getStringSet("readNews", null).contains("1"));
        assertTrue(ad.isFinishing());
        TestSupport.run(5000);
        assertNull("the countdown does not open a second main screen", shadowOf(Flow.app()).getNextStartedActivity());
    }

    // An ad of type "none" does not react to taps.
    @Test
    public void anAdOfTypeNoneIgnoresTaps() {
        CoreApi.ads().getJSONObject(0).put("type", "none");
        AdActivity ad = Flow.open(adIntent());
        ad.findViewById(R.id.splashImg).performClick();
        assertNull(shadowOf(Flow.app()).getNextStartedActivity());
    }

    // An ad image that does not load goes on to the main screen (the server answers that
    // path with no image; decoding it fails as on a phone).
    @Test
    public void anAdImageThatFailsGoesToTheMainScreen() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        CoreApi.ads().getJSONObject(0).put("imgUrl", "/upload/advert/none");
        AdActivity ad = Flow.open(adIntent());
        Flow.assertOpens(MainActivity.class, Flow.next());
        assertEquals(View.GONE, ad.findViewById(R.id.bt_time).getVisibility());
    }
}
