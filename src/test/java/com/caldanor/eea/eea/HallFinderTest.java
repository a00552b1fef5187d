/*
 * Tests the hall finder map: opening it through the application's router key, narrowing the shown
 * halls with the four filter lists and the search box, and acting on a marker and on a list row.
 * Helpers count markers as map children tagged with a Marker and wait on the main looper until the
 * count matches, since every filter or search change answers asynchronously. Filters combine, and
 * choosing row 0 of one lifts that filter while the others still apply.
 */
package com.caldanor.eea.eea;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.MainActivity;
import com.caldanor.eea.main.government.HallDetailActivity;
import com.caldanor.eea.main.government.bean.HallDetailBean;
import com.caldanor.eea.main.government.govfind.GovFindActivity;
import com.caldanor.eea.main.government.route.RouteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The hall finder map (GovFindActivity), reached through the router key N_off_hall. */
@RunWith(RobolectricTestRunner.class)
public class HallFinderTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /** The hall finder as the router opens it from the main screen. */
    static GovFindActivity openFinder() {
        // The router starts the finder from a context, so the main screen is built first.
        MainActivity main = EeaTesting.main(R.id.home_page_gov);
        // clickEvent with the key N_off_hall starts GovFindActivity; the recorded intent then
        // builds the real activity, so any extras the router set reach it.
        MyApplication.get().clickEvent("N_off_hall", "app", 0, "找大厅", "N_off_hall", main, "ad");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GovFindActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(GovFindActivity.class, open).setup().get();
    }

    /** Picks row i of one of the four filters. */
    static void filter(GovFindActivity find, int filter, int i) {
        // Clicking a filter button fills the shared filter_listview with that filter's rows;
        // performItemClick needs a row view, built here from the adapter, and uses i as both
        // position and id.
        find.findViewById(filter).performClick();
        ListView rows = (ListView) find.findViewById(R.id.filter_listview);
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
    }

    static int markers(GovFindActivity find) {
        MapView map = (MapView) find.findViewById(R.id.mapView);
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            // Only map children tagged with a Marker are counted, so other children, such as an
            // info window, do not change the count.
            if (map.getChildAt(i).getTag() instanceof Marker) n++;
        }
        return n;
    }

    static void waitMarkers(GovFindActivity find, int n) {
        // Each filter or search change triggers a new request, so marker counts are awaited rather
        // than asserted.
        TestSupport.waitFor(n + " markers", () -> markers(find) == n);
    }

    @Test
    public void findsHallsWithFiltersAndActsOnAMarker() {
        GovFindActivity find = openFinder();
        // the first fix searches within 2000 m
        waitMarkers(find, 2);
        // The filters accept clicks only after their options have loaded, so all three are awaited
        // before picking rows.
        TestSupport.waitFor("filters", () -> find.findViewById(R.id.location_filter).isClickable()
                && find.findViewById(R.id.netpoint_type_filter).isClickable() && find.findViewById(R.id.work_time_filter).isClickable());
        // Distance row 4 is the "all" row, as the label then shows, bringing in all six halls.
        filter(find, R.id.distance_filter, 4);
        assertEquals("全部", text(find.getWindow().getDecorView(), R.id.distance_num));
        waitMarkers(find, 6);
        filter(find, R.id.location_filter, 3);
        assertEquals("崂山区", text(find.getWindow().getDecorView(), R.id.town_name));
        waitMarkers(find, 1);
        filter(find, R.id.location_filter, 0);
        waitMarkers(find, 6);
        filter(find, R.id.netpoint_type_filter, 2);
        assertEquals("便民服务窗口", text(find.getWindow().getDecorView(), R.id.netpoint_type_name));
        waitMarkers(find, 1);
        filter(find, R.id.netpoint_type_filter, 0);
        waitMarkers(find, 6);
        // Work time row 2 keeps three of the six; distance row 1 then narrows to two, and work
        // time row 3 to one.
        filter(find, R.id.work_time_filter, 2);
        waitMarkers(find, 3);
        filter(find, R.id.distance_filter, 1);
        waitMarkers(find, 2);
        filter(find, R.id.work_time_filter, 3);
        waitMarkers(find, 1);
        filter(find, R.id.work_time_filter, 0);
        waitMarkers(find, 2);
        filter(find, R.id.distance_filter, 4);
        waitMarkers(find, 6);
        ((EditText) find.findViewById(R.id.search_key)).setText("李沧");
        waitMarkers(find, 1);
        ((EditText) find.findViewById(R.id.search_key)).setText("出入境");
        // Every hall matches this text, so all six return.
        waitMarkers(find, 6);

        // a marker: its card navigates, calls and opens the detail
        MapView map = (MapView) find.findViewById(R.id.mapView);
        // The first marker child is the nearest hall, 256 m away.
        Marker nearest = (Marker) map.getChildAt(0).getTag();
        assertEquals("青岛市公安局出入境管理局接待大厅", nearest.getTitle());
        map.getChildAt(0).performClick();
        View card = find.findViewById(R.id.gov_hall_layout);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("青岛市公安局出入境管理局接待大厅", text(card, R.id.hall_detail_title));
        assertEquals("256m", text(card, R.id.hall_detail_distance));
        assertEquals("工作日：09:00-17:00 周六：09:00-12:00", text(card, R.id.hall_detail_work_time));
        // The last map child is the info window the marker click opened, showing the same distance
        // as the card.
        assertEquals("256m", ((TextView) map.getChildAt(map.getChildCount() - 1).findViewById(R.id.gov_infowindow_content)).getText().toString());
        card.findViewById(R.id.hall_navi_rl).performClick();
        Intent route = shadowOf(find).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // Navigation passes the hall's coordinates to RouteActivity as the double extras lng and
        // lat.
        assertEquals(120.381, route.getDoubleExtra("lng", 0), 1e-6);
        assertEquals(36.069, route.getDoubleExtra("lat", 0), 1e-6);
        card.findViewById(R.id.hall_tel_rl).performClick();
        Intent dial = shadowOf(find).getNextStartedActivity();
        // The call row uses ACTION_DIAL with a tel: uri, which opens the dialer rather than
        // placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0532-66573250", dial.getDataString());
        card.findViewById(R.id.hall_detail_rl).performClick();
        Intent detail = shadowOf(find).getNextStartedActivity();
        assertEquals(HallDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the hall's id and the type "hall".
        assertEquals("370201", detail.getStringExtra("id"));
        assertEquals("hall", detail.getStringExtra("type"));

        // the list instead of the map: the same halls, each with its own navigation and detail
        find.findViewById(R.id.hall_list).performClick();
        // The list button swaps the map for the result list, and its own label changes to name the
        // map.
        ListView results = (ListView) find.findViewById(R.id.result_listview);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("地图", text(find.getWindow().getDecorView(), R.id.hall_list));
        assertEquals(6, results.getAdapter().getCount());
        // Row 0 shows the same hall and hours as the nearest marker's card, so the list keeps the
        // map's order.
        assertEquals("工作日：09:00-17:00 周六：09:00-12:00", text(TestSupport.row(results, 0), R.id.hall_detail_work_time));
        View row = TestSupport.row(results, 2);
        assertEquals("市北区出入境受理点", text(row, R.id.hall_detail_title));
        assertEquals("工作日：09:00-17:00", text(row, R.id.hall_detail_work_time));
        row.findViewById(R.id.hall_navi_rl).performClick();
        Intent rowRoute = shadowOf(find).getNextStartedActivity();
        // The row's route carries its own hall's longitude, read from the adapter item at the same
        // position.
        assertEquals(((HallDetailBean) results.getAdapter().getItem(2)).getLng(), rowRoute.getDoubleExtra("lng", 0), 1e-9);
        row.findViewById(R.id.hall_detail_rl).performClick();
        // Row 2 opens a different id from the marker's hall, so each row opens the detail of its
        // own hall.
        assertEquals("370203", shadowOf(find).getNextStartedActivity().getStringExtra("id"));
    }
}
