/*
 * Drives the user-centre fragment under Robolectric, hosted in a bare FragmentActivity, and checks
 * what it shows and which screens its taps start. setUp resets the server before each test. Each
 * test then sets up favourites, comments or a login before the fragment is created, so its first
 * requests already see that data. The header and cell helpers reach views inside the list header
 * and inside the pages of an app pager, and TestSupport.started reads the intent a tap launched
 * from the host. The tests cover the guest view, the logged-in view, the switch to the user panels
 * on resume after a login, the count reload on result 201, and replies that arrive after the
 * screen is destroyed.
 */
package com.caldanor.eea.mine;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.user.AddAppActivity;
import com.caldanor.eea.main.user.LoginActivity;
import com.caldanor.eea.main.user.MyCollectionConsultActivity;
import com.caldanor.eea.main.user.MyCollectionGovActivity;
import com.caldanor.eea.main.user.MyCollectionNewsActivity;
import com.caldanor.eea.main.user.MyCommentActivity;
import com.caldanor.eea.main.user.MyConsultActivity;
import com.caldanor.eea.main.user.MyHallActivity;
import com.caldanor.eea.main.user.SettingActivity;
import com.caldanor.eea.main.user.bean.UserInfoBean;
import com.caldanor.eea.main.user.fragment.HomePageUserLoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.NewsApi;
import stubserver.Store;

