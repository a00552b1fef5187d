/*
 * Drives the government consultation board and the question form under Robolectric, checking what
 * the screens show against data held by the server-side classes GovApi and Store. The board is
 * reached through GovTesting.routed, which returns the intent the app's router starts. Its two tab
 * fragments are read through helpers that resolve each fragment's list view on every call, so each
 * assertion sees the adapter as it is after a reload. The first test walks through paging,
 * refresh, item and search taps, the login gate, and a submitted question that reloads both tabs.
 * The second walks through the form's checks in order and then a refusal from the server.
 */
package com.caldanor.eea.gov;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.main.common.SearchActivity;
import com.caldanor.eea.main.government.ConsultDetailActivity;
import com.caldanor.eea.main.government.GovConsultPageFragmentActivity;
import com.caldanor.eea.main.government.OnlineConsultActivity;
import com.caldanor.eea.main.government.fragment.HotConsultFragment;
import com.caldanor.eea.main.government.fragment.NewConsultFragment;
import com.caldanor.eea.main.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import stubserver.GovApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The consultation board (new and hot, paged) and asking a question. */
@RunWith(RobolectricTestRunner.class)
public class ConsultBoardTest {

    @Before
    public void setUp() {
        // Runs before each test, so the row counts and titles asserted below are read against the
        // state freshServer sets up, not against state left over from an earlier test.
        TestSupport.freshServer();
    }

