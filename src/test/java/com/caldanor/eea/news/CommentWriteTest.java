/*
 * Exercises CommentActivity, the sheet where comments and replies are typed, against the stub
 * comment store exposed by NewsApi. Sheets are built either from the intent the comment list
 * starts or directly through sheet, which fills the id, type, commentType, commentId and userName
 * extras. Posting is triggered by clicking the header's right title and confirmed by watching
 * NewsApi.comments() grow and reading its last entry. Drafts are checked through MyApplication,
 * whose stored comment text and comment id outlive one sheet and are shown by the next one for the
 * same target.
 */
package com.caldanor.eea.news;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.view.ExpandableTextView;
import com.caldanor.eea.main.common.CommentActivity;
import com.caldanor.eea.main.common.CommentListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.NewsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a comment or a reply in the comment sheet (CommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommentWriteTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // Every test here writes as the logged-in PHONE user, and stored comments are expected to
        // carry that phone.
        TestSupport.login(TestSupport.PHONE);
    }

    /**
     * For a plain comment the tests pass null commentId and userName; putExtra keeps the null, so
     * getStringExtra in the sheet reads null.
     */
    static CommentActivity sheet(String id, String type, String commentType, String commentId, String userName) {
        Intent intent = new Intent().setClassName("com.caldanor.eea", CommentActivity.class.getName())
                .putExtra("id", id).putExtra("type", type).putExtra("commentType", commentType)
                .putExtra("commentId", commentId).putExtra("userName", userName);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    static JSONObject last() {
        // The last element is taken as the newest stored comment; on an empty list get(-1) throws
        // instead.
        return NewsApi.comments().get(NewsApi.comments().size() - 1);
    }

    @Test
    public void commentAndReplyAreStoredThenListed() {
        // from the comment list of news 2: its comment box opens the sheet
        Intent listIntent = new Intent().setClassName("com.caldanor.eea", CommentListActivity.class.getName())
                .putExtra("id", "2").putExtra("type", "news");
        // The controller is kept rather than just the activity, so the list can later be paused
        // and resumed.
        ActivityController<CommentListActivity> list = Robolectric.buildActivity(CommentListActivity.class, listIntent).setup();
        ListView rows = (ListView) list.get().findViewById(R.id.can_content_view);
        TestSupport.waitFor("one comment", () -> TestSupport.adapter(rows).getCount() == 1);
        list.get().findViewById(R.id.comment_comment_et).performClick();
        // The sheet is built from the very intent the list started, so it gets the list's own id
        // and type for news 2.
        Intent toSheet = shadowOf(list.get()).getNextStartedActivity();
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class, toSheet).setup().get();

        // Read just before posting, so the later waits count only the comments this test adds: one
        // for the comment, two after the reply.
        int before = NewsApi.comments().size();
        ((EditText) write.findViewById(R.id.comment_et)).setText("自助签注机在哪一层？");
        write.findViewById(R.id.comment_header_righttitle).performClick();
        TestSupport.waitFor("stored", () -> NewsApi.comments().size() == before + 1);
        assertEquals("自助签注机在哪一层？", last().getString("comment"));
        assertEquals("news", last().getString("objectType"));
        assertEquals("2", last().getString("objectId"));
        assertEquals(TestSupport.PHONE, last().getString("phone"));
        // After storing, the sheet finishes and sets result code 108 for the screen that opened
        // it.
        TestSupport.waitFor("sheet closed", write::isFinishing);
        assertEquals(108, shadowOf(write).getResultCode());

        // back on the list, the new comment is listed first and counted in the header
        list.pause().resume();
        TestSupport.waitFor("listed", () -> TestSupport.adapter(rows).getCount() == 2);
        View top = TestSupport.adapter(rows).getView(0, null, rows);
        // The new comment on top, under the PHONE user's name, confirms newest-first order; the
        // header count goes from 1 to 2.
        assertEquals("小王", ((TextView) top.findViewById(R.id.comment_item_title)).getText().toString());
        assertEquals("自助签注机在哪一层？", ((ExpandableTextView) top.findViewById(R.id.expand_text_view)).getText().toString());
        TestSupport.waitFor("count", () -> "2".equals(((TextView) list.get().findViewById(R.id.comment_comment_tv)).getText().toString()));

        // a reply to comment 902 of news 1: "@name: text", counted on that comment
        CommentActivity reply = sheet("902", "news", "replyComment", "1", "小青");
        ((EditText) reply.findViewById(R.id.comment_et)).setText("谢谢解答");
        // For replyComment the sheet's id 902 names the parent comment and commentId 1 the news
        // item; the stored text gets "@" + userName + ": " in front, so 谢谢解答 becomes @小青: 谢谢解答.
        reply.findViewById(R.id.comment_header_righttitle).performClick();
        TestSupport.waitFor("reply stored", () -> NewsApi.comments().size() == before + 2);
        assertEquals("@小青: 谢谢解答", last().getString("comment"));
        assertEquals("1", last().getString("objectId"));
        assertEquals("902", last().getString("parentId"));
        // The expected count of 2 on comment 902 means it already had one reply before this one
        // was added.
        for (JSONObject c : NewsApi.comments()) {
            if ("902".equals(c.getString("id"))) assertEquals(2, NewsApi.commentItem(c, null).getIntValue("commentCount"));
        }
    }

    @Test
    public void emptyTextIsRefusedAndADraftIsKeptForTheSameTarget() {
        int before = NewsApi.comments().size();
        // Nothing is typed, so the send click must be refused with the comment_say toast.
        CommentActivity write = sheet("2", "news", "comment", null, null);
        write.findViewById(R.id.comment_header_righttitle).performClick();
        assertEquals(write.getString(R.string.comment_say), ShadowToast.getTextOfLatestToast());
        // Lets any request that might have been sent finish before the store size is compared with
        // before.
        TestSupport.settle(200);
        assertEquals(before, NewsApi.comments().size());

        // closing the sheet keeps the text; the next comment sheet shows it again
        ((EditText) write.findViewById(R.id.comment_et)).setText("还没写完");
        // The back icon finishes the sheet and keeps the typed text in MyApplication as a draft.
        write.findViewById(R.id.iv_common_back).performClick();
        assertTrue(write.isFinishing());
        assertEquals("还没写完", MyApplication.get().getCommentText());
        // A new sheet for the same plain comment on news 2 shows that draft again.
        CommentActivity again = sheet("2", "news", "comment", null, null);
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.comment_et)).getText().toString());

        // a reply draft belongs to its comment only
        MyApplication.get().setCommentText("");
        // The stored text was cleared just before, so any draft seen below comes only from this
        // reply sheet.
        CommentActivity reply = sheet("902", "news", "replyComment", "1", "小青");
        ((EditText) reply.findViewById(R.id.comment_et)).setText("回复草稿");
        reply.findViewById(R.id.iv_common_back).performClick();
        // The draft also records comment 902, so a sheet replying to 903 opens empty while a new
        // one for 902 shows the draft again.
        assertEquals("902", MyApplication.get().getCommentId());
        assertEquals("", ((EditText) sheet("903", "news", "replyComment", "1", "出行达人")
                .findViewById(R.id.comment_et)).getText().toString());
        assertEquals("回复草稿", ((EditText) sheet("902", "news", "replyComment", "1", "小青")
                .findViewById(R.id.comment_et)).getText().toString());
    }
}