import static com.caldanor.eea.TestSupport.PHONE;
import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older user centre (HomePageUserLoginFragment, hosted as its tab would be). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        // Runs before every test so that favourites and comments stored by one test never show up
        // in the counts of another.
        TestSupport.freshServer();
    }

    /**
     * Most of the user centre lives in a header view of the fragment's list, so lookups go through
     * that header rather than the fragment root. The fragment must already be attached, or
     * getView() returns null.
     */
    static View header(HomePageUserLoginFragment f) {
        return TestSupport.header((ListView) f.getView().findViewById(R.id.can_content_view), R.id.user_login_sc);
    }

    /** Cell i of page p of an app pager. */
    static View cell(ViewPager pager, int p, int i) {
        // Asks the pager's adapter to build page p directly, so a cell can be read without
        // scrolling the pager. The cell itself comes from the page's grid adapter, with no
        // recycled view passed in.
        View page = (View) pager.getAdapter().instantiateItem(pager, p);
        GridView grid = (GridView) page.findViewById(R.id.gridview);
        return grid.getAdapter().getView(i, null, grid);
    }

    @Test
    public void guestSeesWeatherRecommendedAppsAndHotNews() {
        // Guest state is set before the fragment is created, so its first load takes the
        // logged-out path.
        TestSupport.guest();
        HomePageUserLoginFragment f = new HomePageUserLoginFragment();
        FragmentActivity host = MineTesting.host(f);
        View head = header(f);

        // the city's weather: the month's range and an icon the server names
        TestSupport.waitFor("weather", () -> text(f.getView(), R.id.tv_user_fragment_topbar_tmp).matches("-?\\d+~-?\\d+℃"));
        // Robolectric records which drawable resource an image was made from. Any of the five
        // weather icons passes, since the test does not fix which condition the server reports.
        int icon = shadowOf(((ImageView) f.getView().findViewById(R.id.iv_user_fragment_topbar_weather)).getDrawable()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.weather_sunny, R.drawable.weather_cloudy, R.drawable.weather_overcast,
                R.drawable.weather_rain, R.drawable.weather_snow).contains(icon));

        // logged-out panels only
        assertEquals(View.VISIBLE, head.findViewById(R.id.user_unLogin_rl).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.user_login_rl).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.user_login_bottom).getVisibility());

        // the city's five recommended apps on one page (no dots); a tap opens the app
        ViewPager apps = (ViewPager) head.findViewById(R.id.rec_items_pager);
        // The pager gets its adapter only once the apps reply has been handled, so the wait is on
        // the adapter rather than on the pager view.
        TestSupport.waitFor("recommended apps", () -> apps.getAdapter() != null);
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals(View.GONE, head.findViewById(R.id.rec_items_indicater).getVisibility());
        assertEquals("证件申请", text(cell(apps, 0, 0), R.id.tv_common_grid_item));
        assertEquals("找大厅", text(cell(apps, 0, 3), R.id.tv_common_grid_item));
        // Index 5 is the sixth cell. The page holds more cells than the five apps, and the spare
        // cell's label is expected to be hidden rather than shown empty.
        assertEquals(View.GONE, cell(apps, 0, 5).findViewById(R.id.tv_common_grid_item).getVisibility());
        cell(apps, 0, 0).performClick();
        Intent app = TestSupport.started(host, HyAppActivity.class);
        // The web app opens with the address that the first recommended app carries, passed as the
        // url extra.
        assertEquals("http://www.eea-portal.example/eea/apps/apply/index.html", app.getStringExtra("url"));

        // the ten hottest news of the city, hottest first; a row opens the news
        ListView news = (ListView) head.findViewById(R.id.user_unlogin_hot_news_listview);
        TestSupport.waitFor("hot news", () -> news.getAdapter().getCount() == 10);
        View first = news.getAdapter().getView(0, null, news);
        assertEquals("护照办理实现全国通办", text(first, R.id.home_msg_news_day_item_title));
        assertEquals("30", text(first, R.id.home_msg_news_day_item_praise));
        first.performClick();
        Intent open = TestSupport.started(host, NewsActivity.class);
        // NewsActivity receives the news id twice: as the id extra and inside the detail address
        // given as loadUrl.
        assertEquals("4", open.getStringExtra("id"));
        assertEquals("https://www.portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=4", open.getStringExtra("loadUrl"));

        // log in now
        head.findViewById(R.id.user_unLogin_login_now).performClick();
        // The login screen learns which screen sent it through the comefrom extra, which holds the
        // fragment's class name.
        assertEquals(HomePageUserLoginFragment.class.getName(), TestSupport.started(host, LoginActivity.class).getStringExtra("comefrom"));
    }

    @Test
    public void userSeesProfileAppsCountsAndEntries() {
        // Marks two news items, one guide and one hall as favourites for the test phone. The
        // counters checked below expect 2, 1 and 1 from exactly these.
        Store.get().mark("favorite", "news", "4", PHONE, true);
        Store.get().mark("favorite", "news", "13", PHONE, true);
        Store.get().mark("favorite", "gov", "1", PHONE, true);
        Store.get().mark("favorite", "hall", "370202", PHONE, true);
        // Builds a comment row in the shape the server keeps. The comment counter of 1 below comes
        // from this single entry on news 4.
        JSONObject mine = new JSONObject();
        mine.put("id", 5001);
        mine.put("objectType", "news");
        mine.put("objectId", "4");
        mine.put("phone", PHONE);
        mine.put("comment", "全国通办很方便");
        mine.put("createTime", System.currentTimeMillis());
        NewsApi.comments().add(mine);
        // Login comes after all the data is stored, so the fragment's first requests, made when it
        // is created, see all of it.
        TestSupport.login(PHONE);
        HomePageUserLoginFragment f = new HomePageUserLoginFragment();
        FragmentActivity host = MineTesting.host(f);
        View head = header(f);

        // profile
        TestSupport.waitFor("profile", () -> "小王".equals(text(head, R.id.user_login_name)));
        // The sex icon is checked by its source resource, and the logged-in profile is expected to
        // show the male icon.
        assertEquals(R.drawable.user_man, shadowOf(((ImageView) head.findViewById(R.id.user_login_sex_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, head.findViewById(R.id.user_unLogin_rl).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.user_noLogin_recommend_app_ll).getVisibility());

        // counts of the lists
        TestSupport.waitFor("counts", () -> "2".equals(text(head, R.id.user_login_collection_news_right_tv)));
        assertEquals("1", text(head, R.id.user_login_collection_right_tv));
        assertEquals("1", text(head, R.id.user_login_hall_right_tv));
        assertEquals("1", text(head, R.id.user_login_comment_right_tv));
        // No consults are added in this test, so the 7 comes from what the server already holds
        // for this phone. Both consult counters must show that same number.
        assertEquals("7", text(head, R.id.user_login_consult_right_tv));
        assertEquals("7", text(head, R.id.user_login_consult_right_tv2));

        // my three apps on a four-cell page, the last cell adds apps (request 100, my ids)
        ViewPager apps = (ViewPager) head.findViewById(R.id.login_myApp_pager);
        TestSupport.waitFor("my apps", () -> apps.getAdapter() != null);
        assertEquals("进度查询", text(cell(apps, 0, 2), R.id.tv_common_grid_item));
        // Three apps plus the add cell fill the four cells of the page, which puts the add cell at
        // index 3.
        View add = cell(apps, 0, 3);
        assertEquals("添加", text(add, R.id.tv_common_grid_item));
        add.performClick();
        // The add screen is started for a result, so the test reads Robolectric's for-result
        // record, which also carries the request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AddAppActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(100, forResult.requestCode);
        // The ids of the user's three apps travel under the extra key 我的应用.
        assertEquals(Arrays.asList("1101", "1102", "1103"), forResult.intent.getStringArrayListExtra("我的应用"));

        // each row opens its list with the user and finsh=mine
        Object[][] rows = {{R.id.user_login_bottom_consult_rl, MyConsultActivity.class},
                {R.id.user_login_bottom_collection_rl, MyCollectionGovActivity.class},
                {R.id.user_login_bottom_collection_news_rl, MyCollectionNewsActivity.class},
                {R.id.user_login_bottom_comment_rl, MyCommentActivity.class},
                {R.id.user_login_bottom_hall_rl, MyHallActivity.class},
                {R.id.user_login_consult_rl, MyCollectionConsultActivity.class}};
        // Each table entry pairs a header row with the activity its tap must start. Every launch
        // must carry finsh set to mine and the user's profile bean.
        for (Object[] row : rows) {
            head.findViewById((Integer) row[0]).performClick();
            Intent list = TestSupport.started(host, (Class<?>) row[1]);
            assertEquals("mine", list.getStringExtra("finsh"));
            // The profile reaches each list as a serialized UserInfoBean, checked here through its
            // nickname.
            assertEquals("小王", ((UserInfoBean) list.getSerializableExtra("userInfoBean")).getNickName());
        }

        // settings
        f.getView().findViewById(R.id.tv_user_fragment_topbar_right).performClick();
        // For settings, only the launched class is checked; no extras are asserted.
        TestSupport.started(host, SettingActivity.class);
    }

    @Test
    public void countsReloadOnA201AndPanelsFollowTheLogin() {
        TestSupport.guest();
        HomePageUserLoginFragment f = new HomePageUserLoginFragment();
        // The activity is built by hand rather than through MineTesting.host, so the test keeps
        // the ActivityController and can pause and resume the screen later.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = screen.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        View head = header(f);
        // Waiting for at least one hot-news row makes sure the guest load has finished before the
        // login state changes.
        TestSupport.waitFor("hot news", () -> ((ListView) head.findViewById(R.id.user_unlogin_hot_news_listview)).getAdapter().getCount() > 0);

        // logging in elsewhere: the next resume switches to the user's panels
        TestSupport.login(PHONE);
        // Pausing and resuming the host is the only event the test gives the fragment to notice a
        // login made after it had loaded.
        screen.pause().resume();
        TestSupport.waitFor("user panels", () -> "小王".equals(text(head, R.id.user_login_name)));
        assertEquals(View.VISIBLE, head.findViewById(R.id.user_login_bottom).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.user_unlogin_hot_news_ll).getVisibility());
        // The user has no favourite halls yet, so the hall counter settles at 0.
        TestSupport.waitFor("counts", () -> "0".equals(text(head, R.id.user_login_hall_right_tv)));

        // a list screen closed with 201 reloads the counts
        head.findViewById(R.id.user_login_bottom_hall_rl).performClick();
        Intent list = TestSupport.started(host, MyHallActivity.class);
        // A hall favourite is added while the list screen is open, as if the user had favourited
        // it there.
        Store.get().mark("favorite", "hall", "370201", PHONE, true);
        // Sending result code 201 back to the host must trigger the reload. The counter can move
        // from 0 to 1 only if the fragment asks the server again.
        shadowOf(host).receiveResult(list, 201, null);
        TestSupport.waitFor("new count", () -> "1".equals(text(head, R.id.user_login_hall_right_tv)));
    }

    /** Replies that come after the screen has closed are still taken in. */
    @Test
    public void repliesAfterTheScreenClosesAreKept() {
        TestSupport.login(PHONE);
        // The fragment is attached and the host is torn down straight away, so the fragment's
        // requests are still outstanding when the screen is gone.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageUserLoginFragment()).commitNow();
        screen.pause().stop().destroy();
        // The nickname is saved on the application object, which outlives the destroyed activity,
        // so seeing it proves the reply was still processed.
        TestSupport.waitFor("nickname", () -> "小王".equals(MyApplication.get().getNickName()));
        // Gives 300 ms more so the remaining replies are handled while this test is still running.
        TestSupport.settle(300);
    }
}
