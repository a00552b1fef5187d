/*
 * Exercises the service-guide list screen and a guide's detail page under Robolectric. Screens are
 * opened from routed intents or from intents built the way the list builds them, and results are
 * read from views, started intents and the server-side Store. The list helper waits until both the
 * category and guide lists have rows. The tests then cover per-category caching, preselection by
 * category name, detail badges, useful and favourite toggles, the page's JavaScript interface, and
 * the guest and unknown-guide paths.
 */
package com.caldanor.eea.gov;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.common.SearchActivity;
import com.caldanor.eea.main.government.GovernmentListActivity;
import com.caldanor.eea.main.government.HallDetailActivity;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.caldanor.eea.main.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

import stubserver.GovApi;
import stubserver.NewsApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the service guides and a guide's detail (NewsActivity, type gov). */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    @Before
    public void setUp() {
        // Runs before each test so that guide, comment and mark counts start from the state
        // freshServer sets up.
        TestSupport.freshServer();
    }

    /**
     * open first asserts that the routed intent targets GovernmentListActivity. This helper
     * returns only once both lists are non-empty, so callers can read counts straight away.
     */
    private static GovernmentListActivity list(Intent routed) {
        GovernmentListActivity a = GovTesting.open(GovernmentListActivity.class, routed);
        ListView left = (ListView) a.findViewById(R.id.lv_gov_list_left);
        ListView right = (ListView) a.findViewById(R.id.lv_gov_list_right);
        TestSupport.waitFor("categories and guides", () -> left.getAdapter().getCount() > 0 && right.getAdapter().getCount() > 0);
        return a;
    }

    @Test
    public void browsesCategoriesWithCacheAndOpensGuideAndSearch() throws Exception {
        // An empty name gives the list with nothing preselected, where the left column starts with
        // "all".
        GovernmentListActivity a = list(GovTesting.routed("01", "N_gui_app", ""));
        ListView left = (ListView) a.findViewById(R.id.lv_gov_list_left);
        ListView right = (ListView) a.findViewById(R.id.lv_gov_list_right);
        // "all" first, then the city's categories; every guide of the city on the right
        assertEquals(5, left.getAdapter().getCount());
        assertEquals("全部", TestSupport.text(TestSupport.row(left, 0), R.id.gov_list_left_tv));
        assertEquals("户籍办理", TestSupport.text(TestSupport.row(left, 2), R.id.gov_list_left_tv));
        assertEquals(9, right.getAdapter().getCount());
        assertEquals("普通护照首次申领", TestSupport.text(TestSupport.row(right, 0), R.id.gov_list_right_title));
        // Each row's description is a fixed prefix followed by the department name.
        assertEquals("所属部门：青岛市公安局出入境管理局", TestSupport.text(TestSupport.row(right, 0), R.id.gov_list_right_des));

        // one category, loaded once: later the server's changes do not show (cached per category)
        Thread.sleep(510);
        GovTesting.click(left, 2);
        TestSupport.waitFor("category guides", () -> right.getAdapter().getCount() == 2);
        assertEquals("居民身份证换领", TestSupport.text(TestSupport.row(right, 0), R.id.gov_list_right_title));
        // Guide "4" is row 0 of category 2, as the detail intent below shows. If category 2 were
        // fetched again after this removal, it would show only one row.
        GovApi.guides().removeIf(g -> "4".equals(((JSONObject) g).getString("id")));
        Thread.sleep(510);
        GovTesting.click(left, 0);
        // "All" still shows nine guides after the removal, so that list is not fetched again
        // either.
        TestSupport.waitFor("all guides again", () -> right.getAdapter().getCount() == 9);
        Thread.sleep(510);
        GovTesting.click(left, 2);
        TestSupport.settle(300);
        // Still two rows after settling, so the category's first result is served from the cache.
        assertEquals(2, right.getAdapter().getCount());

        // a guide opens its detail page
        TestSupport.adapter(right).getView(0, null, right).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(104, started.requestCode);
        Intent detail = started.intent;
        assertEquals(NewsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("gov", detail.getStringExtra("type"));
        assertEquals("4", detail.getStringExtra("id"));
        // The detail URL is the fixed guide-detail page with the guide id appended as the "id"
        // query parameter.
        assertEquals("https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=4", detail.getStringExtra("loadUrl"));

        a.findViewById(R.id.main_search_tv).performClick();
        assertEquals("gov", TestSupport.started(a, SearchActivity.class).getStringExtra("type"));

        // a detail closed with 104 closes the list too
        shadowOf(a).receiveResult(detail, 104, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void namedCategoryIsPreselected() {
        // Passing the name as the third argument preselects that category: left position 3 is
        // checked, and the right list holds only its two guides.
        GovernmentListActivity a = list(GovTesting.routed("02", "N_gui_traffic", "交通出行"));
        ListView right = (ListView) a.findViewById(R.id.lv_gov_list_right);
        assertEquals(2, right.getAdapter().getCount());
        assertEquals("机动车驾驶证期满换证", TestSupport.text(TestSupport.row(right, 0), R.id.gov_list_right_title));
        ListView left = (ListView) a.findViewById(R.id.lv_gov_list_left);
        assertEquals(3, left.getCheckedItemPosition());
    }

    /**
     * Builds the same extras the list puts on its detail intent. It returns once the bottom bar is
     * visible, which is the sign that the guide's data has loaded.
     */
    private static NewsActivity detail(String id) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", "gov");
        intent.putExtra("loadUrl", "https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=" + id);
        intent.putExtra("finsh", "gov");
        NewsActivity d = GovTesting.open(NewsActivity.class, intent);
        TestSupport.waitFor("guide detail", () -> d.findViewById(R.id.detail_bottom).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void guideDetailCountsLikeFavouriteAndPageCalls() throws Exception {
        TestSupport.login(TestSupport.PHONE);
        // A comment on guide "1", added before the detail opens, so the comment badge reads "1".
        JSONObject c = new JSONObject();
        c.put("id", 7001);
        c.put("objectType", "gov");
        c.put("objectId", "1");
        c.put("comment", "材料写得很清楚");
        c.put("createTime", 1716199200000L);
        NewsApi.comments().add(c);
        NewsActivity d = detail("1");
        WebView web = (WebView) d.findViewById(R.id.detail_webview);
        // The WebView loads the given loadUrl with "&lat=" and more appended after the id.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=1&lat="));
        View praise = d.findViewById(R.id.detail_praise);
        View collect = d.findViewById(R.id.detail_collection);
        assertEquals("1", TestSupport.badge(d.findViewById(R.id.detail_comment)));
        assertEquals("0", TestSupport.badge(praise));

        // Each tap flips the mark. The view's tag goes to 1, Store records the mark for this phone
        // and the badge reads "1". A second tap sets the tag to 0 and the count back to 0.
        praise.performClick();
        TestSupport.waitFor("useful", () -> Integer.valueOf(1).equals(praise.getTag()));
        assertTrue(Store.get().has("useful", "gov", "1", TestSupport.PHONE));
        assertEquals("1", TestSupport.badge(praise));
        praise.performClick();
        TestSupport.waitFor("useful undone", () -> Integer.valueOf(0).equals(praise.getTag()));
        assertEquals(0, Store.get().count("useful", "gov", "1"));

        // Favourite follows the same pattern as useful: the tag goes 1 then 0, and the Store entry
        // appears and then disappears.
        collect.performClick();
        TestSupport.waitFor("favourite", () -> Integer.valueOf(1).equals(collect.getTag()));
        assertTrue(Store.get().has("favorite", "gov", "1", TestSupport.PHONE));
        collect.performClick();
        TestSupport.waitFor("favourite undone", () -> Integer.valueOf(0).equals(collect.getTag()));
        assertFalse(Store.get().has("favorite", "gov", "1", TestSupport.PHONE));

        // the page's calls: office detail, phone (a leading 0 is added), no phone, route
        Object control = shadowOf(web).getJavascriptInterface("Control");
        // getDetail with office id "O1" starts HallDetailActivity with type "gov" and that
        // office's name as "content".
        call(control, "getDetail", String.class, "O1");
        Intent office = TestSupport.started(d, HallDetailActivity.class);
        assertEquals("O1", office.getStringExtra("id"));
        assertEquals("gov", office.getStringExtra("type"));
        assertEquals("青岛市公安局出入境管理局", office.getStringExtra("content"));
        // The phone number arrives as a double, 53266573250, and the dial URI comes out as
        // "tel:053266573250", with a leading zero in front of the digits.
        call(control, "getPhone", double.class, 53266573250d);
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:053266573250"), dial.getData());
        // A phone value of 0 starts no dial and shows the no-phone toast.
        call(control, "getPhone", double.class, 0d);
        assertEquals(d.getString(R.string.msg_no_phone), TestSupport.toast());
        Method navi = control.getClass().getMethod("goNavi", double.class, double.class);
        navi.setAccessible(true);
        // goNavi takes two doubles. The first one, 120.381, comes back as the route's "lng" extra.
        navi.invoke(control, 120.381, 36.069);
        assertEquals(120.381, TestSupport.started(d, RouteActivity.class).getDoubleExtra("lng", 0), 1e-9);
    }

    /**
     * getMethod finds only public methods with exactly this one parameter type. setAccessible lets
     * the invocation succeed even if the interface's class itself is not public.
     */
    private static void call(Object target, String name, Class<?> arg, Object value) throws Exception {
        Method m = target.getClass().getMethod(name, arg);
        m.setAccessible(true);
        m.invoke(target, value);
    }

    @Test
    public void guestIsAskedToLogInAndUnknownGuideHidesTheBar() {
        TestSupport.guest();
        NewsActivity d = detail("2");
        // Both the useful and the favourite buttons send a guest to LoginActivity, with "comefrom"
        // naming NewsActivity so the login knows where it started.
        for (int button : new int[]{R.id.detail_praise, R.id.detail_collection}) {
            d.findViewById(button).performClick();
            assertEquals(NewsActivity.class.getName(), TestSupport.started(d, LoginActivity.class).getStringExtra("comefrom"));
        }
        // No useful mark was stored for guide "2" by the guest's taps.
        assertEquals(0, Store.get().count("useful", "gov", "2"));

        // an unknown guide: the server's error (90500) leaves the bottom bar hidden
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("id", "999");
        intent.putExtra("type", "gov");
        NewsActivity missing = GovTesting.open(NewsActivity.class, intent);
        TestSupport.waitFor("error toast", () -> "办事指南不存在".equals(TestSupport.toast()));
        assertEquals(View.GONE, missing.findViewById(R.id.detail_bottom).getVisibility());
        assertNull(shadowOf(missing).getNextStartedActivity());
    }
}
