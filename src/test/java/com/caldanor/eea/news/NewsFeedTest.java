/*
 * Checks HomePageMsgFragment, the news page with its tabs, by adding it to a bare FragmentActivity
 * and reaching its child list fragments through the static fields that hold them. The tab titles
 * come from the server's news types, and each tab's fragment loads its own list. The test reads
 * each list's msgList, isLoadMore flag and ListView directly. Paging, refresh, greying of read
 * items kept in the readNews shared preferences, opening a detail and applying a detail's returned
 * comment count are all checked on the daily news list.
 */
package com.caldanor.eea.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.news.fragment.HomeMsgNewsOfDayFragment;
import com.caldanor.eea.main.news.fragment.HomePageMsgFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news feed (HomePageMsgFragment, hosted in an activity as a tab would host it). */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // the page keeps its tabs in static fields; start each test with a page of its own
        HomePageMsgFragment.mHomePageFragment = null;
        HomePageMsgFragment.mHomeMsgNewsOfDayFragment = null;
        HomePageMsgFragment.mHomeMsgDiagramFragment = null;
        HomePageMsgFragment.mHomeMsgTopicOfDayFragment = null;
    }

    @Test
    public void feedShowsTypedTabsPagedListsReadItemsGreyAndOpensDetail() {
        // Marks id 3 as read before the page exists, so its row has to be grey from the very first
        // binding.
        MyApplication.get().getSharedPreferences("readNews", Context.MODE_PRIVATE).edit()
                .putStringSet("readNews", Collections.singleton("3")).commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageMsgFragment page = HomePageMsgFragment.newInstancePage();
        // commitNow adds the fragment at once, so its view exists when findViewById runs on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // tabs named by the server's news types
        TabLayout tabs = (TabLayout) page.getView().findViewById(R.id.home_page_frgm_msg_tablayout);
        // Polls until the first tab is titled from the server's types; getText yields a
        // CharSequence, hence contentEquals.
        TestSupport.waitFor("news types", () -> "要闻".contentEquals(tabs.getTabAt(0).getText()));
        assertEquals("图解", tabs.getTabAt(1).getText().toString());
        assertEquals("专题", tabs.getTabAt(2).getText().toString());

        // daily news of the city in pages of 12; pictures and topics in their own tabs
        HomeMsgNewsOfDayFragment daily = HomePageMsgFragment.mHomeMsgNewsOfDayFragment;
        // A page holds 12 rows; 14 after loading more means the second page adds 2 and ends
        // paging, so isLoadMore turns false.
        TestSupport.waitFor("first page", () -> daily.msgList.size() == 12);
        // The picture tab ends with 4 items and the topic tab with 3, each loaded by its own
        // fragment.
        TestSupport.waitFor("picture and topic lists", () -> HomePageMsgFragment.mHomeMsgDiagramFragment.msgList.size() == 4
                && HomePageMsgFragment.mHomeMsgTopicOfDayFragment.msgList.size() == 3);
        // The first row is the pinned item 1 (isTop 1) with 15 comments, the same count the detail
        // screen's badge shows.
        assertEquals(1, daily.msgList.get(0).getId());
        assertEquals(1, daily.msgList.get(0).getIsTop());
        assertEquals(15, daily.msgList.get(0).getCommentCount());
        assertTrue(daily.isLoadMore);
        daily.onLoadMore();
        TestSupport.waitFor("second page", () -> daily.msgList.size() == 14);
        assertFalse(daily.isLoadMore);
        // two pulls in a row show the first page once
        daily.onRefresh();
        // A second refresh right after the first must not add the first page twice; settle(500)
        // then catches a late reply that would push the size past 12.
        daily.onRefresh();
        TestSupport.waitFor("refreshed", () -> daily.msgList.size() == 12);
        TestSupport.settle(500);
        assertEquals(12, daily.msgList.size());

        // rows: an item read before shows grey, an unread one does not
        ListAdapter rows = TestSupport.adapter(daily.home_msg_news_listview);
        // Row 2 holds item 3, the one marked read in setUp.
        assertEquals(3, daily.msgList.get(2).getId());
        View read = rows.getView(2, null, daily.home_msg_news_listview);
        View unread = rows.getView(3, null, daily.home_msg_news_listview);
        assertEquals(Color.GRAY, ((TextView) read.findViewById(R.id.home_msg_news_day_item_title)).getCurrentTextColor());
        assertNotEquals(Color.GRAY, ((TextView) unread.findViewById(R.id.home_msg_news_day_item_title)).getCurrentTextColor());
        // Binding unread row 3 into row 2's grey view must reset the colour, so a recycled view
        // does not carry the read state over.
        View reused = rows.getView(3, read, daily.home_msg_news_listview);
        assertNotEquals(Color.GRAY, ((TextView) reused.findViewById(R.id.home_msg_news_day_item_title)).getCurrentTextColor());
        assertEquals("15", ((TextView) rows.getView(0, null, daily.home_msg_news_listview)
                .findViewById(R.id.home_msg_news_day_item_comment)).getText().toString());

        // tapping an item opens its detail and marks it read
        View first = rows.getView(0, null, daily.home_msg_news_listview);
        // The click greys this same view at once and adds id 1 to the readNews set.
        first.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("news", detail.getStringExtra("type"));
        assertEquals("news", detail.getStringExtra("finsh"));
        // The row's position 0 goes into the intent so the detail can send it back and the right
        // row can be updated.
        assertEquals(0, detail.getIntExtra("position", -1));
        assertEquals("https://www.city-portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=1",
                detail.getStringExtra("loadUrl"));
        assertEquals(Color.GRAY, ((TextView) first.findViewById(R.id.home_msg_news_day_item_title)).getCurrentTextColor());
        assertTrue(MyApplication.get().getSharedPreferences("readNews", Context.MODE_PRIVATE)
                .getStringSet("readNews", null).contains("1"));

        // the detail's answer on return sets that row's comment count
        daily.onActivityResult(104, 105, new Intent().putExtra("position", 0).putExtra("commentnum", 16).putExtra("id", "1"));
        // Request 104 with result 105 and position 0 sets row 0's count from 15 to the returned
        // 16.
        assertEquals(16, daily.msgList.get(0).getCommentCount());
    }

    @Test
    public void aCityWithoutNewsShowsTheEmptyState() {
        // City 370100 gets 2 daily items and no pictures; with fewer than 12 rows the daily list
        // stops paging at once.
        MyApplication.get().setChoiceCityCode("370100");
        MyApplication.get().setChoiceCityName("济南");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageMsgFragment page = HomePageMsgFragment.newInstancePage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Both conditions are needed since the lists load separately; the picture list's
        // isLoadMore going false marks its empty load as finished.
        TestSupport.waitFor("lists", () -> HomePageMsgFragment.mHomeMsgNewsOfDayFragment.msgList.size() == 2
                && !HomePageMsgFragment.mHomeMsgDiagramFragment.isLoadMore);
        assertEquals(0, HomePageMsgFragment.mHomeMsgDiagramFragment.msgList.size());
        assertFalse(HomePageMsgFragment.mHomeMsgNewsOfDayFragment.isLoadMore);
    }
}
