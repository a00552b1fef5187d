/*
 * Checks the search screens: SearchHomeActivity in home mode, which groups matching apps and news
 * in an expandable list, and the SearchNewActivity and SearchAppActivity screens its "more" rows
 * open. search types a key, clicks the search button and waits for the expandable adapter. Group
 * headers and child rows are then inflated straight from the adapter, and their clicks are checked
 * through the intents TestSupport.started reads back. The last test runs the news search on its
 * own and checks that hot words, typed suggestions and back-to-back searches show only the latest
 * request's data. History is reset before each test and read back with SearchTesting.history.
 */
package com.caldanor.eea.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.common.SearchAppActivity;
import com.caldanor.eea.main.common.SearchHomeActivity;
import com.caldanor.eea.main.common.SearchNewActivity;
import com.caldanor.eea.main.common.bean.SearchHelpBean;
import com.caldanor.eea.main.common.bean.SearchResult;
import com.caldanor.eea.main.government.govfind.GovFindActivity;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.fyales.tagcloud.library.TagCloudLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static com.caldanor.eea.TestSupport.adapter;
import static com.caldanor.eea.search.SearchTesting.history;
import static com.caldanor.eea.TestSupport.row;
import static com.caldanor.eea.TestSupport.started;
import static com.caldanor.eea.TestSupport.text;
import static com.caldanor.eea.search.SearchTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The global search (SearchHomeActivity, type home): apps and news together, and their "more" lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // History starts empty, so after one search it holds exactly that key.
        SearchTesting.freshHistory();
    }

    /**
     * Starts in home mode; the expandable adapter is set only once results come back, so a
     * non-null adapter marks the search as done.
     */
    private static SearchHomeActivity search(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchHomeActivity.class).putExtra("type", "home");
        SearchHomeActivity home = Robolectric.buildActivity(SearchHomeActivity.class, intent).setup().get();
        ((EditText) home.findViewById(R.id.main_search)).setText(key);
        home.findViewById(R.id.comment_search_right).performClick();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.home_msg_search_frag_lv);
        TestSupport.waitFor("home results", () -> list.getExpandableListAdapter() != null);
        return home;
    }

    /** A child row of a group, as the list draws it. */
    private static View child(ExpandableListView list, int group, int child) {
        // With isLastChild false and a null convertView, the adapter inflates and binds a new
        // child view for that group and position.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    @Test
    public void findsAppsAndNewsTogetherAndOpensThemAndTheirMoreLists() {
        SearchHomeActivity home = search("出入境");
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.home_msg_search_frag_lv);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Group 0 holds apps and group 1 news; the apps header shows the match count 2 through
        // search_parent_count.
        assertEquals(2, groups.getGroupCount());
        View appsHeader = groups.getGroupView(0, true, null, list);
        assertEquals(home.getString(R.string.search_app), text(appsHeader, R.id.life_home_parent_name));
        assertEquals(home.getString(R.string.search_parent_count, 2), text(appsHeader, R.id.search_count));
        SearchResult news = (SearchResult) groups.getGroup(1);
        // More than three news items match, yet the group lists only 3 children, while its header
        // still shows the full count.
        assertTrue(news.getCount() > 3);
        assertEquals(3, groups.getChildrenCount(1));
        assertTrue(text(groups.getGroupView(1, true, null, list), R.id.search_count).contains("" + news.getCount()));

        // an app routes by its code; a news item opens its detail
        View app = child(list, 0, 0);
        assertEquals("出入境大厅", text(app, R.id.search_tv11));
        // An app is routed by its code, here to GovFindActivity, while a news row opens
        // NewsActivity with type news.
        app.findViewById(R.id.search_child_item_ll).performClick();
        started(home, GovFindActivity.class);
        View item = child(list, 1, 0);
        item.findViewById(R.id.search_child_item_ll).performClick();
        Intent detail = started(home, NewsActivity.class);
        assertEquals("news", detail.getStringExtra("type"));

        // the third news row offers "more news": the news section's search with the same key
        View third = child(list, 1, 2);
        // The third child shows the visible "more" area, which opens SearchNewActivity with the
        // same key.
        assertEquals(View.VISIBLE, third.findViewById(R.id.search_child_more_ll).getVisibility());
        third.findViewById(R.id.search_child_more_ll).performClick();
        Intent more = started(home, SearchNewActivity.class);
        assertEquals("出入境", more.getStringExtra("key"));
        SearchNewActivity all = Robolectric.buildActivity(SearchNewActivity.class, more).setup().get();
        ListView rows = (ListView) all.findViewById(R.id.home_msg_search_frag_lv);
        // The news screen lists every match, as many rows as the home group's full count.
        TestSupport.waitFor("all news", () -> adapter(rows).getCount() == news.getCount());

        // The home search recorded its key once in the home history.
        assertEquals(Collections.singletonList("出入境"), history("home"));
    }

    @Test
    public void moreThanThreeAppsShowThreeAndListTheRestOnTheirOwnScreen() {
        // This key matches more than three apps and no news; the fourth app child is hidden with
        // GONE.
        SearchHomeActivity home = search("查询");
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.home_msg_search_frag_lv);
        SearchResult apps = (SearchResult) list.getExpandableListAdapter().getGroup(0);
        assertTrue(apps.getCount() > 3);
        assertEquals(View.GONE, child(list, 0, 3).findViewById(R.id.search_child_item_ll).getVisibility());
        assertEquals(0, ((SearchResult) list.getExpandableListAdapter().getGroup(1)).getCount());

        // The third app child's "more" area opens SearchAppActivity, whose count line and list
        // cover all matched apps.
        child(list, 0, 2).findViewById(R.id.search_child_more_ll).performClick();
        SearchAppActivity screen = Robolectric.buildActivity(SearchAppActivity.class, started(home, SearchAppActivity.class)).setup().get();
        assertEquals(screen.getString(R.string.search_app_result_count, apps.getCount()), text(screen.getWindow().getDecorView(), R.id.search_count));
        ListView rows = (ListView) screen.findViewById(R.id.search_app_lv);
        assertEquals(apps.getCount(), adapter(rows).getCount());
        View water = null;
        // Keeps the last row whose texts include the app name.
        for (int i = 0; i < adapter(rows).getCount(); i++) {
            if (texts(row(rows, i)).contains("水费查询")) water = row(rows, i);
        }
        // This app opens in HyAppActivity, with its page address passed as the url extra.
        water.findViewById(R.id.search_child_item_ll).performClick();
        assertEquals("http://www.portal.example/eea/apps/life/water/index.html",
                started(screen, HyAppActivity.class).getStringExtra("url"));
    }

    /** The news search opened on its own: only the latest key's suggestions and rows show, and the empty footer is no row. */
    @Test
    public void newsSearchShowsOnlyTheLatestKeysSuggestionsAndRows() {
        // Opened directly in news mode, with no key yet; the hot words are loaded from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchNewActivity.class).putExtra("type", "news");
        SearchNewActivity s = Robolectric.buildActivity(SearchNewActivity.class, intent).setup().get();
        TagCloudLayout tags = (TagCloudLayout) s.findViewById(R.id.news_hot_search);
        TestSupport.waitFor("hot words", () -> tags.getChildCount() > 0);
        // Tapping a hot word searches it; after settle(500) no suggestion panel may cover the
        // results.
        tags.getChildAt(0).performClick();
        ListView results = (ListView) s.findViewById(R.id.home_msg_search_frag_lv);
        TestSupport.waitFor("results", () -> adapter(results).getCount() > 0);
        TestSupport.settle(500);
        assertEquals("a hot word asks for no suggestions over its results", View.GONE, s.findViewById(R.id.search_help_ll).getVisibility());

        // typed fast: the earlier text's suggestions are not added to the latest ones
        EditText box = (EditText) s.findViewById(R.id.main_search);
        // Two quick edits send two suggestion requests; unique names in the list show that replies
        // for 签 were not added to those for 签注.
        box.setText("签");
        box.setText("签注");
        ListView help = (ListView) s.findViewById(R.id.search_help_lv);
        TestSupport.waitFor("suggestions", () -> adapter(help).getCount() > 0);
        TestSupport.settle(500);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < adapter(help).getCount(); i++) names.add(((SearchHelpBean) adapter(help).getItem(i)).getName());
        assertEquals(adapter(help).getCount(), names.size());

        // a second search before the first one's reply: only its own (no) rows
        box.setText("护照");
        // This search starts before the previous one answers; the empty footer for 火星 must show,
        // and after settle no row for 护照 may appear.
        s.findViewById(R.id.comment_search_right).performClick();
        box.setText("火星");
        s.findViewById(R.id.comment_search_right).performClick();
        View footer = SearchTesting.footer(results);
        TestSupport.waitFor("no results", () -> footer.getVisibility() == View.VISIBLE);
        TestSupport.settle(500);
        assertEquals(0, adapter(results).getCount());
        // The results list stays visible and is not replaced by suggestions, even when a
        // suggestion reply arrives late.
        assertEquals("a late suggestion reply leaves the results shown", View.VISIBLE, results.getVisibility());
        // results.getAdapter() counts the footer while adapter(results) reports 0 rows, so its
        // last position is the footer, and it must not be enabled.
        assertFalse("the no-result footer is no row to tap", results.getAdapter().isEnabled(results.getAdapter().getCount() - 1));
    }
}
