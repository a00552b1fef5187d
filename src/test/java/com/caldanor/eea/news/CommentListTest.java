/*
 * Drives CommentListActivity under Robolectric against the stub server and checks the list, its
 * header and its row buttons for several object types, both for a logged-in user and for a guest.
 * Each test builds the screen through open, which puts the object id and type in the starting
 * intent. It then polls with TestSupport.waitFor until the asynchronously loaded adapter or header
 * reaches the expected state. Row behaviour is checked by asking the adapter for a new view with
 * getView and clicking its like and reply areas. Outcomes are read back from the stub Store or
 * from the intent the screen tried to start.
 */
package com.caldanor.eea.news;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.view.ExpandableTextView;
import com.caldanor.eea.main.common.CommentActivity;
import com.caldanor.eea.main.common.CommentListActivity;
import com.caldanor.eea.main.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading the comments of a news item, liking one once, and the way to a reply. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    @Before
    public void setUp() {
        // Runs before every test; the like count asserted later starts from 0 and must end at
        // exactly 1, so no likes may carry over between tests.
        TestSupport.freshServer();
    }

    /**
     * Package-private and static, so tests of this package can share it; setup() takes the
     * activity through create, start and resume, so loading has begun by the time it returns.
     */
    static CommentListActivity open(String type, String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("type", type).putExtra("finsh", "gov");
        return Robolectric.buildActivity(CommentListActivity.class, intent.setClassName(
                "com.caldanor.eea", CommentListActivity.class.getName())).setup().get();
    }

    @Test
    public void newsCommentsShowHeaderAndPagesThenLikeOnceAndReply() {
        // Logged in so that the like and reply areas act rather than sending the user to login,
        // which the guest test checks separately.
        TestSupport.login(TestSupport.PHONE);
        CommentListActivity screen = open("news", "1");
        ListView list = (ListView) screen.findViewById(R.id.can_content_view);
        // The first page holds 12 rows, while the header counts 15 comments in all, so the second
        // page must add 3 more (12 + 3 = 15).
        TestSupport.waitFor("first page", () -> TestSupport.adapter(list).getCount() == 12);
        TestSupport.waitFor("header", () -> "15".equals(((TextView) screen.findViewById(R.id.comment_comment_tv)).getText().toString()));
        assertEquals("青岛出入境接待大厅5月起延长周末办公时间",
                ((TextView) screen.findViewById(R.id.comment_news_title)).getText().toString());
        // onLoadMore is called directly instead of by scrolling; reaching 15 rather than 3 shows
        // the second page is appended, not swapped in.
        screen.onLoadMore();
        TestSupport.waitFor("second page", () -> TestSupport.adapter(list).getCount() == 15);

        // newest first: the reply to 小青 is on top, its "@name:" shown as written
        ListAdapter rows = TestSupport.adapter(list);
        // A null convertView makes the adapter inflate and bind a new row, so the assertions read
        // the data for that position and not a view already on screen.
        View top = rows.getView(0, null, list);
        assertEquals("出入境小助手", ((TextView) top.findViewById(R.id.comment_item_title)).getText().toString());
        assertEquals("@小青: 周日只开放上午，下午不办理业务。",
                ((ExpandableTextView) top.findViewById(R.id.expand_text_view)).getText().toString());

        // like a comment: counted once; the row then refuses a second like
        View row = rows.getView(1, null, list);
        // This TextView is taken once from the row and read again after each click, so the count
        // has to change on the clicked row itself.
        TextView likes = (TextView) row.findViewById(R.id.comment_item_like_tv);
        assertEquals("0", likes.getText().toString());
        row.findViewById(R.id.comment_item_like_ll).performClick();
        TestSupport.waitFor("liked", () -> "1".equals(likes.getText().toString()));
        row.findViewById(R.id.comment_item_like_ll).performClick();
        // Gives any request from the second click time to finish, so a late increase to 2 would
        // still be caught by the checks below.
        TestSupport.settle(300);
        assertEquals("1", likes.getText().toString());
        // The comment's own id from the adapter item is both the key of the praise in the Store
        // and the id the reply intent carries.
        String liked = String.valueOf(((com.caldanor.eea.main.common.bean.CommentBean.ItemsEntity) rows.getItem(1)).getId());
        assertEquals(1, Store.get().count("praise", "comment", liked));

        // reply: the sheet for that comment of that object
        row.findViewById(R.id.comment_item_comment_ll).performClick();
        // getNextStartedActivity hands back and removes the intent the screen tried to start;
        // Robolectric opens no activity from it.
        Intent reply = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("replyComment", reply.getStringExtra("commentType"));
        // For a reply the ids are split: id is the comment's id, while commentId holds the news
        // item's id "1".
        assertEquals(liked, reply.getStringExtra("id"));
        assertEquals("1", reply.getStringExtra("commentId"));
        assertEquals("news", reply.getStringExtra("type"));
    }

    @Test
    public void guestIsSentToLoginToCommentOrReply() {
        // As a guest, both the header's comment box and a row's reply area must lead to
        // LoginActivity instead of the comment sheet.
        TestSupport.guest();
        CommentListActivity screen = open("news", "1");
        ListView list = (ListView) screen.findViewById(R.id.can_content_view);
        TestSupport.waitFor("list", () -> TestSupport.adapter(list).getCount() == 12);
        screen.findViewById(R.id.comment_comment_et).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        TestSupport.adapter(list).getView(0, null, list).findViewById(R.id.comment_item_comment_ll).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // endsWith accepts the comefrom value whether or not it carries the package prefix of the
        // list's class.
        assertTrue(login.getStringExtra("comefrom").endsWith("CommentListActivity"));
    }

    @Test
    public void guideConsultationAndComplaintHaveTheirOwnHeaders() {
        // No login here; the headers of guides, consultations and complaints load for a guest too.
        CommentListActivity guide = open("gov", "1");
        TestSupport.waitFor("guide header", () -> "普通护照首次申领".equals(text(guide, R.id.comment_gov_title)));
        // These header lines are built around the server value with string resources, e.g. the
        // promise line is org_date, then 7, then org_num.
        assertEquals(guide.getString(R.string.org_tv) + "青岛市公安局出入境管理局", text(guide, R.id.comment_gov_affiliation));
        assertEquals(guide.getString(R.string.org_date) + "7" + guide.getString(R.string.org_num), text(guide, R.id.comment_gov_promise));
        // The guide header takes the place of the news header, which is hidden with GONE.
        assertEquals(View.GONE, guide.findViewById(R.id.comment_news_layout).getVisibility());

        CommentListActivity consult = open("consults", "1");
        TestSupport.waitFor("consult header", () -> "护照过期了可以直接换发吗".equals(text(consult, R.id.comment_consult_title)));
        assertEquals(View.VISIBLE, consult.findViewById(R.id.comment_consult_rel).getVisibility());

        // Complaint 15 has no comments: the adapter stays at 0 rows while its header still loads.
        CommentListActivity complaint = open("complain", "15");
        TestSupport.waitFor("complaint header", () -> "车管所窗口排队时间过长".equals(text(complaint, R.id.comment_consult_title)));
        ListView list = (ListView) complaint.findViewById(R.id.can_content_view);
        // findViewById may return null until comment_list_ll exists, so the null check guards the
        // cast inside the poll; the wait ends when that container holds exactly two children.
        TestSupport.waitFor("empty list", () -> complaint.findViewById(R.id.comment_list_ll) != null
                && ((android.view.ViewGroup) complaint.findViewById(R.id.comment_list_ll)).getChildCount() == 2);
        assertEquals(0, TestSupport.adapter(list).getCount());
    }

    /**
     * Reads a view's text as a String; a view with that id that is not a TextView makes the cast
     * throw.
     */
    private static String text(CommentListActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
