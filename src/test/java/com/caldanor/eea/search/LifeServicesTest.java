/*
 * Checks three life-service screens reached the way a user reaches them: through
 * MyApplication.clickEvent with a service code and key, or by tapping a cell of the life home
 * grid. Each started screen is built from its routed intent, and the test waits for its
 * asynchronous data before reading rows, markers or cards. Parking needs a user position set first
 * so that distances can be computed. Road-work markers are told apart by the content descriptions
 * of the map's child views, and grid cells by their visible text.
 */
package com.caldanor.eea.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.SearchActivity;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.caldanor.eea.main.life.fragment.ConstructionDetailActivity;
import com.caldanor.eea.main.life.fragment.ConstructionInfoActivity;
import com.caldanor.eea.main.life.fragment.HomePageLifeFragment;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.ParkListActivity;
import com.caldanor.eea.main.life.fragment.bean.ParkBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.caldanor.eea.TestSupport.adapter;
import static com.caldanor.eea.TestSupport.row;
import static com.caldanor.eea.TestSupport.started;
import static com.caldanor.eea.TestSupport.text;
import static com.caldanor.eea.search.SearchTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parking near the user, road works, and the life services grid, reached through the router. */
@RunWith(RobolectricTestRunner.class)
public class LifeServicesTest {

    @Before
    public void setUp() {
        // Both resets run before every test, so server data and stored search words do not carry
        // over from one test to the next.
        TestSupport.freshServer();
        SearchTesting.freshHistory();
    }

    /** What the router opens for a native life service, as an ad, push or grid item asks it. */
    private static Intent routed(String code, String key) {
        // A bare Activity serves as the caller: clickEvent starts the target from it, so the
        // routed intent is read back from its shadow.
        Activity caller = SearchTesting.caller();
        // The "app" kind together with a code and key asks for a native screen; the remaining
        // arguments are left empty or zero.
        MyApplication.get().clickEvent(code, "app", 0, "", key, caller, "");
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void parkingNearTheUserNearestFirstWithDistanceNavigationAndSearch() {
        // Set before routing, because the list measures each lot's distance from this point; the
        // nearest comes out at 56m.
        SearchTesting.locatedAt(36.062f, 120.385f);
        Intent intent = routed("N301", "N_lif_parking");
        assertEquals(ParkListActivity.class.getName(), intent.getComponent().getClassName());
        ParkListActivity parks = Robolectric.buildActivity(ParkListActivity.class, intent).setup().get();
        ListView list = (ListView) parks.findViewById(R.id.lv_gov_park_left);
        TestSupport.waitFor("parking", () -> adapter(list).getCount() > 0);
        assertEquals(8, adapter(list).getCount());
        View nearest = row(list, 0);
        assertEquals("五四广场地下停车场", text(nearest, R.id.tv_park_item_title));
        // Distances under a kilometre show as whole metres ("56m"), while the road search below
        // shows one decimal in kilometres ("1.0km").
        assertEquals("56m", text(nearest, R.id.tv_park_item_distance));
        assertEquals(parks.getString(R.string.tv_parking), text(nearest, R.id.tv_park_item_type));

        nearest.findViewById(R.id.rv_park_item_go).performClick();
        // The first bean is read from the adapter so the route's coordinates can be compared to
        // its exact values, within 1e-9.
        ParkBean first = (ParkBean) adapter(list).getItem(0);
        Intent route = started(parks, RouteActivity.class);
        assertEquals(first.getLat(), route.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(first.getLng(), route.getDoubleExtra("lng", 0), 1e-9);

        // the search box opens the parking search, which finds by road with the distance too
        parks.findViewById(R.id.main_search_tv).performClick();
        Intent searchIntent = started(parks, SearchActivity.class);
        // The parking list's search box opens SearchActivity with type "park", which limits the
        // search to parking.
        assertEquals("park", searchIntent.getStringExtra("type"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.main_search)).setText("香港中路");
        search.findViewById(R.id.comment_search_right).performClick();
        ListView found = (ListView) search.findViewById(R.id.home_msg_search_frag_lv);
        TestSupport.waitFor("parking found", () -> adapter(found).getCount() == 1);
        assertTrue(texts(row(found, 0)).contains("1.0km"));
    }

    @Test
    public void roadWorksShowAsMarkersAndAListAndOpenTheirDetail() {
        // Code N302 with key N_lif_roadbuild routes to ConstructionInfoActivity.
        Intent intent = routed("N302", "N_lif_roadbuild");
        assertEquals(ConstructionInfoActivity.class.getName(), intent.getComponent().getClassName());
        ConstructionInfoActivity works = Robolectric.buildActivity(ConstructionInfoActivity.class, intent).setup().get();
        MapView map = (MapView) works.findViewById(R.id.iv_construction_mapView);
        // Markers load asynchronously, and pins counts only children that carry a description, so
        // reaching four means every work is drawn.
        TestSupport.waitFor("markers", () -> pins(map) == 4);

        // a marker's card, then its detail
        View pin = null;
        // Picks the marker by its description; if none matches, pin stays null and the click below
        // throws.
        for (int i = 0; i < map.getChildCount(); i++) {
            if ("福州路南段道路大修".contentEquals(map.getChildAt(i).getContentDescription())) pin = map.getChildAt(i);
        }
        pin.performClick();
        View card = works.findViewById(R.id.cons_hall_layout);
        // Tapping a marker shows the card, filled with that work's title and start date.
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("福州路南段道路大修", text(card, R.id.cons_detail_title));
        assertEquals("2024-04-22", text(card, R.id.cons_time));
        card.performClick();
        Intent detailIntent = started(works, ConstructionDetailActivity.class);
        // The card opens the detail screen with the work's id, "B2", as its "id" extra.
        assertEquals("B2", detailIntent.getStringExtra("id"));
        ConstructionDetailActivity detail = Robolectric.buildActivity(ConstructionDetailActivity.class, detailIntent).setup().get();
        // The detail fields come from their own request, so the wait polls until the title is no
        // longer empty.
        TestSupport.waitFor("detail", () -> text(detail.getWindow().getDecorView(), R.id.construction_title).length() > 0);
        View d = detail.getWindow().getDecorView();
        assertEquals("青岛路桥建设有限公司", text(d, R.id.construction_unit));
        assertEquals("0532-85800002", text(d, R.id.construction_phone));
        assertTrue(text(d, R.id.construction_state).contains("单向通行"));

        // the list shows the same works, newest start first
        works.findViewById(R.id.tv_maporlist).performClick();
        // After tv_maporlist switches from the map to the list, the same four works are listed
        // with the newest start first.
        ListView list = (ListView) works.findViewById(R.id.construction_result_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, adapter(list).getCount());
        assertEquals("台东一路雨污分流改造", text(row(list, 0), R.id.cons_detail_title));
    }

    /**
     * Children without a content description, such as other views the map holds, are not counted
     * as markers.
     */
    private static int pins(MapView map) {
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getContentDescription() != null) n++;
        }
        return n;
    }

