/*
 * Robolectric tests for the online complaint form and for the detail screen of a consultation or
 * complaint. The complaint test checks validation one field at a time through toasts, then checks
 * the record added to GovApi.consults. The detail tests drive votes, favourites, comments and
 * sharing, and compare the screen's view tags and counts with what Store records. Guests are sent
 * to LoginActivity or refused by the server, and logging in through TestSupport changes what the
 * same screen allows.
 */
package com.caldanor.eea.gov;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.main.common.CommentActivity;
import com.caldanor.eea.main.common.CommentListActivity;
import com.caldanor.eea.main.government.ConsultDetailActivity;
import com.caldanor.eea.main.government.OnlineComplainActivity;
import com.caldanor.eea.main.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GovApi;
import stubserver.NewsApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Filing a complaint and a consultation's or complaint's detail with its reactions. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintAndDetailTest {

    /**
     * Runs before each test, so the department count, the stored consultations and the vote counts
     * start from freshServer's state.
     */
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    private static void set(OnlineComplainActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void complaintChecksInOrderThenIsStored() {
        // A guest who presses submit is sent to LoginActivity, which is told it came from
        // OnlineComplainActivity. The form is then opened again after login.
        TestSupport.guest();
        OnlineComplainActivity a = GovTesting.open(OnlineComplainActivity.class, GovTesting.routed("04", "N_off_complaint", ""));
        a.findViewById(R.id.comment_header_righttitle).performClick();
        assertEquals(OnlineComplainActivity.class.getName(), TestSupport.started(a, LoginActivity.class).getStringExtra("comefrom"));

        TestSupport.login(TestSupport.PHONE);
        a = GovTesting.open(OnlineComplainActivity.class, GovTesting.routed("04", "N_off_complaint", ""));
        // The mobile field starts filled with the logged-in phone. The test clears it next so that
        // every field starts empty before the checks.
        assertEquals(TestSupport.PHONE, TestSupport.text(a, R.id.mobile));
        ListView depts = (ListView) a.findViewById(R.id.lv_consult_department);
        TestSupport.waitFor("departments", () -> depts.getAdapter().getCount() == 4);
        set(a, R.id.mobile, "");
        // each step fills one more field; the first missing or wrong one is named
        Object[][] steps = {
                {0, a.getString(R.string.complain_error1)},
                {R.id.lv_consult_department, a.getString(R.string.complain_error2)},
                {R.id.title, a.getString(R.string.complain_error3)},
                {R.id.content, a.getString(R.string.complain_error4)},
                {R.id.name, a.getString(R.string.account_verify3_hint1)},
                {R.id.mobile, a.getString(R.string.account_verify3_error3)},
                {-R.id.mobile, a.getString(R.string.acountnameverify_error3)},
                {R.id.idCard, "身份证号码无效，不是合法的身份证号码"},
        };
        // values[i] is what step i writes. Entries 0 and 1 are not used, because step 0 fills
        // nothing and step 1 picks department row 0.
        String[] values = {"", "", "窗口服务态度差", "办理护照时工作人员态度冷淡。", "王小明", "12345", "13800000001", "370202199005011235"};
        // Each round fills step i's field and submits, and the toast must then name the next
        // failing check. For example, step 5 puts 12345 in mobile and gets account_verify3_error3.
        // Step 6 uses a negative id that stands again for mobile; Math.abs turns it back, so
        // 13800000001 replaces the bad number and the check moves on. Resource ids are positive,
        // so the negated key cannot equal 0 or the department list's id.
        for (int i = 0; i < steps.length; i++) {
            int field = (Integer) steps[i][0];
            if (field == R.id.lv_consult_department) GovTesting.click(depts, 0);
            else if (field != 0) set(a, Math.abs(field), values[i]);
            a.findViewById(R.id.comment_header_righttitle).performClick();
            assertEquals(steps[i][1], TestSupport.toast());
        }
        // The new complaint is added at the end, so its index is the list size before submitting.
        int before = GovApi.consults().size();
        set(a, R.id.idCard, "370202199005011234");
        a.findViewById(R.id.comment_header_righttitle).performClick();
        OnlineComplainActivity form = a;
        TestSupport.waitFor("submitted", form::isFinishing);
        assertEquals(a.getString(R.string.complain_success), TestSupport.toast());
        assertEquals(before + 1, GovApi.consults().size());
        JSONObject c = GovApi.consults().get(before);
        assertEquals("complain", c.getString("type"));
        // Department row 0 was picked, and it is stored as D01.
        assertEquals("D01", c.getString("deptNo"));
        assertEquals("窗口服务态度差", c.getString("title"));
        assertEquals("王小明", c.getString("name"));
        assertEquals("13800000001", c.getString("telephone"));
        assertEquals("370202199005011234", c.getString("idCard"));
        // The owner comes from the logged-in account, kept apart from the telephone typed into the
        // form.
        assertEquals(TestSupport.PHONE, c.getString("owner"));
    }

    /**
     * Opens the detail for an id and type, with finsh set to gov. It returns only once the
     * question-and-answer list has rows.
     */
    private static ConsultDetailActivity detail(String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultDetailActivity.class);
        intent.putExtra("consultId", id);
        intent.putExtra("type", type);
        intent.putExtra("finsh", "gov");
        ConsultDetailActivity a = GovTesting.open(ConsultDetailActivity.class, intent);
        ListView list = (ListView) a.findViewById(R.id.question_answer_list);
        TestSupport.waitFor("question and answers", () -> TestSupport.adapter(list).getCount() > 0);
        return a;
    }

    /**
     * findViewById on the list also reaches its footer, which holds the vote counts.
     */
    private static String footer(ConsultDetailActivity a, int id) {
        ListView list = (ListView) a.findViewById(R.id.question_answer_list);
        return ((android.widget.TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void consultDetailShowsAnswersVotesFavouritesCommentsAndShare() {
        TestSupport.login(TestSupport.PHONE);
        // A comment is stored for consultation 1 before the screen opens, so the comment badge
        // reads 1.
        JSONObject c = new JSONObject();
        c.put("id", 7101);
        c.put("objectType", "consults");
        c.put("objectId", "1");
        c.put("comment", "同问");
        c.put("createTime", 1716199200000L);
        NewsApi.comments().add(c);
        ConsultDetailActivity a = detail("1", "consults");
        ListView list = (ListView) a.findViewById(R.id.question_answer_list);
        // Row 0 is the question, and row 1 is the answering office's reply.
        assertEquals(2, TestSupport.adapter(list).getCount());
        assertEquals("护照过期了可以直接换发吗", TestSupport.text(TestSupport.row(list, 0), R.id.question_title));
        assertEquals("青岛市公安局出入境管理局", TestSupport.text(TestSupport.row(list, 1), R.id.question_title));
        View praise = a.findViewById(R.id.detail_praise);
        View like = list.findViewById(R.id.consult_detail_like_ll);
        View useless = list.findViewById(R.id.consult_detail_footer_unlike_ll);
        assertEquals("1", TestSupport.badge(a.findViewById(R.id.detail_comment)));
        assertEquals("有用 0", footer(a, R.id.consult_detail_footer_like_tv));

        // useful from the footer, undone from the bottom bar
        like.performClick();
        TestSupport.waitFor("useful", () -> Integer.valueOf(1).equals(praise.getTag()));
        assertTrue(Store.get().has("useful", "consults", "1", TestSupport.PHONE));
        assertEquals("有用 1", footer(a, R.id.consult_detail_footer_like_tv));
        assertEquals(a.getString(R.string.praise_success), TestSupport.toast());
        praise.performClick();
        TestSupport.waitFor("useful undone", () -> Integer.valueOf(0).equals(like.getTag()));
        assertFalse(Store.get().has("useful", "consults", "1", TestSupport.PHONE));
        assertEquals("有用 0", footer(a, R.id.consult_detail_footer_like_tv));
        assertEquals("0", TestSupport.badge(praise));

        // "useless" only while neither vote is cast; afterwards the footer votes do nothing
        useless.performClick();
        TestSupport.waitFor("useless", () -> Integer.valueOf(1).equals(useless.getTag()));
        assertEquals("没用 1", footer(a, R.id.consult_detail_footer_unlike_tv));
        assertEquals(1, Store.get().count("useless", "consults", "1"));
        like.performClick();
        TestSupport.settle(300);
        assertEquals(0, Store.get().count("useful", "consults", "1"));

        // favourite and undo
        View collect = a.findViewById(R.id.detail_collection);
        // Each click toggles the favourite, and both the view tag and the store follow it.
        collect.performClick();
        TestSupport.waitFor("favourite", () -> Integer.valueOf(1).equals(collect.getTag()));
        assertTrue(Store.get().has("favorite", "consults", "1", TestSupport.PHONE));
        collect.performClick();
        TestSupport.waitFor("favourite undone", () -> Integer.valueOf(0).equals(collect.getTag()));
        assertFalse(Store.get().has("favorite", "consults", "1", TestSupport.PHONE));

        // comments: the list and writing one
        a.findViewById(R.id.detail_comment).performClick();
        Intent comments = TestSupport.started(a, CommentListActivity.class);
        assertEquals("consults", comments.getStringExtra("type"));
        assertEquals("1", comments.getStringExtra("id"));
        a.findViewById(R.id.detail_go_comment).performClick();
        assertEquals("consults", TestSupport.started(a, CommentActivity.class).getStringExtra("type"));

        // share: copying the link
        a.findViewById(R.id.detail_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.detail_share_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.portal.example", cm.getText().toString());
        assertEquals(a.getString(R.string.detail_share_success), TestSupport.toast());
    }

    @Test
    public void complaintDetailHidesFavouriteAndGuestIsSentToLogin() {
        // For a guest, a complaint's detail hides the favourite button, and writing a comment
        // sends the user to login with comefrom set to this screen.
        TestSupport.guest();
        ConsultDetailActivity a = detail("15", "complain");
        assertEquals(View.GONE, a.findViewById(R.id.detail_collection).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.question_answer_list);
        assertEquals("车管所窗口排队时间过长", TestSupport.text(TestSupport.row(list, 0), R.id.question_title));
        a.findViewById(R.id.detail_go_comment).performClick();
        assertEquals(ConsultDetailActivity.class.getName(), TestSupport.started(a, LoginActivity.class).getStringExtra("comefrom"));
        // a guest's vote is refused by the server with its message (90500); nothing changes
        a.findViewById(R.id.detail_praise).performClick();
        TestSupport.waitFor("refusal", () -> "请先登录".equals(TestSupport.toast()));
        assertEquals(0, a.findViewById(R.id.detail_praise).getTag());
        assertEquals(0, Store.get().count("useful", "complain", "15"));

        // After login, the vote on the same open screen goes through, and the store records it for
        // the phone.
        TestSupport.login(TestSupport.PHONE);
        a.findViewById(R.id.detail_praise).performClick();
        TestSupport.waitFor("useful", () -> Integer.valueOf(1).equals(a.findViewById(R.id.detail_praise).getTag()));
        assertTrue(Store.get().has("useful", "complain", "15", TestSupport.PHONE));
    }
}
