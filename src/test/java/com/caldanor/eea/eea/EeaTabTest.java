/*
 * Drives the exit-entry tab of the main screen and the progress detail screen against the
 * replacement server. Header images start a web app screen by intent, and the tests build that
 * screen from the recorded intent themselves. The seed account's four applications fill the tab's
 * list; pull to refresh, a city change and a cancelled appointment each change the server's data,
 * which the list must show after reloading. Unread messages go through the local database helper
 * and a broadcast that swaps the top bar icon.
 */
package com.caldanor.eea.eea;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.Notice;
import com.caldanor.eea.base.data.IDBHelper;
import com.caldanor.eea.main.common.MainActivity;
import com.caldanor.eea.main.common.MessageListActivity;
import com.caldanor.eea.main.eea.EeaFragment;
import com.caldanor.eea.main.eea.EeaProgressDetailActivity;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.user.fragment.GrogressBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.EeaApi;

import static com.caldanor.eea.TestSupport.PHONE;
import static com.caldanor.eea.eea.EeaTesting.res;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exit-entry tab (EeaFragment) of the main screen and the progress detail. */
@RunWith(RobolectricTestRunner.class)
public class EeaTabTest {

    @Before
    public void setUp() {
        // A fresh server per test undoes the progress entries other tests add or change.
        TestSupport.freshServer();
    }

    private static View header(MainActivity main, int id) {
        // All controls asserted on this tab sit in headers of its content list; the id picks the
        // header that holds that control.
        return TestSupport.header((ListView) main.eeaFragment.getView().findViewById(R.id.can_content_view), id);
    }

    /** Clicks a header image of the tab and opens the web app it asks for, as the system would. */
    private static HyAppActivity openWebApp(MainActivity main, int image, String url, String name) {
        header(main, image).findViewById(image).performClick();
        // The launch is only recorded, so its extras are checked and the same intent then builds
        // the HyAppActivity, which loads the url extra.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HyAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("url"));
        assertEquals(name, open.getStringExtra("name"));
        return Robolectric.buildActivity(HyAppActivity.class, open).setup().get();
    }

