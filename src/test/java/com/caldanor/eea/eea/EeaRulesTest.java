/*
 * Exercises edge cases of the exit-entry and "my" tabs, the progress detail, the halls tab, the
 * route screen and the hall finder against a freshly reset replacement server. Each test sets up a
 * session, a city or a location failure, drives screens through clicks, and waits on the main
 * looper until asynchronous answers show in views or toasts. The stub.location.fail system
 * property turns location off and is cleared after every test.
 */
package com.caldanor.eea.eea;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.MainActivity;
import com.caldanor.eea.main.eea.EeaFragment;
import com.caldanor.eea.main.eea.EeaProgressDetailActivity;
import com.caldanor.eea.main.government.govfind.GovFindActivity;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.caldanor.eea.main.holly.HollyFragment;
import com.caldanor.eea.main.user.LoginActivity;
import com.caldanor.eea.main.user.fragment.GrogressBean;
import com.caldanor.eea.main.user.fragment.HomePageUserLoginEEAFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.EeaApi;

import static com.caldanor.eea.TestSupport.PHONE;
import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the exit-entry, "my" and halls jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class EeaRulesTest {

    @Before
    public void setUp() {
        // Reset before each test so that server data one test changes, such as an appointment's
        // day, does not carry into the next.
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM; without this, a test that fails before
        // clearing it would leave location off for every later test.
        System.clearProperty("stub.location.fail");
    }

    /**
     * The applications list and the login controls sit in headers of the tab's refresh list, so
     * they are looked up through the list's headers, picking the one that holds eea_lv.
     */
    private static View eeaHeader(MainActivity main) {
        return TestSupport.header((ListView) main.eeaFragment.getView().findViewById(R.id.can_content_view), R.id.eea_lv);
    }

    private static View myHeader(MainActivity main) {
        // The "my" tab is found among the main screen's fragments by class, and its header is the
        // one holding the avatar image.
        HomePageUserLoginEEAFragment my = TestSupport.fragment(main, HomePageUserLoginEEAFragment.class);
        return TestSupport.header((ListView) my.getView().findViewById(R.id.can_content_view), R.id.eea_user_iv_icon);
    }

    private static void assertLogin(MainActivity main, String comefrom) {
        // Reading the next started activity consumes it, so each call checks exactly one login
        // launch; comefrom holds the class name of the screen that asked.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(comefrom, login.getStringExtra("comefrom"));
    }

    /** Logged out, both tabs offer the login, and the "my" tab still asks progress (a guest has none). */
    @Test
    public void loggedOutTabsLeadToLogin() {
        TestSupport.guest();
        MainActivity main = EeaTesting.main(R.id.home_page_gov);
        View head = eeaHeader(main);
        assertEquals(View.VISIBLE, head.findViewById(R.id.iv3).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.eea_ll_login).getVisibility());
        head.findViewById(R.id.iv3).performClick();
        assertLogin(main, EeaFragment.class.getName());

        main.findViewById(R.id.home_page_my).performClick();
        // A short settle lets the tab switch and the fragment's first requests start before its
        // header is read.
        TestSupport.settle(100);
        View my = myHeader(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.eea_user_unlogin).getVisibility());
        assertEquals("未登录", text(my, R.id.eea_user_tv_name));
        // The no-appointment row appears only after the progress request answers, so it is awaited
        // rather than asserted at once.
        TestSupport.waitFor("no appointments", () -> my.findViewById(R.id.eea_user_rl_noreservation).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.eea_ll_login).performClick();
        assertLogin(main, HomePageUserLoginEEAFragment.class.getName());
        my.findViewById(R.id.eea_user_iv_icon).performClick();
        assertLogin(main, HomePageUserLoginEEAFragment.class.getName());
    }

    /** An account with nothing yet: the empty image, zero handlers and addresses, no appointment. */
    @Test
    public void anAccountWithoutDataShowsTheEmptyStates() {
        TestSupport.login("13800000002");
        MainActivity main = EeaTesting.main(R.id.home_page_gov);
        View head = eeaHeader(main);
        // The empty image replaces the list only once the empty progress answer arrives.
        TestSupport.waitFor("empty image", () -> head.findViewById(R.id.eea_ll_login_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, head.findViewById(R.id.eea_lv).getVisibility());

        main.findViewById(R.id.home_page_my).performClick();
        TestSupport.settle(100);
        View my = myHeader(main);
        // Both counts are filled from server answers, so each is awaited; the rows after them are
        // checked once both have arrived.
        TestSupport.waitFor("no handlers", () -> "0个办理人".equals(text(my, R.id.tv1_num)));
        TestSupport.waitFor("no addresses", () -> "0个地址".equals(text(my, R.id.tv2_num)));
        assertEquals(View.VISIBLE, my.findViewById(R.id.eea_user_rl_nomsg).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.eea_user_rl_1_name).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.eea_user_rl_noaddress).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.eea_user_rl_2_address).getVisibility());
        TestSupport.waitFor("no appointments", () -> my.findViewById(R.id.eea_user_rl_noreservation).getVisibility() == View.VISIBLE);
    }

    /**
     * Converts one entry of the replacement server's progress list into the bean the detail screen
     * receives, with fastjson mapping its fields by name.
     */
    private static GrogressBean.result application(int i) {
        JSONObject o = (JSONObject) EeaApi.progress().get(i);
        return o.toJavaObject(GrogressBean.result.class);
    }

    private static EeaProgressDetailActivity detail(GrogressBean.result bean) {
        // The bean travels in the "bean" extra; setup takes the activity through create, start and
        // resume.
        return Robolectric.buildActivity(EeaProgressDetailActivity.class, new Intent().putExtra("bean", bean)).setup().get();
    }

    /** Cancel refused (the appointment is already gone) and a detail without appointment or a matching ID card. */
    @Test
    public void progressDetailRules() {
        TestSupport.login(PHONE);
        GrogressBean.result booked = application(1);
        ((JSONObject) EeaApi.progress().get(1)).put("acceptDay", "");
        // The bean was built before the server's copy lost its appointment day, so the screen
        // still offers cancel while the server refuses it.
        EeaProgressDetailActivity stale = detail(booked);
        assertEquals(View.VISIBLE, stale.findViewById(R.id.eea_bt_cancle).getVisibility());
        stale.findViewById(R.id.eea_bt_cancle).performClick();
        // Cancel opens a confirm popup, and its OK button sends the request.
        EeaTabTest.popup(stale).findViewById(R.id.tv_clear_ok).performClick();
        TestSupport.waitFor("refused", () -> "预约未能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, stale.findViewById(R.id.ll6).getVisibility());

        // no appointment: neither the appointment and hall rows nor the cancel button
        EeaProgressDetailActivity plain = detail(application(2));
        assertEquals(View.GONE, plain.findViewById(R.id.ll6).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.ll7).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.eea_bt_cancle).getVisibility());
        // The status line is filled by a separate request after the screen opens, so it is
        // awaited.
        TestSupport.waitFor("status", () -> "证件已制作完成，可以领取".equals(EeaTabTest.shown(plain, R.id.eea_progress_item4)));

        // another ID card: the server finds nothing and the status stays empty
        GrogressBean.result other = application(0);
        // Only the ID card differs from entry 0, so the empty status shows that the status lookup
        // depends on it.
        other.setIdCard("370202199001010000");
        EeaProgressDetailActivity unknown = detail(other);
        // An empty status cannot be awaited, so the request is given half a second before checking
        // that nothing was filled in.
        TestSupport.settle(500);
        assertEquals("", EeaTabTest.shown(unknown, R.id.eea_progress_item4));
    }

    /** A city without halls shows the empty row. */
    @Test
    public void aCityWithoutHallsShowsTheEmptyRow() {
        // The city is chosen before the main screen is built, so the halls tab loads this city,
        // which has no halls on the replacement server.
        MyApplication.get().setChoiceCityCode("370600");
        MyApplication.get().setChoiceCityName("烟台");
        MainActivity main = EeaTesting.main(R.id.home_page_life);
        RecyclerView list = (RecyclerView) TestSupport.fragment(main, HollyFragment.class).getView().findViewById(R.id.can_content_view);
        TestSupport.settle(500);
        // The single item is the placeholder row that carries the no-data text.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("暂无数据", text(HallsTest.row(list, 0), R.id.home_msg_noData));
    }

    /** Without a position the route marks only the destination and says so. */
    @Test
    public void routeWithoutAPosition() {
        // Set before the activity is built, so its first location request already fails.
        System.setProperty("stub.location.fail", "true");
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class,
                new Intent().putExtra("lng", 120.3125).putExtra("lat", 36.0645)).setup().get();
        TestSupport.settle(100);
        assertEquals("定位失败，请检查定位服务是否开启", ShadowToast.getTextOfLatestToast());
        assertEquals("无法获取您的位置，地图上只标出目的地", ((TextView) route.findViewById(R.id.eea_route_info)).getText().toString());
        // A single child on the map is the one marker, placed at the lng and lat extras.
        assertEquals(1, ((MapView) route.findViewById(R.id.eea_route_map)).getChildCount());
    }

    /** The hall finder searches only with a position; a hall without a phone says so. */
    @Test
    public void hallFinderRules() {
        System.setProperty("stub.location.fail", "true");
        // With location failing, the finder opens through the router as usual but gets no position
        // to search from.
        GovFindActivity blind = HallFinderTest.openFinder();
        TestSupport.settle(500);
        assertEquals(0, HallFinderTest.markers(blind));
        assertEquals(false, blind.findViewById(R.id.location_filter).isClickable());

        // Clearing the property gives the next finder a position; the first finder stays without
        // one.
        System.clearProperty("stub.location.fail");
        GovFindActivity find = Robolectric.buildActivity(GovFindActivity.class).setup().get();
        HallFinderTest.waitMarkers(find, 2);
        ((EditText) find.findViewById(R.id.search_key)).setText("崂山");
        // Search text filters at once: neither of the two nearby halls matches, and only widening
        // the distance to row 4 brings in the one that does.
        HallFinderTest.waitMarkers(find, 0);
        HallFinderTest.filter(find, R.id.distance_filter, 4);
        HallFinderTest.waitMarkers(find, 1);
        ((MapView) find.findViewById(R.id.mapView)).getChildAt(0).performClick();
        // The card of the one remaining hall is open; with no phone, its call row toasts and
        // starts nothing.
        find.findViewById(R.id.hall_tel_rl).performClick();
        assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(find).getNextStartedActivity());
    }
}
