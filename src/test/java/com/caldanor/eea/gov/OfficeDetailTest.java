/*
 * Tests the office and hall detail screen and the business-progress lookup under Robolectric, with
 * the user's location fixed before each test. The detail helper opens HallDetailActivity with an
 * id and a type, then waits until a title is shown. The tests check the fields shown, dialling,
 * navigation, the missing-phone case, the hall-only favourite and share actions, and progress
 * records looked up by phone number.
 */
package com.caldanor.eea.gov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.government.GovernmentProgressActivity;
import com.caldanor.eea.main.government.HallDetailActivity;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.caldanor.eea.main.user.LoginActivity;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.EeaApi;
import stubserver.GovApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An office's or a hall's detail (HallDetailActivity) and business progress by phone. */
@RunWith(RobolectricTestRunner.class)
public class OfficeDetailTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // The location is stored as floats. The test below converts these floats to doubles
        // through String.valueOf, so the expected distance is computed from the printed values
        // (36.0671, 120.3826). Widening the floats directly would give slightly different doubles.
        MyApplication.get().setUserinfoLat(36.0671f);
        MyApplication.get().setUserinfoLng(120.3826f);
    }

    /**
     * The type extra chooses between the office ("gov") and the hall ("hall") versions of the
     * screen. The wait ends once the title text is non-empty.
     */
    private static HallDetailActivity detail(String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        HallDetailActivity a = GovTesting.open(HallDetailActivity.class, intent);
        TestSupport.waitFor("detail", () -> TestSupport.text(a, R.id.hall_detail_title).length() > 0);
        return a;
    }

    @Test
    public void officeShowsPlaceHoursAndCallsAndNavigates() {
        HallDetailActivity a = detail("O1", "gov");
        assertEquals("青岛市公安局出入境管理局", TestSupport.text(a, R.id.hall_detail_title));
        // The expected distance comes from EeaApi.distanceText, using office "O1" and the same
        // location set in setUp. The test only checks that it ends in "m" and that the screen
        // shows exactly this text.
        String distance = EeaApi.distanceText(GovApi.office("O1"), Double.parseDouble(String.valueOf(36.0671f)),
                Double.parseDouble(String.valueOf(120.3826f)));
        assertTrue(distance.endsWith("m"));
        assertEquals(distance, TestSupport.text(a, R.id.hall_detail_distance));
        assertEquals("青岛市市南区香港中路29号出入境管理局一楼", TestSupport.text(a, R.id.hall_detail_address));
        assertEquals("0532-66573250", TestSupport.text(a, R.id.hall_detail_phone));
        assertEquals("工作日：09:00-17:00", TestSupport.text(a, R.id.hall_detail_time));
        assertEquals("周六：09:00-12:00", TestSupport.text(a, R.id.hall_detail_time2));
        // For an office, the third hours row and the favourite button are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.hall_detail_time3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.hall_detail_collection).getVisibility());

        a.findViewById(R.id.hall_detail_tel).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the number exactly as shown, dash included.
        assertEquals(Uri.parse("tel:0532-66573250"), dial.getData());
        a.findViewById(R.id.hall_detail_navi).performClick();
        Intent route = TestSupport.started(a, RouteActivity.class);
        // Navigation passes the office's own coordinates, 36.069 and 120.381, not the user's.
        assertEquals(36.069, route.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(120.381, route.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void officeWithoutPhoneSaysSo() {
        // Office "O4" has no phone. The phone field shows the no-phone message, and a tap on call
        // shows it as a toast and starts nothing.
        HallDetailActivity a = detail("O4", "gov");
        assertEquals(a.getString(R.string.msg_no_phone), TestSupport.text(a, R.id.hall_detail_phone));
        a.findViewById(R.id.hall_detail_tel).performClick();
        assertEquals(a.getString(R.string.msg_no_phone), TestSupport.toast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void hallFavouriteAsksLoginThenTogglesAndShares() {
        TestSupport.guest();
        // Hall "370201" shows the favourite button, with the not-yet-collected label.
        HallDetailActivity a = detail("370201", "hall");
        assertEquals("青岛市公安局出入境管理局接待大厅", TestSupport.text(a, R.id.hall_detail_title));
        View collect = a.findViewById(R.id.hall_detail_collection);
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals(a.getString(R.string.bt_collect), TestSupport.text(a, R.id.hall_detail_collection_tv));
        collect.performClick();
        // A guest's tap goes to LoginActivity, with "comefrom" naming HallDetailActivity.
        assertEquals(HallDetailActivity.class.getName(), TestSupport.started(a, LoginActivity.class).getStringExtra("comefrom"));

        TestSupport.login(TestSupport.PHONE);
        // Once logged in, the button toggles. The tag goes 1 then 0, Store gains and then loses
        // the favourite, and both the toast and the label change each time.
        collect.performClick();
        TestSupport.waitFor("favourite", () -> Integer.valueOf(1).equals(collect.getTag()));
        assertTrue(Store.get().has("favorite", "hall", "370201", TestSupport.PHONE));
        assertEquals(a.getString(R.string.collect_success), TestSupport.toast());
        assertEquals(a.getString(R.string.bt_collected), TestSupport.text(a, R.id.hall_detail_collection_tv));
        collect.performClick();
        TestSupport.waitFor("favourite undone", () -> Integer.valueOf(0).equals(collect.getTag()));
        assertFalse(Store.get().has("favorite", "hall", "370201", TestSupport.PHONE));
        assertEquals(a.getString(R.string.collect_cancle), TestSupport.toast());

        // share: QQ gets the hall's share page; WeChat is not installed here
        Tencent.getShareRequests().clear();
        a.findViewById(R.id.hall_detail_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // On this screen the popup hides the email, SMS and copy rows.
        for (int row : new int[]{R.id.detail_share_email, R.id.detail_share_sms, R.id.detail_share_copy}) {
            assertEquals(View.GONE, popup.getContentView().findViewById(row).getVisibility());
        }
        popup.getContentView().findViewById(R.id.detail_share_qq_friends_ll).performClick();
        TestSupport.waitFor("share answer", () -> a.getString(R.string.share_success).equals(TestSupport.toast()));
        Bundle shared = Tencent.getShareRequests().get(0);
        // The share request carries the hall's share page with its id as the target URL, and the
        // hall's name as the title.
        assertEquals("https://www.service.example/eea/s/app/gov/govDetails-hall-share.html?id=370201", shared.getString("targetUrl"));
        assertEquals("青岛市公安局出入境管理局接待大厅", shared.getString("title"));
        // The share button is tapped again before the second row. The earlier popup's content view
        // is used for that tap.
        a.findViewById(R.id.hall_detail_share).performClick();
        popup.getContentView().findViewById(R.id.detail_share_wx_friends_ll).performClick();
        assertEquals(a.getString(R.string.weixin_not_unstall), TestSupport.toast());
    }

    private static GovernmentProgressActivity progress(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovernmentProgressActivity.class);
        // The phone number is passed as the "progressNumber" extra.
        intent.putExtra("progressNumber", phone);
        return GovTesting.open(GovernmentProgressActivity.class, intent);
    }

    @Test
    public void progressListsCoursesOrSaysNone() {
        GovernmentProgressActivity a = progress(TestSupport.PHONE);
        ListView list = (ListView) a.findViewById(R.id.lv_gov_progress_query);
        // The test phone has two records.
        TestSupport.waitFor("records", () -> list.getAdapter().getCount() == 2);
        View row = TestSupport.adapter(list).getView(0, null, list);
        assertEquals("普通护照首次申领", ((TextView) row.findViewById(R.id.tv_gov_progress_title)).getText().toString());
        assertEquals("7个工作日", ((TextView) row.findViewById(R.id.gov_progress_time)).getText().toString());
        assertEquals("预计2024-05-10前办结", ((TextView) row.findViewById(R.id.tv_gov_finish_time)).getText().toString());
        android.view.ViewGroup steps = (android.view.ViewGroup) row.findViewById(R.id.gov_progress_people);
        // Row 0 has three step children. Child 1 carries a step type and a person's name.
        assertEquals(3, steps.getChildCount());
        assertEquals("审核: ", ((TextView) steps.getChildAt(1).findViewById(R.id.tv_gov_progress_people_type)).getText().toString());
        assertEquals("张警官", ((TextView) steps.getChildAt(1).findViewById(R.id.tv_gov_progress_people_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progress_no_data).getVisibility());

        // For a number with no records, the no-data view is shown and the list's adapter has zero
        // rows.
        GovernmentProgressActivity none = progress("13900000000");
        TestSupport.waitFor("no data", () -> none.findViewById(R.id.progress_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_gov_progress_query)).getAdapter().getCount());
    }
}
