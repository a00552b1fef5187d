/*
 * Tests the app's click router by calling the application's clickEvent with a code, a type, an id,
 * a name and a target, then checking the intent it starts. Each test first resets the message
 * store and then builds a resumed message-list activity to act as the launch context. route reads
 * the next activity started on the application, and lastRequestCode reads what the host started
 * for a result, so one call can be checked in both places. The cases cover news items, "app" items
 * keyed by their target, web service pages chosen by code or type, inputs that start nothing, and
 * routing from the application context.
 */
package com.caldanor.eea.start;

import android.app.Activity;
import android.content.Intent;

import com.caldanor.eea.main.common.MessageListActivity;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.government.GovConsultPageFragmentActivity;
import com.caldanor.eea.main.government.GovernmentListActivity;
import com.caldanor.eea.main.government.OnlineComplainActivity;
import com.caldanor.eea.main.government.govfind.GovFindActivity;
import com.caldanor.eea.main.life.fragment.ConstructionInfoActivity;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.OpsWebViewActivity;
import com.caldanor.eea.main.life.fragment.ParkListActivity;
import com.caldanor.eea.main.life.fragment.WebAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R: MyApplication.clickEvent sends server-given items (ads, notices, messages) to their screens. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * A full https address used as the target of web items; the cases check that it arrives
     * unchanged in the url extra.
     */
    private static final String PAGE = "https://www.portal.example/eea/apps/visa/index.html";
    /**
     * The launch context for route. It is rebuilt in setUp, so its started-for-result queue is
     * empty at the start of each test.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Runs before the host is built, so the host's setup sees the state this call prepares.
        Flow.freshMessageDb();
        // setup() creates, starts and resumes the activity, so the router launches from a screen
        // in the same state as a visible one.
        host = Robolectric.buildActivity(MessageListActivity.class).setup().get();
    }

    /**
     * Always passes "msglist" as the source tag. Returns null when the router started nothing, and
     * the negative cases rely on that.
     */
    private Intent route(String code, String type, int id, String name, String url) {
        Flow.app().clickEvent(code, type, id, name, url, host, "msglist");
        return shadowOf(Flow.app()).getNextStartedActivity();
    }

    /**
     * Returns -1 when the host started nothing for a result, so a missing start fails the equality
     * checks instead of throwing.
     */
    private int lastRequestCode() {
        ShadowActivity.IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
        return r == null ? -1 : r.requestCode;
    }

    @Test
    public void newsOpensTheDetailAndIsMarkedRead() {
        // A "news" item with an empty code and target still opens the detail screen: its URL is
        // built from the id, so id 7 gives a loadUrl ending in "newsDetails_2.1.1.15.html?id=7".
        Intent news = route("", "news", 7, "护照办理须知", "");
        Flow.assertOpens(NewsActivity.class, news);
        assertEquals("7", news.getStringExtra("id"));
        assertEquals("news", news.getStringExtra("type"));
        assertEquals("news", news.getStringExtra("finsh"));
        assertTrue(news.getStringExtra("loadUrl").endsWith("/app/news/newsDetails_2.1.1.15.html?id=7"));
        // The host itself starts the detail screen for a result, with request code 104.
        assertEquals(104, lastRequestCode());
        // Opening a news item adds its id, as a string, to the "readNews" string set in the
        // "readNews" preferences.
        assertTrue(Flow.app().getSharedPreferences("readNews", 0).getStringSet("readNews", null).contains("7"));

        // "hotNews" opens the same detail screen but keeps its own type in the extra.
        Intent topic = route("", "hotNews", 8, "专题", "");
        Flow.assertOpens(NewsActivity.class, topic);
        assertEquals("hotNews", topic.getStringExtra("type"));
    }

    @Test
    public void appKeysOpenTheirScreens() {
        // With code "N_off" or "N_lif", the target key alone picks the screen. The consult screen
        // is also started for a result with 104.
        Flow.assertOpens(GovConsultPageFragmentActivity.class, route("N_off", "app", 0, "咨询", "N_off_consult"));
        assertEquals(104, lastRequestCode());
        Flow.assertOpens(OnlineComplainActivity.class, route("N_off", "app", 0, "投诉", "N_off_complaint"));
        Flow.assertOpens(GovFindActivity.class, route("N_off", "app", 0, "大厅", "N_off_hall"));
        Flow.assertOpens(ParkListActivity.class, route("N_lif", "app", 0, "停车", "N_lif_parking"));
        Flow.assertOpens(ConstructionInfoActivity.class, route("N_lif", "app", 0, "道路", "N_lif_roadbuild"));

        // The guide key "N_gui_app" opens the list with the all-categories label. With
        // "N_gui_crj", the category extra equals the item name.
        Intent all = route("N_gui", "app", 0, "办事指南", "N_gui_app");
        Flow.assertOpens(GovernmentListActivity.class, all);
        assertEquals("全部", all.getStringExtra("EXTRA_GOV_CATAGORY"));
        Intent cat = route("N_gui", "app", 0, "出入境", "N_gui_crj");
        assertEquals("出入境", cat.getStringExtra("EXTRA_GOV_CATAGORY"));

        // no code: the key alone decides, and any web address opens the service page
        Flow.assertOpens(GovFindActivity.class, route("", "app", 0, "大厅", "N_off_hall"));
        // With no code, a full web address opens the HyApp screen and carries both the address and
        // the item name.
        Intent page = route("", "app", 0, "签证", PAGE);
        Flow.assertOpens(HyAppActivity.class, page);
        assertEquals(PAGE, page.getStringExtra("url"));
        assertEquals("签证", page.getStringExtra("name"));
    }

    @Test
    public void webCodesOpenServicePages() {
        // The same item opens a different web screen for code H001 than for W001. Type "web" opens
        // OpsWebView with an empty code.
        Intent h = route("H001", "app", 0, "签证", PAGE);
        Flow.assertOpens(HyAppActivity.class, h);
        assertEquals(PAGE, h.getStringExtra("url"));
        Intent w = route("W001", "app", 0, "签证", PAGE);
        Flow.assertOpens(WebAppActivity.class, w);
        assertEquals("签证", w.getStringExtra("name"));
        Intent web = route("", "web", 0, "公告", PAGE);
        Flow.assertOpens(OpsWebViewActivity.class, web);
        assertEquals(PAGE, web.getStringExtra("url"));

        // Each of these inputs starts nothing, so route returns null: an H code whose target is a
        // bare key instead of an address, an unknown key, and the types "LAUNCH" and "none".
        assertNull("H needs a web address", route("H001", "app", 0, "签证", "visa"));
        assertNull(route("N_off", "app", 0, "未知", "N_off_unknown"));
        assertNull(route("", "LAUNCH", 0, "", ""));
        assertNull(route("", "none", 0, "", ""));
    }

    @Test
    public void aNoticeRoutesFromOutsideAScreenAsANewTask() {
        // Here the application itself is the context, with source "notify". Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context, so both routes
        // must set it.
        Flow.app().clickEvent("", "news", 9, "通知", "", Flow.app(), "notify");
        Intent news = shadowOf(Flow.app()).getNextStartedActivity();
        Flow.assertOpens(NewsActivity.class, news);
        assertTrue((news.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Flow.app().clickEvent("N_gui", "app", 0, "出入境", "N_gui_crj", Flow.app(), "notify");
        Intent list = shadowOf(Flow.app()).getNextStartedActivity();
        Flow.assertOpens(GovernmentListActivity.class, list);
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The source tag reaches the list screen as the flagcomefrom extra.
        assertEquals("notify", list.getStringExtra("flagcomefrom"));
    }
}
