/*
 * Robolectric tests for the halls tab and the screens it leads to: the nearby list, a hall's
 * detail, the route map, and the address picker that a web page's bridge call opens. Each test
 * starts a screen through EeaTesting or Robolectric and waits with TestSupport.waitFor for hall
 * data from EeaApi. It then reads rows or follows the Intent that a click starts. Rows are built
 * straight from the adapter by row(), and the list test and the picker test both check route
 * Intents with assertRoute.
 */
package com.caldanor.eea.eea;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.main.common.MainActivity;
import com.caldanor.eea.main.government.route.AddressListActivity;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.caldanor.eea.main.holly.HollyDetailActivity;
import com.caldanor.eea.main.holly.HollyFragment;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.WebJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.EeaApi;

import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The halls tab (HollyFragment), a hall's detail, navigation and picking an address. */
@RunWith(RobolectricTestRunner.class)
public class HallsTest {

    /**
     * JUnit runs this before each test. The counts asserted below, such as six halls for the first
     * city, depend on the state freshServer sets up.
     */
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * The halls list is found inside the HollyFragment's view, so this is only called once the
     * main screen is set up with that fragment attached.
     */
    private static RecyclerView halls(MainActivity main) {
        return (RecyclerView) TestSupport.fragment(main, HollyFragment.class).getView().findViewById(R.id.can_content_view);
    }

    /** Row i of the halls list, made and bound by its adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        // Creates and binds a fresh holder for position i instead of reading laid-out children, so
        // any position below getItemCount can be checked. The view type is asked for first so the
        // holder matches what the adapter would build for that row. The cast is unchecked because
        // getAdapter returns a wildcard adapter.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(list, a.getItemViewType(i));
        a.onBindViewHolder(h, i);
        return h.itemView;
    }

    /**
     * Checks that an Intent opens RouteActivity at the given coordinates, to within 1e-6.
     * getDoubleExtra falls back to 0, so a missing extra fails unless 0 was expected.
     */
    private static void assertRoute(Intent open, double lng, double lat) {
        assertEquals(RouteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(lng, open.getDoubleExtra("lng", 0), 1e-6);
        assertEquals(lat, open.getDoubleExtra("lat", 0), 1e-6);
    }

    /** The city's halls nearest first with distance and shortened phone; refresh, city change, location failure. */
    @Test
    public void nearbyHallsAreListedByDistance() {
        // Starting on the home_page_life tab is what makes the HollyFragment available to
        // fragment() below.
        MainActivity main = EeaTesting.main(R.id.home_page_life);
        HollyFragment holly = TestSupport.fragment(main, HollyFragment.class);
        assertEquals("办事大厅", text(holly.getView(), R.id.tv_title));
        RecyclerView list = halls(main);
        // Halls load asynchronously, so the test waits until all six of the city's halls are in
        // the adapter before building any rows.
        TestSupport.waitFor("halls", () -> list.getAdapter().getItemCount() == 6);
        View first = row(list, 0);
        assertEquals("青岛市公安局出入境管理局接待大厅", text(first, R.id.holly_item_name));
        // Row 0 is at 256m and row 1 at 785m, which is the nearest-first order. The same 256m
        // appears on the route screen for 120.381, 36.069 in routeLeadsFromTheUserToThePlace.
        assertEquals("256m", text(first, R.id.holly_item_point));
        assertEquals("0532-66573250", text(first, R.id.holly_item_tel));
        assertEquals("785m", text(row(list, 1), R.id.holly_item_point));
        // Row 2's phone is cut to its first twelve characters plus "...", while row 0's
        // thirteen-character number is shown whole. Row 3 shows no phone at all.
        assertEquals("0532-6657325...", text(row(list, 2), R.id.holly_item_tel));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.holly_item_tel).getVisibility());

        // The title area of a row starts navigation to that hall's coordinates, not its detail.
        first.findViewById(R.id.holly_item_title_rl).performClick();
        assertRoute(shadowOf(main).getNextStartedActivity(), 120.381, 36.069);

        // pull to refresh shows what the server has now
        JSONObject opened = (JSONObject) EeaApi.hall("370201").clone();
        // The new hall is a clone of 370201 with its own id and name, so onRefresh must grow the
        // list from six rows to seven.
        opened.put("id", "370207");
        opened.put("name", "新开的出入境受理点");
        EeaApi.halls().add(opened);
        holly.onRefresh();
        TestSupport.waitFor("refreshed", () -> list.getAdapter().getItemCount() == 7);