    /**
     * The list is looked up again on every call rather than kept in a field, so after a refresh or
     * reload the helpers read whatever the fragment shows now. The fragment's view must already
     * exist, since getView() is dereferenced directly.
     */
    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.can_content_view);
    }

    private static int rows(Fragment f) {
        return TestSupport.adapter(list(f)).getCount();
    }

    private static String title(Fragment f, int position) {
        return TestSupport.text(TestSupport.row(list(f), position), R.id.consult_complain_item_title);
    }

    /**
     * A set collapses repeated titles. Comparing its size with rows(f) tells whether a reload
     * showed the same consult twice, which is what the closing 12/12 assertions of the first test
     * rely on.
     */
    private static Set<String> titles(Fragment f) {
        Set<String> out = new HashSet<>();
        // rows(f) is evaluated again on each pass, so the loop bound follows the adapter's current
        // count.
        for (int i = 0; i < rows(f); i++) out.add(title(f, i));
        return out;
    }

    @Test
    public void boardPagesRefreshesOpensAndReloadsAfterAsking() {
        // The useful mark on consult 5 is recorded before the board opens, so the hot tab's first
        // load already sees it.
        Store.get().mark("useful", "consults", "5", "13800000002", true);
        // GovTesting.routed prefixes the code with "N", so the router gets "N03" with target
        // "N_off_consult". open then asserts that the started intent names the board class before
        // building it.
        GovConsultPageFragmentActivity board = GovTesting.open(GovConsultPageFragmentActivity.class,
                GovTesting.routed("03", "N_off_consult", ""));
        TabLayout tabs = (TabLayout) board.findViewById(R.id.gov_consult_frgm_msg_tablayout);
        assertEquals("最新问答", tabs.getTabAt(0).getText().toString());
        assertEquals("热点问答", tabs.getTabAt(1).getText().toString());
        // The fragments are fetched only once the manager holds two. Fetching them earlier could
        // find one or none, and TestSupport.fragment would then have nothing to return for a tab.
        TestSupport.waitFor("both tabs", () -> board.getSupportFragmentManager().getFragments().size() == 2);
        NewConsultFragment news = TestSupport.fragment(board, NewConsultFragment.class);
        HotConsultFragment hot = TestSupport.fragment(board, HotConsultFragment.class);
        TestSupport.waitFor("first pages", () -> rows(news) == 12 && rows(hot) == 12);
        assertEquals("外国人临时住宿登记在哪里办", title(news, 0));
        assertEquals("身份证丢失后如何补领", title(hot, 0));
        // Row 0 shows the waiting label and row 1 shows the answered label, so this column follows
        // each row's own data rather than a fixed value.
        assertEquals(board.getString(R.string.reply_wait), TestSupport.text(TestSupport.row(list(news), 0), R.id.consult_complain_item_isanswered));
        assertEquals(board.getString(R.string.reply_already), TestSupport.text(TestSupport.row(list(news), 1), R.id.consult_complain_item_isanswered));

        // load more, then pull to refresh
        news.onLoadMore();
        // The next page adds one row here, so 12 + 1 = 13.
        TestSupport.waitFor("second page", () -> rows(news) == 13);
        news.onRefresh();
        // A refresh replaces the list rather than appending to it, so the count drops from 13 back
        // to 12.
        TestSupport.waitFor("refreshed", () -> rows(news) == 12);

        // an item opens its detail; the search bar opens the consult search
        GovTesting.click(list(news), 0);
        // The detail is started for a result, so the intent is read with
        // getNextStartedActivityForResult. Row 0 of the new tab carries consultId "13".
        ShadowActivity.IntentForResult opened = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(ConsultDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("13", opened.intent.getStringExtra("consultId"));
        assertEquals("consults", opened.intent.getStringExtra("type"));
        board.findViewById(R.id.main_search_tv).performClick();
        assertEquals("consults", TestSupport.started(board, SearchActivity.class).getStringExtra("type"));

        // Asking: a guest logs in first; a user asks, and both tabs reload after
        TestSupport.guest();
        board.findViewById(R.id.btn_need_consult).performClick();
        TestSupport.started(board, LoginActivity.class);
        TestSupport.login(TestSupport.PHONE);
        board.findViewById(R.id.btn_need_consult).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(board).getNextStartedActivityForResult();
        // Request code 300 is also the result code the form sets on success, and the board
        // receives 300 back further down.
        assertEquals(300, ask.requestCode);
        OnlineConsultActivity form = GovTesting.open(OnlineConsultActivity.class, ask.intent);
        ListView depts = (ListView) form.findViewById(R.id.lv_consult_department);
        TestSupport.waitFor("departments", () -> depts.getAdapter().getCount() == 4);
        // layout_select opens the department list. Picking row 0 fills tv_department with that
        // department's name.
        form.findViewById(R.id.layout_select).performClick();
        GovTesting.click(depts, 0);
        assertEquals("青岛市公安局出入境管理局", TestSupport.text(form, R.id.tv_department));
        // A second tap must reopen the list even though a department is already chosen. The pick
        // is then repeated, so the form still has a department when it is submitted.
        form.findViewById(R.id.layout_select).performClick();
        assertEquals("one tap opens the list again after a pick", View.VISIBLE, depts.getVisibility());
        GovTesting.click(depts, 0);
        ((EditText) form.findViewById(R.id.title)).setText("护照加急办理");
        ((EditText) form.findViewById(R.id.content)).setText("下周出差，护照能加急办理吗？");
        form.findViewById(R.id.comment_header_righttitle).performClick();
        TestSupport.waitFor("submitted", form::isFinishing);
        assertEquals(form.getString(R.string.consult_success), TestSupport.toast());
        assertEquals(300, shadowOf(form).getResultCode());
        // The newest entry in GovApi.consults() is the one just submitted. Its deptNo "D01"
        // belongs to row 0 of the department list, and its owner is the logged-in phone.
        JSONObject stored = GovApi.consults().get(GovApi.consults().size() - 1);
        assertEquals("护照加急办理", stored.getString("title"));
        assertEquals("D01", stored.getString("deptNo"));
        assertEquals(TestSupport.PHONE, stored.getString("owner"));

        // The form was built on its own rather than started by the board, so its result is handed
        // to the board by hand.
        shadowOf(board).receiveResult(ask.intent, 300, null);
        TestSupport.waitFor("new tab reloaded", () -> "护照加急办理".equals(title(news, 0)));
        // The hot tab is only checked for containing the new question. Its position there is not
        // asserted.
        TestSupport.waitFor("hot tab reloaded", () -> titles(hot).contains("护照加急办理"));
        // Settling lets any further loads land before counting. A reload that appended instead of
        // replacing would show up as more than 12 rows, or fewer than 12 distinct titles.
        TestSupport.settle(300);
        assertEquals(12, rows(news));
        assertEquals(12, titles(news).size());
        assertEquals(12, titles(hot).size());
    }

    @Test
    public void askChecksDepartmentTitleAndContentAndServerRefusal() {
        TestSupport.login(TestSupport.PHONE);
        OnlineConsultActivity form = GovTesting.open(OnlineConsultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineConsultActivity.class));
        ListView depts = (ListView) form.findViewById(R.id.lv_consult_department);
        TestSupport.waitFor("departments", () -> depts.getAdapter().getCount() == 4);
        // The size is taken before submitting, so the final assertion can prove that neither the
        // local checks nor the refused request stored a consult.
        int before = GovApi.consults().size();
        String[] expected = {form.getString(R.string.consult_error1), form.getString(R.string.consult_error2),
                form.getString(R.string.consult_error3)};
        // Each step fills in one more field and expects the next error. Step 0 submits an empty
        // form and expects error1. Step 1 picks department 2 and expects error2. Step 2 sets a
        // title and expects error3, because the content is still empty.
        for (int step = 0; step < expected.length; step++) {
            if (step == 1) GovTesting.click(depts, 2);
            // The title has surrounding spaces yet still passes, since step 2 gets error3 rather
            // than error2.
            if (step == 2) ((EditText) form.findViewById(R.id.title)).setText("  年检预约  ");
            form.findViewById(R.id.comment_header_righttitle).performClick();
            assertEquals(expected[step], TestSupport.toast());
        }
        ((EditText) form.findViewById(R.id.content)).setText("   ");
        form.findViewById(R.id.comment_header_righttitle).performClick();
        assertEquals(expected[2], TestSupport.toast());

        // the server refuses a logged-out caller (90500): its message, the form stays
        TestSupport.guest();
        ((EditText) form.findViewById(R.id.content)).setText("需要预约吗");
        // As a guest, the form passes its local checks and sends the request. The toast then
        // carries the server's refusal message, not a local error.
        form.findViewById(R.id.comment_header_righttitle).performClick();
        TestSupport.waitFor("refusal", () -> "请先登录".equals(TestSupport.toast()));
        assertFalse(form.isFinishing());
        assertEquals(before, GovApi.consults().size());
    }
}