    @Test
    public void lifeGridShowsTheCitysAppGroupsAndRoutesATap() {
        // A bare FragmentActivity hosts the fragment; commitNow attaches it synchronously, so
        // getView is non-null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageLifeFragment life = new HomePageLifeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, life).commitNow();
        ExpandableListView groups = (ExpandableListView) life.getView().findViewById(R.id.can_content_view);
        // The groups come from the server, so the wait needs both an adapter and its three groups.
        TestSupport.waitFor("life apps", () -> groups.getExpandableListAdapter() != null
                && groups.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("出行服务", text(groups.getExpandableListAdapter().getGroupView(0, true, null, groups), R.id.life_home_parent_name));

        // Child 0 of each group is one view holding that group's whole grid of apps.
        GridView travel = (GridView) groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups)
                .findViewById(R.id.life_app_gridview);
        assertEquals(4, travel.getAdapter().getCount());
        // The parking cell routes to the native ParkListActivity, while the bus cell below opens a
        // web page in HyAppActivity, with the page given by its "url" extra.
        cell(travel, "停车场").performClick();
        assertEquals(ParkListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        cell(travel, "公交查询").performClick();
        Intent bus = shadowOf(host).getNextStartedActivity();
        assertEquals(HyAppActivity.class.getName(), bus.getComponent().getClassName());
        assertEquals("http://www.portal.example/eea/apps/life/bus/index.html", bus.getStringExtra("url"));

        // the 5 apps of the second group are padded to full rows of 4
        GridView daily = (GridView) groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups)
                .findViewById(R.id.life_app_gridview);
        // Five apps fill one row of four and leave one in a second row, so three blank cells round
        // the count up to 2 × 4 = 8.
        assertEquals(8, daily.getAdapter().getCount());
    }

    /**
     * Each cell is built fresh and matched on its visible text, so a hidden label cannot match;
     * the first cell whose text contains the name wins, and an AssertionError names any cell that
     * is missing.
     */
    private static View cell(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (texts(v).contains(name)) return v;
        }
        throw new AssertionError("no cell " + name);
    }
}