        // another city in the picker: its halls
        TextView city = (TextView) holly.getView().findViewById(R.id.tv_fragment_topbar_left);
        // The city label in the top bar opens the picker. Grid item 1 of the first group is the
        // city whose two halls are expected next, and the label then reads 济南.
        city.performClick();
        ExpandableListView cities = (ExpandableListView) holly.getView().findViewById(R.id.home_page_gov_city_list);
        TestSupport.waitFor("city picker", () -> cities.getVisibility() == View.VISIBLE);
        GridView grid = (GridView) cities.getExpandableListAdapter().getChildView(0, 0, true, null, cities)
                .findViewById(R.id.expand_city_item);
        grid.getAdapter().getView(1, null, grid).performClick();
        TestSupport.waitFor("halls of 济南", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("济南市公安局出入境管理支队接待大厅", text(row(list, 0), R.id.holly_item_name));
        assertEquals("济南", city.getText().toString());

        // the main screen's failed location is reported on the tab
        main.sendBroadcast(new Intent("action.location.updateUI").putExtra("isSuccess", false));
        // The broadcast goes through the main looper, so a short settle lets the receiver run
        // before the toast is read.
        TestSupport.settle(50);
        assertEquals("定位失败，请检查定位服务是否开启", ShadowToast.getTextOfLatestToast());
    }

    /** A hall's row opens its detail: name, address, phone and opening hours. */
    @Test
    public void hallDetailShowsTheHall() {
        MainActivity main = EeaTesting.main(R.id.home_page_life);
        RecyclerView list = halls(main);
        TestSupport.waitFor("halls", () -> list.getAdapter().getItemCount() == 6);
        // Unlike the title area, the holly_ll part of a row opens HollyDetailActivity. The started
        // Intent is used to build that activity and check what it shows.
        row(list, 1).findViewById(R.id.holly_ll).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        HollyDetailActivity detail = Robolectric.buildActivity(HollyDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals("详情", text(root, R.id.tv_common_title));
        assertEquals("青岛市民中心出入境服务窗口", text(root, R.id.hall_detail_title));
        assertEquals("青岛市市南区东海西路15号", text(root, R.id.hall_detail_address));
        assertEquals("0532-66573260", text(root, R.id.hall_detail_phone));
        assertEquals("工作日 09:00-17:00，周六 09:00-17:00，周日 09:00-12:00", text(root, R.id.hall_detail_time));
        assertEquals(View.VISIBLE, root.findViewById(R.id.hall_detail_time).getVisibility());
    }

    /** The route screen marks the user's position and the destination and tells distance and direction. */
    @Test
    public void routeLeadsFromTheUserToThePlace() {
        // These are the first hall's coordinates, so the route info repeats its 256m distance.
        Intent go = new Intent().putExtra("lng", 120.3810).putExtra("lat", 36.0690);
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, go).setup().get();
        TextView info = (TextView) route.findViewById(R.id.eea_route_info);
        // The info line is filled only once the route is worked out, so the test waits for the
        // distance before checking the whole sentence with its northwest direction.
        TestSupport.waitFor("route", () -> info.getText().toString().contains("256米"));
        assertEquals("从您的位置到目的地约256米，目的地在您的西北方向", info.getText().toString());
        assertEquals("路线导航", text(route.getWindow().getDecorView(), R.id.tv_common_title));
        MapView map = (MapView) route.findViewById(R.id.eea_route_map);
        // Markers are read back through the tags of the map's children: child 0 is the destination
        // at the Intent's latitude, and child 1 is the user's position.
        assertEquals(2, map.getChildCount());
        Marker end = (Marker) map.getChildAt(0).getTag();
        assertEquals("目的地", end.getTitle());
        assertEquals(36.0690, end.getPosition().latitude, 1e-6);
        assertEquals("我的位置", ((Marker) map.getChildAt(1).getTag()).getTitle());
    }

    /** Several matches of a place named on a web page: the user picks one and is routed there. */
    @Test
    public void pickingOneOfSeveralAddressesRoutesThere() {
        Intent page = new Intent().putExtra("url", "http://www.eea-portal.example/eea/apps/apply/index.html").putExtra("name", "证件申请");
        HyAppActivity app = Robolectric.buildActivity(HyAppActivity.class, page).setup().get();
        WebJsInterface bridge = (WebJsInterface) shadowOf((WebView) app.findViewById(R.id.life_detail_webview))
                .getJavascriptInterface("ICYbridge");
        // The page sends the native bridge a navigator request for address 站 in region 青岛. Its two
        // matches make the app start AddressListActivity instead of routing straight away.
        bridge.bridgeToNative("{\"type\":\"navigator\",\"data\":{\"address\":\"站\",\"region\":\"青岛\"}}");
        // The wait uses peek so the Intent stays queued for the getNextStartedActivity call that
        // follows.
        TestSupport.waitFor("matches", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        assertEquals("选择地址", text(list.getWindow().getDecorView(), R.id.tv_common_title));
        ListView rows = (ListView) list.findViewById(R.id.lv_addresslist);
        assertEquals(2, rows.getAdapter().getCount());
        View station = TestSupport.row(rows, 0);
        assertEquals("青岛站", text(station, R.id.tv_department_list));
        assertEquals("山东省青岛市市南区", text(station, R.id.tv_department_distant));
        // Picking 青岛站 routes to its coordinates. The list the picker was started with holds the
        // same two addresses it shows.
        station.findViewById(R.id.ll_consult).performClick();
        assertRoute(shadowOf(list).getNextStartedActivity(), 120.3125, 36.0645);
        assertTrue(((List<?>) pick.getSerializableExtra("addresslist")).size() == 2);
    }
}