    /** 证件申请 opens the apply page from the server and hands it the user when it has loaded. */
    @Test
    public void applyOpensTheApplyPageAndHandsItTheUser() throws Exception {
        TestSupport.login(PHONE);
        MainActivity main = EeaTesting.main(R.id.home_page_gov);
        String url = "http://www.eea-portal.example/eea/apps/apply/index.html";
        HyAppActivity app = openWebApp(main, R.id.iv1, url, "证件申请");
        WebView web = (WebView) app.findViewById(R.id.life_detail_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Fetches the page over HTTP from the replacement server, showing that the url is served
        // there and that the page defines bridgeToWeb for the handover.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("<title>证件申请</title>"));
        assertTrue(page.contains("function bridgeToWeb"));

        // The shadow WebView only records loads, so the page-finished callback is called by hand;
        // the screen answers by loading a javascript: url that calls bridgeToWeb with the user as
        // JSON.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String handed = shadowOf(web).getLastLoadedUrl();
        assertTrue(handed, handed.startsWith("javascript:bridgeToWeb('{"));
        assertTrue(handed.contains("\"phone\":\"" + PHONE + "\""));
        // The token is read back from the application, where login stored it, so it matches
        // whatever session the server issued.
        assertTrue(handed.contains("\"token\":\"" + MyApplication.get().getAccessToken() + "\""));
    }

    /** 双向速递 opens the renew page. */
    @Test
    public void expressOpensTheRenewPage() {
        MainActivity main = EeaTesting.main(R.id.home_page_gov);
        // No login comes first here, and the image still opens its page.
        HyAppActivity app = openWebApp(main, R.id.iv2, "http://www.eea-portal.example/eea/apps/renew/index.html", "双向速递");
        assertEquals("http://www.eea-portal.example/eea/apps/renew/index.html",
                shadowOf((WebView) app.findViewById(R.id.life_detail_webview)).getLastLoadedUrl());
    }

    /** The user's applications with their icons; pull to refresh, a city change and the message icon. */
    @Test
    public void listsMyApplicationsRefreshesAndShowsUnreadMessages() throws Exception {
        // the helper is a process-wide singleton: let this test's app open its own database
        java.lang.reflect.Field db = IDBHelper.class.getDeclaredField("instance");
        // setAccessible lets the private static field be written; null is a valid target because
        // the field is static.
        db.setAccessible(true);
        db.set(null, null);
        TestSupport.login(PHONE);
        MainActivity main = EeaTesting.main(R.id.home_page_gov);
        EeaFragment eea = main.eeaFragment;
        View head = header(main, R.id.eea_lv);
        ListView list = (ListView) head.findViewById(R.id.eea_lv);
        // The list fills from the progress answer, so the seed account's four applications are
        // awaited before any row is read.
        TestSupport.waitFor("applications", () -> list.getAdapter().getCount() == 4);
        assertEquals(View.GONE, head.findViewById(R.id.iv3).getVisibility());
        assertEquals(View.VISIBLE, head.findViewById(R.id.eea_ll_login).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.eea_ll_login_iv).getVisibility());
        // Expected icons in row order; each row's name text carries its icon as the left compound
        // drawable, index 0, compared by the resource it came from.
        int[] icons = {R.drawable.eea_progress_2, R.drawable.eea_progress_1, R.drawable.eea_progress_3, R.drawable.eea_progress_4};
        for (int i = 0; i < 4; i++) {
            TextView name = (TextView) TestSupport.row(list, i).findViewById(R.id.eea_progress_tv1);
            assertEquals(icons[i], res(name.getCompoundDrawables()[0]));
        }
        assertEquals("普通护照", TestSupport.text(TestSupport.row(list, 0), R.id.eea_progress_tv1));

        // pull to refresh shows what the server has now
        EeaApi.progress().add(item("Q3702002026121501", "普通护照"));
        // onRefresh is called directly instead of through a pull gesture; it must ask the server
        // again for the added item to make five rows.
        eea.onRefresh();
        TestSupport.waitFor("refreshed list", () -> list.getAdapter().getCount() == 5);

        // choosing another city in the picker reloads the list
        EeaApi.progress().add(item("Q3702002026121502", "内地居民往来港澳通行证"));
        TextView city = (TextView) eea.getView().findViewById(R.id.tv_fragment_topbar_left);
        // Tapping the city name in the top bar opens the city picker list.
        city.performClick();
        ExpandableListView cities = (ExpandableListView) eea.getView().findViewById(R.id.home_page_gov_city_list);
        TestSupport.waitFor("city picker", () -> cities.getVisibility() == View.VISIBLE);
        // Group 0, child 0 of the picker is built straight from its adapter; it holds a grid of
        // cities, and item 1 of that grid is clicked.
        View open = cities.getExpandableListAdapter().getChildView(0, 0, true, null, cities);
        GridView grid = (GridView) open.findViewById(R.id.expand_city_item);
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("济南", city.getText().toString());
        // The tab stores the new city code and name before reloading, and the reload picks up the
        // second added item, making six rows.
        assertEquals("370100", MyApplication.get().getCityCode());
        TestSupport.waitFor("list after the city change", () -> list.getAdapter().getCount() == 6);

        // an unread message turns the message icon; the icon opens the message centre
        ImageView msg = (ImageView) eea.getView().findViewById(R.id.iv_fragment_topbar_msg);
        assertEquals(R.drawable.msg_icon, res(msg.getDrawable()));
        // A notice for this phone with isread "0" is unread; writing it through the database
        // helper changes nothing on screen until the broadcast.
        Notice notice = new Notice();
        notice.setMsgid("m1");
        notice.setType("gov");
        notice.setOpen("news");
        notice.setIsread("0");
        notice.setPhone(PHONE);
        notice.getValue().setTitle("办证提醒");
        IDBHelper.getDbHelperIntance(main).open().upDateDB(notice);
        // This broadcast action makes the tab recount unread messages; settle lets the receiver
        // run before the icon is read.
        main.sendBroadcast(new Intent("action.msg.updateUI"));
        TestSupport.settle(50);
        assertEquals(R.drawable.msg_icon_num, res(msg.getDrawable()));
        msg.performClick();
        assertEquals(MessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static JSONObject item(String taskCode, String codeName) {
        // Builds a progress entry in the replacement server's field names for the given task code
        // and document name, with no appointment day, time or hall.
        JSONObject o = new JSONObject();
        o.put("phone", PHONE);
        o.put("type", "1");
        o.put("codeName", codeName);
        o.put("taskCode", taskCode);
        o.put("name", "王小明");
        o.put("idCard", "370202199005011234");
        o.put("applyStatus", "已提交");
        o.put("proStatus", "已提交");
        o.put("acceptDay", "");
        o.put("acceptStartToEndTime", "");
        o.put("hallName", "");
        return o;
    }

    /** The popup a screen shows last (the confirm popup). */
    static View popup(android.app.Activity a) {
        // The shadow window manager lists added windows in order, so the most recently shown popup
        // is the last entry.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** The detail by type, and cancelling an appointment, which the list then shows as gone. */
    @Test
    public void detailShowsProgressAndCancelsTheAppointment() {
        TestSupport.login(PHONE);
        MainActivity main = EeaTesting.main(R.id.home_page_gov);
        ListView list = (ListView) header(main, R.id.eea_lv).findViewById(R.id.eea_lv);
        TestSupport.waitFor("applications", () -> list.getAdapter().getCount() == 4);

        // an express service (type 2) asks the express progress
        TestSupport.row(list, 3).findViewById(R.id.eea_progress_item_ll).performClick();
        // Row 3 is the express service; its detail screen is built from the intent the row click
        // recorded.
        Intent express = shadowOf(main).getNextStartedActivity();
        EeaProgressDetailActivity expressDetail = Robolectric.buildActivity(EeaProgressDetailActivity.class, express).setup().get();
        TestSupport.waitFor("express status", () -> "证件已通过邮政寄出".equals(shown(expressDetail, R.id.eea_progress_item4)));
        assertEquals(View.GONE, expressDetail.findViewById(R.id.eea_bt_cancle).getVisibility());
        assertEquals(View.GONE, expressDetail.findViewById(R.id.ll6).getVisibility());

        // a passport application with an appointment
        TestSupport.row(list, 0).findViewById(R.id.eea_progress_item_ll).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EeaProgressDetailActivity.class.getName(), open.getComponent().getClassName());
        EeaProgressDetailActivity detail = Robolectric.buildActivity(EeaProgressDetailActivity.class, open).setup().get();
        // The fields from the bean show at once; only the status line in item4 waits on the
        // network.
        assertEquals("进度详情", shown(detail, R.id.tv_common_title));
        assertEquals("Q3702002026120101", shown(detail, R.id.eea_progress_item1));
        assertEquals("王小明", shown(detail, R.id.eea_progress_item2));
        assertEquals("普通护照", shown(detail, R.id.eea_progress_item3));
        assertEquals("2027-01-08 09:00-10:00", shown(detail, R.id.eea_progress_item6));
        assertEquals("青岛市公安局出入境管理局接待大厅", shown(detail, R.id.eea_progress_item7));
        TestSupport.waitFor("status", () -> "已受理，等待审批".equals(shown(detail, R.id.eea_progress_item4)));

        // The confirm popup's text is checked before its OK button sends the cancel request.
        detail.findViewById(R.id.eea_bt_cancle).performClick();
        View confirm = popup(detail);
        assertEquals("确定要取消这次预约吗？", TestSupport.text(confirm, R.id.tv_clear));
        confirm.findViewById(R.id.tv_clear_ok).performClick();
        TestSupport.waitFor("cancelled", () -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.eea_bt_cancle).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll6).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll7).getVisibility());
        // The screen updates itself in place after cancelling instead of closing.
        assertFalse(detail.isFinishing());

        // the server cancelled it: the refreshed list shows the application without its appointment
        main.eeaFragment.onRefresh();
        // Waiting until the first row's appointment day is empty shows that the list was reloaded
        // from the server's changed entry.
        TestSupport.waitFor("refreshed", () -> "".equals(((GrogressBean.result) list.getAdapter().getItem(0)).getAcceptDay()));
        GrogressBean.result first = (GrogressBean.result) list.getAdapter().getItem(0);
        assertEquals("", first.getHallName());
        assertEquals("预约已取消", first.getApplyStatus());
        // Cancelling changes the entry but keeps it, so the count stays at four.
        assertEquals(4, list.getAdapter().getCount());
    }

    static String shown(android.app.Activity a, int id) {
        // Also used by EeaRulesTest to read a TextView's text on any screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
