/*
 * Exercises SearchActivity section by section, with the section chosen by the "type" extra. open
 * builds the screen for a type, and search types a key, taps the search button and waits for rows
 * that show the expected text. The tests cover news hot words and suggestions, each section's
 * results and the screen a result opens, the toasts that refuse bad input, and the stored history.
 * History lives in DBHelper: it is emptied before every test and read back per section, newest
 * first. Several SearchActivity instances share it within one test, which is how the history test
 * sees words saved by an earlier screen.
 */
package com.caldanor.eea.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.common.SearchActivity;
import com.caldanor.eea.main.common.bean.SearchHelpBean;
import com.caldanor.eea.main.government.ConsultDetailActivity;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.news.bean.HomeMsgNewsOfDayBean;
import com.fyales.tagcloud.library.TagCloudLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import stubserver.NewsApi;

import static com.caldanor.eea.TestSupport.adapter;
import static com.caldanor.eea.search.SearchTesting.history;
import static com.caldanor.eea.TestSupport.row;
import static com.caldanor.eea.TestSupport.started;
import static com.caldanor.eea.search.SearchTesting.tapRow;
import static com.caldanor.eea.search.SearchTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search of one section (SearchActivity by its "type"), its history and its input checks. */
@RunWith(RobolectricTestRunner.class)
public class ScopedSearchTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        SearchTesting.freshHistory();
    }

    private static SearchActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", type);
        // setup runs the whole lifecycle, so views exist and the first requests, such as the hot
        // words, have been sent.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Types a key and taps "搜索", then waits for the rows (or the no-result footer) of that key. */
    private static ListView search(SearchActivity s, String key, String expected) {
        ((EditText) s.findViewById(R.id.main_search)).setText(key);
        s.findViewById(R.id.comment_search_right).performClick();
        ListView results = (ListView) s.findViewById(R.id.home_msg_search_frag_lv);
        // Waiting for expected in the first row, and not merely for any rows, keeps a screen
        // reused for another key from passing on the old results.
        TestSupport.waitFor("results of " + key, () -> adapter(results).getCount() > 0
                && texts(row(results, 0)).contains(expected));
        return results;
    }

    @Test
    public void newsSearchShowsHotWordsSuggestsAndOpensResultsKeepingHistory() {
        SearchActivity s = open("news");
        TagCloudLayout tags = (TagCloudLayout) s.findViewById(R.id.news_hot_search);
        TestSupport.waitFor("hot words", () -> tags.getChildCount() > 0);
        // The first hot word from the stub server is "护照", which the steps below search for.
        assertEquals("护照", ((TextView) tags.getChildAt(0)).getText().toString());

        // a hot word searches at once; a result opens its news page
        tags.getChildAt(0).performClick();
        ListView results = (ListView) s.findViewById(R.id.home_msg_search_frag_lv);
        TestSupport.waitFor("results", () -> adapter(results).getCount() > 0);
        assertEquals(View.VISIBLE, results.getVisibility());
        // The pause lets any late suggestion reply arrive before the test checks that the
        // suggestion box stays hidden.
        TestSupport.settle(500);
        assertEquals("a hot word asks for no suggestions over its results", View.GONE, s.findViewById(R.id.search_help_ll).getVisibility());
        HomeMsgNewsOfDayBean.ItemsEntity first = (HomeMsgNewsOfDayBean.ItemsEntity) adapter(results).getItem(0);
        // The result is checked against the stored news item with its id: its title or content
        // must contain the key.
        JSONObject stored = NewsApi.newsById("" + first.getId());
        assertTrue((stored.getString("title") + stored.getString("content")).contains("护照"));
        tapRow(results, 0);
        Intent news = started(s, NewsActivity.class);
        assertEquals("news", news.getStringExtra("type"));
        assertEquals("" + first.getId(), news.getStringExtra("id"));
        // The detail address is a fixed page followed by the item's id.
        assertEquals("https://portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=" + first.getId(),
                news.getStringExtra("loadUrl"));

        // typing asks for suggestions; one opens its news page directly
        ((EditText) s.findViewById(R.id.main_search)).setText("签注");
        ListView help = (ListView) s.findViewById(R.id.search_help_lv);
        // A one-element array lets the lambda record the matching row; -1 means none yet, and the
        // loop keeps the last row that matches.
        int[] at = {-1};
        TestSupport.waitFor("suggestions", () -> {
            if (s.findViewById(R.id.search_help_ll).getVisibility() != View.VISIBLE) return false;
            for (int i = 0; i < adapter(help).getCount(); i++) {
                if (texts(row(help, i)).contains("签注")) at[0] = i;
            }
            return at[0] >= 0;
        });
        // The name is read before the tap because the history check below expects exactly this
        // suggestion.
        String picked = ((SearchHelpBean) adapter(help).getItem(at[0])).getName();
        tapRow(help, at[0]);
        assertEquals("news", started(s, NewsActivity.class).getStringExtra("type"));
        // typing on drops the shown suggestions at once, so no stale row can be tapped
        ((EditText) s.findViewById(R.id.main_search)).setText("签注办");
        assertEquals(0, adapter(help).getCount());

        // Newest first: the tapped suggestion, then the hot word searched earlier.
        assertEquals(Arrays.asList(picked, "护照"), history("news"));
    }

    @Test
    public void eachSectionSearchesItsOwnDataAndOpensItsScreen() {
        SearchActivity gov = open("gov");
        ListView govRows = search(gov, "护照", "普通护照首次申领");
        // In the government section, "护照" matches exactly one guide.
        assertEquals(1, adapter(govRows).getCount());
        TestSupport.settle(500);
        assertEquals("a late suggestion reply does not cover the results", View.GONE, gov.findViewById(R.id.search_help_ll).getVisibility());
        tapRow(govRows, 0);
        Intent guide = started(gov, NewsActivity.class);
        assertEquals("gov", guide.getStringExtra("type"));
        // The guide opens in NewsActivity under type "gov", with a detail address built from its
        // id.
        assertEquals("https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=1", guide.getStringExtra("loadUrl"));

        SearchActivity consults = open("consults");
        ListView questions = search(consults, "护照", "护照");
        tapRow(questions, 0);
        // Consult results open ConsultDetailActivity instead of NewsActivity.
        Intent question = started(consults, ConsultDetailActivity.class);
        assertEquals("consults", question.getStringExtra("type"));

        SearchActivity life = open("life");
        ListView apps = search(life, "水费", "水费查询");
        tapRow(apps, 0);
        Intent page = started(life, HyAppActivity.class);
        // Life results open HyAppActivity with the app's page address and name as extras.
        assertEquals("http://www.portal.example/eea/apps/life/water/index.html", page.getStringExtra("url"));
        assertEquals("水费查询", page.getStringExtra("name"));

        // nothing found: the footer says so
        ((EditText) life.findViewById(R.id.main_search)).setText("火星");
        life.findViewById(R.id.comment_search_right).performClick();
        // The footer is taken once; the wait then asks for zero rows and a visible footer
        // together.
        View footer = SearchTesting.footer(apps);
        TestSupport.waitFor("no results", () -> adapter(apps).getCount() == 0 && footer.getVisibility() == View.VISIBLE);
        assertTrue(texts(footer).contains(life.getString(R.string.no_result)));
        // The footer sits after the last row, so that last adapter position must be disabled.
        assertFalse("the footer is no row to tap", apps.getAdapter().isEnabled(apps.getAdapter().getCount() - 1));
    }

    @Test
    public void keysWithSpecialCharactersFiftyCharactersOrNothingAreRefused() {
        SearchActivity s = open("consults");
        EditText box = (EditText) s.findViewById(R.id.main_search);
        View results = s.findViewById(R.id.home_msg_search_frag_lv);

        box.setText("护照？");
        s.findViewById(R.id.comment_search_right).performClick();
        // A full-width question mark counts as a special character: the search_error2 toast
        // appears and no results show.
        assertEquals(s.getString(R.string.search_error2), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, results.getVisibility());

        box.setText(String.join("", Collections.nCopies(50, "护")));
        s.findViewById(R.id.comment_search_right).performClick();
        // Fifty characters are refused with search_error1, while forty-nine pass below, so the
        // limit is under fifty.
        assertEquals(s.getString(R.string.search_error1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, results.getVisibility());

        // The toast is reset so that a null latest toast proves the 49-character key raised none.
        ShadowToast.reset();
        box.setText(String.join("", Collections.nCopies(49, "护")));
        s.findViewById(R.id.comment_search_right).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        View footer = SearchTesting.footer((ListView) results);
        TestSupport.waitFor("49 characters searched", () -> footer.getVisibility() == View.VISIBLE);

        box.setText("   ");
        s.findViewById(R.id.comment_search_right).performClick();
        // A key of spaces only is refused with search_error3.
        assertEquals(s.getString(R.string.search_error3), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void historyKeepsTheNewestSixOfEachSectionOnceAndClearsBySection() {
        SearchActivity news = open("news");
        search(news, "护照", "护照");

        SearchActivity park = open("park");
        // Eight searches with "五四广场" twice: the repeat moves it to the front instead of storing it
        // again, leaving seven distinct words, and keeping the newest six drops "停车场".
        for (String key : new String[]{"停车场", "路边停车", "五四广场", "香港中路", "闽江路", "火车站", "台东", "五四广场"}) {
            search(park, key, key);
            TestSupport.settle(20);
        }
        assertEquals(Arrays.asList("五四广场", "台东", "火车站", "闽江路", "香港中路", "路边停车"), history("park"));

        // a new screen shows them; a tap searches that word again
        SearchActivity again = open("park");
        // A new screen reads the stored words when it opens, so all six show at once.
        ListView rows = (ListView) again.findViewById(R.id.home_msg_history_lv);
        assertEquals(View.VISIBLE, again.findViewById(R.id.home_msg_history_ll).getVisibility());
        assertEquals(6, adapter(rows).getCount());
        assertEquals("五四广场", TestSupport.text(row(rows, 0), R.id.history_item_name));
        // Row 2 is "火车站", so its results must include that station's car park.
        tapRow(rows, 2);
        ListView results = (ListView) again.findViewById(R.id.home_msg_search_frag_lv);
        TestSupport.waitFor("results of 火车站", () -> adapter(results).getCount() > 0);
        assertTrue(texts(row(results, 0)).contains("青岛火车站停车场"));

        // clearing removes this section's words only; the hot words take their place
        ((EditText) again.findViewById(R.id.main_search)).setText("");
        // Only "park" is emptied: the news word stays, and the history area gives way to the hot
        // words.
        again.findViewById(R.id.home_msg_history_tv).performClick();
        assertTrue(history("park").isEmpty());
        assertEquals(Collections.singletonList("护照"), history("news"));
        TagCloudLayout tags = (TagCloudLayout) again.findViewById(R.id.news_hot_search);
        TestSupport.waitFor("hot words", () -> tags.getChildCount() > 0);
        assertFalse(again.findViewById(R.id.home_msg_history_ll).getVisibility() == View.VISIBLE);
    }
}
