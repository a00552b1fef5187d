/*
 * Checks MyCommentActivity with two comments written by the test phone, one on a news item and one
 * on a consult question. The comment helper adds rows to NewsApi.comments() before the activity
 * opens. The test then checks their order, the item title each row shows, the screen each row
 * opens, a like counted in the Store, and the reply editor started for a result.
 */
package com.caldanor.eea.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.main.common.CommentActivity;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.government.ConsultDetailActivity;
import com.caldanor.eea.main.user.MyCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.NewsApi;
import stubserver.Store;

import static com.caldanor.eea.TestSupport.PHONE;
import static com.caldanor.eea.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My comments (MyCommentActivity): each shows what it is about and opens it; reply and like. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // The same PHONE is logged in here and written into each comment row by comment().
        TestSupport.login(PHONE);
    }

    /**
     * Builds a comment in the shape the server keeps. objectType and objectId name what the
     * comment is about, and createTime decides its place in the newest-first list.
     */
    static void comment(int id, String type, String objectId, String text, long time) {
        JSONObject c = new JSONObject();
        c.put("id", id);
        c.put("objectType", type);
        c.put("objectId", objectId);
        c.put("phone", PHONE);
        c.put("comment", text);
        c.put("createTime", time);
        NewsApi.comments().add(c);
    }

    @Test
    public void myCommentsOpenTheirItemsAndCanBeRepliedAndLiked() {
        comment(5001, "news", "4", "全国通办很方便", 1_700_000_000_000L);
        // Comment 5002 is 100,000 ms (100 s) newer than 5001, so it heads the list.
        comment(5002, "consults", "2", "我也想知道", 1_700_000_100_000L);
        MyCommentActivity screen = ListsTest.open(MyCommentActivity.class);
        ListView list = ListsTest.list(screen);
        TestSupport.waitFor("my comments", () -> ListsTest.count(screen) == 2);
        TestSupport.waitFor("user", () -> "小王".equals(text(screen.getWindow().getDecorView(), R.id.my_comment_name)));

        // newest first, each with the title of its item
        View consult = TestSupport.row(list, 0);
        View news = TestSupport.row(list, 1);
        // Each row shows the title of its item rather than the comment text: question 2 and news
        // 4.
        assertEquals("港澳通行证签注能在自助机办理吗", text(consult, R.id.comment_item_mine_tv));
        assertEquals("护照办理实现全国通办", text(news, R.id.comment_item_mine_tv));
        consult.findViewById(R.id.comment_item_mine).performClick();
        Intent question = TestSupport.started(screen, ConsultDetailActivity.class);
        assertEquals("2", question.getStringExtra("consultId"));
        assertEquals("consults", question.getStringExtra("type"));
        news.findViewById(R.id.comment_item_mine).performClick();
        Intent item = TestSupport.started(screen, NewsActivity.class);
        assertEquals("4", item.getStringExtra("id"));
        // This screen passes the news detail address as url, whereas the home page uses loadUrl.
        assertEquals("https://www.city-portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=4", item.getStringExtra("url"));

        // like: counted once on the server and on the row
        news.findViewById(R.id.comment_item_like_ll).performClick();
        // The like count is read from the same row view built before the tap, so it must update in
        // place without the list being rebuilt.
        TestSupport.waitFor("liked", () -> "1".equals(text(news, R.id.comment_item_like_tv)));
        // The Store counts praise per object, and exactly one for comment 5001 shows the tap sent
        // a single like.
        assertEquals(1, Store.get().count("praise", "comment", "5001"));

        // reply: the comment editor for that item (request 109)
        news.findViewById(R.id.comment_item_comment_ll).performClick();
        ShadowActivity.IntentForResult reply = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), reply.intent.getComponent().getClassName());
        assertEquals(109, reply.requestCode);
        assertEquals("replyComment", reply.intent.getStringExtra("commentType"));
        // id carries the comment being answered (5001), and commentId carries the news item it
        // belongs to (4).
        assertEquals("5001", reply.intent.getStringExtra("id"));
        assertEquals("4", reply.intent.getStringExtra("commentId"));
        // The user's nickname goes along as userName.
        assertEquals("小王", reply.intent.getStringExtra("userName"));
    }
}
