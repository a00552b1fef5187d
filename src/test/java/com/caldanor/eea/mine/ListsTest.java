/*
 * Opens each of the user's list activities directly with finsh=mine, the extra the user centre
 * passes. The tests check the rows, paging, the empty view and the screens a row opens. setUp
 * resets the server and logs in the test phone, and each test stores its favourites before the
 * activity is built. open builds and runs the activity through resume in one call. list and count
 * read the ListView, and count leaves out footers so that only data rows are measured.
 */
package com.caldanor.eea.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.government.ConsultDetailActivity;
import com.caldanor.eea.main.government.HallDetailActivity;
import com.caldanor.eea.main.user.MyCollectionConsultActivity;
import com.caldanor.eea.main.user.MyCollectionGovActivity;
import com.caldanor.eea.main.user.MyCollectionNewsActivity;
import com.caldanor.eea.main.user.MyConsultActivity;
import com.caldanor.eea.main.user.MyHallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static com.caldanor.eea.TestSupport.PHONE;
import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's lists, opened as the user centre opens them (finsh=mine). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // Every list here belongs to a logged-in user, so login happens in setUp, before each test
        // stores its own data.
        TestSupport.login(PHONE);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // The intent targets the application context and carries only finsh=mine, the same extra
        // the user centre sends.
        Intent in = new Intent(MyApplication.get(), screen);
        in.putExtra("finsh", "mine");
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views exist when this returns.
        return Robolectric.buildActivity(screen, in).setup().get();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.can_content_view);
    }

    /** Items in the list's own adapter (the footer not counted). */
    static int count(Activity a) {
        // With a load-more footer attached, 12 rows show as 13 in the adapter; subtracting the
        // footer count gives 12.
        return list(a).getAdapter().getCount() - list(a).getFooterViewsCount();
    }

    @Test
    public void favouriteGuidesShowTheUserAndOpenTheGuide() {
        // Guides 4 and 1 are favourited in that order, yet the first row shown below is expected
        // to be guide 1.
        Store.get().mark("favorite", "gov", "4", PHONE, true);
        Store.get().mark("favorite", "gov", "1", PHONE, true);
        MyCollectionGovActivity screen = open(MyCollectionGovActivity.class);
        View root = screen.getWindow().getDecorView();
        TestSupport.waitFor("user", () -> "小王".equals(text(root, R.id.my_collection_gov_name)));
        TestSupport.waitFor("weather", () -> text(root, R.id.tv_user_fragment_topbar_tmp).endsWith("℃"));
        TestSupport.waitFor("guides", () -> count(screen) == 2);
        View first = TestSupport.row(list(screen), 0);
        assertEquals("普通护照首次申领", text(first, R.id.gov_list_right_title));
        first.performClick();
        Intent guide = TestSupport.started(screen, NewsActivity.class);
        // Guides also open in NewsActivity, told apart by type=gov and a guide detail address.
        assertEquals("gov", guide.getStringExtra("type"));
        assertEquals("1", guide.getStringExtra("id"));
        assertEquals("https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=1", guide.getStringExtra("loadUrl"));

        // the close icon leaves with 201, so the user centre reloads its counts
        screen.findViewById(R.id.tv_user_fragment_topbar_left).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(201, shadowOf(screen).getResultCode());
    }

    @Test
    public void favouriteNewsComeInPagesNewestFirst() {
        // Fourteen favourites are more than one page, so 12 arrive first and the other 2 come with
        // load more.
        for (int id = 1; id <= 14; id++) Store.get().mark("favorite", "news", String.valueOf(id), PHONE, true);
        MyCollectionNewsActivity screen = open(MyCollectionNewsActivity.class);
        TestSupport.waitFor("first page", () -> count(screen) == 12);
        assertEquals("青岛出入境接待大厅5月起延长周末办公时间", text(TestSupport.row(list(screen), 0), R.id.home_msg_news_day_item_title));
        // onLoadMore is called directly instead of scrolling to the footer.
        screen.onLoadMore();
        TestSupport.waitFor("second page", () -> count(screen) == 14);
        // Index 13 is the fourteenth and last row, the final item of the second page.
        View last = TestSupport.row(list(screen), 13);
        assertEquals("警惕冒充出入境工作人员的电信诈骗", text(last, R.id.home_msg_news_day_item_title));

        // a row opens the news as one of mine
        last.performClick();
        Intent news = TestSupport.started(screen, NewsActivity.class);
        assertEquals("14", news.getStringExtra("id"));
        // A news item opened from this list carries finsh=mine onward.
        assertEquals("mine", news.getStringExtra("finsh"));

        // un-favourited elsewhere: a refresh starts again from page 1
        Store.get().mark("favorite", "news", "1", PHONE, false);
        // Once news 1 is unmarked, 13 favourites remain. The list shows 12 rather than 13, so the
        // refresh replaced the loaded pages instead of adding to them. A new title heads the list,
        // so the former first row was news 1.
        screen.onRefresh();
        TestSupport.waitFor("reloaded", () -> count(screen) == 12
                && "港澳台通行证电子签注可在自助机办理".equals(text(TestSupport.row(list(screen), 0), R.id.home_msg_news_day_item_title)));
    }

    @Test
    public void bothConsultEntriesListTheUsersOwnQuestions() {
        // The same assertions run against both consult screens, which must show the same seven
        // questions.
        for (Class<? extends Activity> type : new Class[]{MyConsultActivity.class, MyCollectionConsultActivity.class}) {
            Activity screen = open(type);
            // No consults are stored in this test, so the seven come from the server's data for
            // the test phone.
            TestSupport.waitFor("consults", () -> count(screen) == 7);
            View newest = TestSupport.row(list(screen), 0);
            assertEquals("外国人临时住宿登记在哪里办", text(newest, R.id.consult_complain_item_title));
            // The tap goes through the list's own item-click path at position 0 rather than
            // through a click on the row view.
            list(screen).performItemClick(newest, 0, 0);
            Intent detail = TestSupport.started(screen, ConsultDetailActivity.class);
            // The newest question is id 13 and opens as type consults.
            assertEquals("13", detail.getStringExtra("consultId"));
            assertEquals("consults", detail.getStringExtra("type"));
        }
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        // Creates and logs in a new account with nothing saved, replacing the setUp login, so
        // every list for it is empty.
        Store.get().account("13800000009");
        TestSupport.login("13800000009");
        MyConsultActivity screen = open(MyConsultActivity.class);
        // The container gains a second child, the empty view, once the empty reply is handled. The
        // wait ends when the child count reaches 2.
        TestSupport.waitFor("empty view", () -> ((android.view.ViewGroup) screen.findViewById(R.id.comment_list_ll)).getChildCount() == 2);
        assertEquals(0, count(screen));
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) screen.findViewById(R.id.comment_list_ll)).getChildAt(1).getVisibility());
    }

    @Test
    public void favouriteHallsShowDistanceAndOpenTheHall() {
        // The user's position is set before the screen opens, so each hall row can show its
        // distance from the user.
        MyApplication.get().setUserinfoLat(36.0671f);
        MyApplication.get().setUserinfoLng(120.3826f);
        Store.get().mark("favorite", "hall", "370204", PHONE, true);
        Store.get().mark("favorite", "hall", "370202", PHONE, true);
        MyHallActivity screen = open(MyHallActivity.class);
        TestSupport.waitFor("halls", () -> count(screen) == 2);
        View near = TestSupport.row(list(screen), 0);
        // Hall 370202 is expected in the first row even though it was marked second.
        assertEquals("青岛市民中心出入境服务窗口", text(near, R.id.hall_detail_title));
        // The distance must be digits with an optional decimal point followed by m or km, for
        // example 850m or 2.3km.
        assertTrue(text(near, R.id.hall_detail_distance).matches("[\\d.]+k?m"));
        near.findViewById(R.id.hall_detail_rl).performClick();
        Intent hall = TestSupport.started(screen, HallDetailActivity.class);
        assertEquals("370202", hall.getStringExtra("id"));
        assertEquals("hall", hall.getStringExtra("type"));
        assertEquals("mine", hall.getStringExtra("finsh"));
    }
}
