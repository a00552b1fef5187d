/*
 * Robolectric tests for the logged-in "my" tab. They cover its header with handlers, addresses and
 * appointments, the reloads after a profile edit or a logout, a reply that arrives after the
 * screen is gone, and the header entries that open web apps. The header is found through
 * TestSupport.header on the fragment's list. Values are waited for because the tab fills from
 * requests made after the tab is clicked. Account data is changed directly in Store, or through
 * TestSupport.login and guest, to see what the tab reloads.
 */
package com.caldanor.eea.eea;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.MainActivity;
import com.caldanor.eea.main.eea.EeaProgressDetailActivity;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.user.SettingActivity;
import com.caldanor.eea.main.user.UserInfoEditActivity;
import com.caldanor.eea.main.user.fragment.EeaLoginProgressAdapter;
import com.caldanor.eea.main.user.fragment.HomePageUserLoginEEAFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.caldanor.eea.TestSupport.PHONE;
import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab (HomePageUserLoginEEAFragment) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Runs before each test. The counts below (two handlers, two addresses, two appointments) are
     * checked against the data freshServer provides.
     */
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * The assertions read the list header that contains eea_user_iv_icon, not the list rows.
     */
    private static View header(MainActivity main) {
        HomePageUserLoginEEAFragment my = TestSupport.fragment(main, HomePageUserLoginEEAFragment.class);
        return TestSupport.header((ListView) my.getView().findViewById(R.id.can_content_view), R.id.eea_user_iv_icon);
    }

    /** Profile, handlers, addresses and appointments; reloads after a profile edit and a logout. */
    @Test
    public void dashboardShowsTheUserAndReloads() {
        // Logging in before the screen is built means the tab loads the logged-in account the
        // first time it is shown.
        TestSupport.login(PHONE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.home_page_my).performClick();
        // Lets the tab switch and start its first requests before the header is looked up.
        TestSupport.settle(100);
        View head = header(main);
        TestSupport.waitFor("handlers", () -> "2个办理人".equals(text(head, R.id.tv1_num)));
        TestSupport.waitFor("addresses", () -> "2个地址".equals(text(head, R.id.tv2_num)));
        TestSupport.waitFor("nickname", () -> "小王".equals(text(head, R.id.eea_user_tv_name)));
        assertEquals("小王", MyApplication.get().getNickName());
        assertEquals(View.VISIBLE, head.findViewById(R.id.eea_user_login).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.eea_user_unlogin).getVisibility());
        assertEquals("王小明", text(head, R.id.tv1_name));
        assertEquals("370202199005011234", text(head, R.id.tv1_idno));
        assertEquals("王小明", text(head, R.id.tv2_name));
        assertEquals("山东省青岛市市南区香港中路100号3单元501", text(head, R.id.tv2_address));
        assertEquals(PHONE, text(head, R.id.tv2_phone));

        // only the applications with an appointment
        ListView appointments = (ListView) head.findViewById(R.id.eea_lv);
        // Only two applications have an appointment, so two rows show and the no-reservation
        // placeholder stays hidden.
        TestSupport.waitFor("appointments", () -> appointments.getAdapter().getCount() == 2);
        assertEquals(View.GONE, head.findViewById(R.id.eea_user_rl_noreservation).getVisibility());
        View row = TestSupport.row(appointments, 1);
        assertEquals("内地居民往来港澳通行证", text(row, R.id.eea_progress_tv1));
        assertEquals("2027-01-15 14:00-15:00", text(row, R.id.eea_progress_tv2));
        assertEquals("青岛市民中心出入境服务窗口", text(row, R.id.eea_progress_tv3));

        // an appointment opens its detail, which closes itself once cancelled
        row.findViewById(R.id.eea_progress_item_ll).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The comefrom extra tells the detail it was opened from EeaLoginProgressAdapter.
        assertEquals(EeaLoginProgressAdapter.class.getSimpleName(), open.getStringExtra("comefrom"));
        EeaProgressDetailActivity detail = Robolectric.buildActivity(EeaProgressDetailActivity.class, open).setup().get();
        // Cancel asks for confirmation in a popup. Confirming makes the detail finish itself with
        // a toast, and one fewer appointment remains, which the tab shows after its next reload.
        detail.findViewById(R.id.eea_bt_cancle).performClick();
        EeaTabTest.popup(detail).findViewById(R.id.tv_clear_ok).performClick();
        TestSupport.waitFor("cancel", () -> detail.isFinishing());
        assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());

        // settings icon; the avatar edits the profile, and its result reloads the tab
        TestSupport.fragment(main, HomePageUserLoginEEAFragment.class).getView()
                .findViewById(R.id.iv_fragment_topbar_msg).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        head.findViewById(R.id.eea_user_iv_icon).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The nickname is changed directly in the store. The new name can only appear if result
        // code 202 from the edit screen makes the tab fetch the profile again.
        Store.get().accounts.get(PHONE).nickName = "王同学";
        shadowOf(main).receiveResult(edit, 202, null);
        TestSupport.waitFor("edited profile", () -> "王同学".equals(text(head, R.id.eea_user_tv_name)));
        TestSupport.waitFor("one appointment left", () -> appointments.getAdapter().getCount() == 1);

        // logged out elsewhere: the next resume shows the logged-out tab
        TestSupport.guest();
        screen.pause().resume();
        TestSupport.waitFor("logged out", () -> head.findViewById(R.id.eea_user_unlogin).getVisibility() == View.VISIBLE);
        assertEquals("未登录", text(head, R.id.eea_user_tv_name));
        assertEquals(View.GONE, head.findViewById(R.id.eea_user_login).getVisibility());
        TestSupport.waitFor("no appointments", () -> head.findViewById(R.id.eea_user_rl_noreservation).getVisibility() == View.VISIBLE);
    }

    /** The profile's reply after the screen has closed is still kept. */
    @Test
    public void aReplyAfterTheScreenClosesIsKept() {
        TestSupport.login(PHONE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.home_page_my).performClick();
        // Runs the click's pending work so the requests start, then destroys the screen before
        // their replies arrive.
        ShadowLooper.idleMainLooper();
        screen.pause().stop().destroy();
        // The nickname still reaches MyApplication after the screen is destroyed. The final settle
        // gives any remaining callbacks time to run against the destroyed screen.
        TestSupport.waitFor("nickname", () -> "小王".equals(MyApplication.get().getNickName()));
        TestSupport.settle(300);
    }

    /**
     * Shared by the three entry tests. Clicking an entry in the header must start HyAppActivity
     * with the given url and title, and that page's WebView must load the same url.
     */
    private static void opensPage(int entry, String url, String name) {
        TestSupport.login(PHONE);
        MainActivity main = EeaTesting.main(R.id.home_page_my);
        header(main).findViewById(entry).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HyAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("url"));
        assertEquals(name, open.getStringExtra("name"));
        HyAppActivity page = Robolectric.buildActivity(HyAppActivity.class, open).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.life_detail_webview)).getLastLoadedUrl());
    }

    /** Handler information opens its web app. */
    @Test
    public void handlersOpenTheirPage() {
        opensPage(R.id.ll1, "http://www.icity.example/eea/apps/baseInfo/index.html", "办理人信息");
    }

    /** Mailing addresses open their web app. */
    @Test
    public void addressesOpenTheirPage() {
        opensPage(R.id.ll2, "http://www.icity.example/eea/apps/addressInfo/index.html", "地址信息");
    }

    /** Progress query opens its web app. */
    @Test
    public void progressOpensItsPage() {
        opensPage(R.id.ll3, "http://www.icity.example/eea/apps/progress/index.html", "进度查询");
    }
}
