/*
 * Loads the two home-page fragments in a bare activity and checks two things: that the modules the
 * server sends are drawn as child views of the header's HomeLinearLayout, and that a tap on each
 * kind of module starts the expected screen. Every test starts from a reset server in guest state.
 * The first test reaches modules by child index: carousel at 0, title at 1, icon box at 2, core
 * box at 4, news at 6, list rows at 20 and a single entry at 21. The second test switches city
 * through the picker and expects the whole module set to be replaced by that city's own.
 */
package com.caldanor.eea.mine;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.view.HomeLinearLayout;
import com.caldanor.eea.main.common.CaptureActivity;
import com.caldanor.eea.main.common.MessageListActivity;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.common.SearchHomeActivity;
import com.caldanor.eea.main.government.GovernmentListActivity;
import com.caldanor.eea.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.eea.main.government.fragment.HomeDynamicPageFragment;
import com.caldanor.eea.main.government.govfind.GovFindActivity;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.OpsWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The dynamic home page (HomeDynamicNewPageFragment and HomeDynamicPageFragment, hosted). */
@RunWith(RobolectricTestRunner.class)
public class DynamicHomeTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.guest();
    }

    static HomeLinearLayout modules(ListView list) {
        // The header helper returns the header that holds the layout. The module container is then
        // found inside that header by the same id.
        return (HomeLinearLayout) TestSupport.header(list, R.id.layout).findViewById(R.id.layout);
    }

    @Test
    public void modulesAreDrawnAndEachCellRoutesThroughTheRouter() {
        HomeDynamicNewPageFragment f = new HomeDynamicNewPageFragment();
        FragmentActivity host = MineTesting.host(f);
        HomeLinearLayout page = modules((ListView) f.getView().findViewById(R.id.can_content_view));
        // The default city's page yields 23 module views, and the wait ends only when all of them
        // have been added.
        TestSupport.waitFor("modules", () -> page.getChildCount() == 23);
        TestSupport.settle(300); // the page asks twice (created, resumed); let both answers land
        assertEquals("出入境服务", text(page.getChildAt(1), R.id.home_ll4_tv));

        // icon box: an H app opens its web app, an N app its native screen
        page.getChildAt(2).findViewById(R.id.ll4_home_ll1).performClick();
        // An H app carries a web address and goes to HyAppActivity with it as the url extra.
        assertEquals("http://www.eea-portal.example/eea/apps/apply/index.html",
                TestSupport.started(host, HyAppActivity.class).getStringExtra("url"));
        View hall = page.getChildAt(2).findViewById(R.id.ll4_home_ll4);
        assertEquals("找大厅", text(hall, R.id.tv1));
        hall.performClick();
        // A native app starts its own activity instead of the web host.
        TestSupport.started(host, GovFindActivity.class);
        hall.performClick(); // within a second: ignored
        // A null result means the second tap started nothing, so the one-second click guard held.
        assertNull(shadowOf(host).getNextStartedActivity());

        // core box: a guide category
        page.getChildAt(4).findViewById(R.id.ll3_home_ll1).performClick();
        // A core-box cell passes its category name to the guide list as EXTRA_GOV_CATAGORY.
        assertEquals("出入境证件", TestSupport.started(host, GovernmentListActivity.class).getStringExtra("EXTRA_GOV_CATAGORY"));

        // news: the server fills in the news it names; a tap opens it (request 104)
        View news = page.getChildAt(6);
        // The module only names a news item. Its title is filled in from the server's news data,
        // and the tap below opens that same item, id 13.
        assertEquals("出入境业务网上预约全面开通", text(news, R.id.home_ll2_tv1));
        news.findViewById(R.id.home_ll2).performClick();
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(NewsActivity.class.getName(), open.intent.getComponent().getClassName());
        // NewsActivity is started for a result with request code 104, so the test reads
        // Robolectric's for-result record instead of the plain started intent.
        assertEquals(104, open.requestCode);
        assertEquals("https://eea.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=13", open.intent.getStringExtra("loadUrl"));

        // list rows, the single entry (web) and the carousel pages route the same way
        ListView rows = (ListView) page.getChildAt(20).findViewById(R.id.home_ll5_lv);
        // The list module has three rows. Row 1 is built straight from the adapter and its image
        // is tapped, which opens news 5.
        assertEquals(3, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("外国人临时住宿登记可网上办理", text(row, R.id.home_single_tv11));
        row.findViewById(R.id.home_single_iv).performClick();
        assertEquals("5", TestSupport.started(host, NewsActivity.class).getStringExtra("id"));
        ListView single = (ListView) page.getChildAt(21).findViewById(R.id.home_ll5_lv);
        // The single-entry module is also a one-row list. Its web target goes to
        // OpsWebViewActivity rather than HyAppActivity.
        single.getAdapter().getView(0, null, single).findViewById(R.id.home_single_iv).performClick();
        assertEquals("http://www.portal.example/eea/apps/photo/index.html",
                TestSupport.started(host, OpsWebViewActivity.class).getStringExtra("url"));
        ViewPager carousel = (ViewPager) page.getChildAt(0).findViewById(R.id.top_view_pager);
        // The three indicator dots match three carousel pages. The next line asks the adapter for
        // position 30001, far beyond them, so the test relies on the adapter mapping large
        // positions back onto its pages.
        assertEquals(3, ((ViewGroup) page.getChildAt(0).findViewById(R.id.view_indicater)).getChildCount());
        ((View) carousel.getAdapter().instantiateItem(carousel, 30001)).performClick();
        // The page reached there opens in OpsWebViewActivity and is identified by its name extra.
        assertEquals("出入境办事须知", TestSupport.started(host, OpsWebViewActivity.class).getStringExtra("name"));

        // the message and scan icons
        f.getView().findViewById(R.id.iv_fragment_topbar_msg).performClick();
        // Both top-bar icons start fixed screens, which are checked only by class.
        TestSupport.started(host, MessageListActivity.class);
        f.getView().findViewById(R.id.iv_fragment_topbar_zxing).performClick();
        TestSupport.started(host, CaptureActivity.class);
    }

    @Test
    public void anotherCityBringsItsOwnModulesAndSearchOpensHomeSearch() {
        // HomeDynamicPageFragment starts on 青岛 and gets 23 modules, the same count as the other
        // fragment.
        HomeDynamicPageFragment f = new HomeDynamicPageFragment();
        FragmentActivity host = MineTesting.host(f);
        HomeLinearLayout page = modules((ListView) f.getView().findViewById(R.id.can_content_view));
        TestSupport.waitFor("modules of 青岛", () -> page.getChildCount() == 23);
        // Lets both of the page's first replies be handled before the city is changed.
        TestSupport.settle(300);

        // the city picker: 济南 has three modules
        TextView city = (TextView) f.getView().findViewById(R.id.tv_fragment_topbar_left);
        city.performClick();
        ExpandableListView cities = (ExpandableListView) f.getView().findViewById(R.id.home_page_gov_city_list);
        TestSupport.waitFor("city picker", () -> cities.getVisibility() == View.VISIBLE);
        // Group 0, child 0 of the picker is a row holding a grid of cities, and cell 1 of that
        // grid is 济南.
        GridView grid = (GridView) cities.getExpandableListAdapter().getChildView(0, 0, true, null, cities).findViewById(R.id.expand_city_item);
        grid.getAdapter().getView(1, null, grid).performClick();
        // Picking a city updates both the label and the application-wide city code, 370100.
        assertEquals("济南", city.getText().toString());
        assertEquals("370100", MyApplication.get().getCityCode());
        // The page drops from 23 modules to 5 once 济南's set arrives. Its list module then sits at
        // index 4.
        TestSupport.waitFor("modules of 济南", () -> page.getChildCount() == 5);
        ListView rows = (ListView) page.getChildAt(4).findViewById(R.id.home_ll5_lv);
        assertEquals("济南出入境接待大厅开通夜间服务", text(rows.getAdapter().getView(0, null, rows), R.id.home_single_tv11));

        // search
        f.getView().findViewById(R.id.main_search_tv).performClick();
        Intent search = TestSupport.started(host, SearchHomeActivity.class);
        // The home search learns where it was opened from through type=home.
        assertEquals("home", search.getStringExtra("type"));
    }
}
