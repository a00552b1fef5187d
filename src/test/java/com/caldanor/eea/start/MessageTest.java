/*
 * Tests push notices end to end: delivery through JPushInterface, storage through the content
 * provider, opening and routing, the message centre and a category's list. push wraps a notice as
 * the `result` object of the push extra. The returned notification id is also the stored row's
 * `MSG_ID`, which is how column finds it. The notice's `type` selects which category table
 * receives it, and its `open` kind decides which screen it opens. Because started screens queue up
 * on the application, drainStarted empties the queue before each part that checks which screen
 * opens next.
 */
package com.caldanor.eea.start;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.data.IDataProvider;
import com.caldanor.eea.main.common.MainActivity;
import com.caldanor.eea.main.common.MessageListActivity;
import com.caldanor.eea.main.common.MessageSubListActivity;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.government.govfind.GovFindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push notice arrives, it is opened, the message centre, a category's list. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // Each test gets its own message database, so counts start at zero.
        Flow.freshMessageDb();
    }

    /** The push service delivers a notice with the app's extra {"result": notice}. */
    private static int push(String type, String open, String newsId, String code, String url, String alert) {
        // In these tests, `id` becomes the stored news id, `title` repeats the alert, and
        // `code`/`url` are used when opening an `"app"` or `"web"` notice.
        JSONObject value = new JSONObject();
        value.put("id", newsId);
        value.put("title", alert);
        value.put("code", code);
        value.put("url", url);
        JSONObject notice = new JSONObject();
        notice.put("type", type);
        notice.put("open", open);
        notice.put("pushtime", "2024-05-01 09:30");
        notice.put("value", value);
        JSONObject extra = new JSONObject();
        extra.put("result", notice);
        // The notification title is stored as the message title and the alert as its text; the
        // extra carries the notice. The run that follows lets the receiver store it.
        int id = JPushInterface.deliverNotification(Flow.app(), "出入境通知", alert, extra.toJSONString());
        TestSupport.run(100);
        return id;
    }

    private static int count(Uri table) {
        // try-with-resources closes the cursor; the count covers every row in that category's
        // table.
        try (Cursor c = Flow.app().getContentResolver().query(table, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static String column(Uri table, String msgId, String column) {
        // Selects a notice by the notification id it was stored under; the assertion fails if no
        // row exists.
        try (Cursor c = Flow.app().getContentResolver().query(table, null,
                IDataProvider.Cache_Notice.MSG_ID + "=?", new String[]{msgId}, null)) {
            assertTrue("notice " + msgId + " is stored", c.moveToFirst());
            return c.getString(c.getColumnIndex(column));
        }
    }

    private static void drainStarted() {
        // The queue is emptied so a later check does not pick up a screen opened earlier, such as
        // the news screen from opening a read notice.
        while (shadowOf(Flow.app()).getNextStartedActivity() != null) {
            // the screens opened before the part under test
        }
    }

    private static ListView list(Activity a) {
        // Runs the scheduler first so the list has been loaded before it is read.
        TestSupport.run(100);
        return (ListView) a.findViewById(R.id.can_content_view);
    }

    // A delivered notice is parsed, stored through the provider in its category's table, and
    // the open message centre is told and reloads.
    @Test
    public void aDeliveredNoticeIsStoredAndTheOpenCentreReloads() {
        MessageListActivity centre = Flow.open(new Intent(Flow.app(), MessageListActivity.class));
        // The centre starts with no data shown and the list hidden.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.comment_nodata).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.comment_list_ll).getVisibility());

        int id = push("gov", "news", "5", "", "", "您的护照已制证完成，请到大厅领取");
        Uri gov = IDataProvider.CACHE_SYS_NOTICE_GOV;
        assertEquals(1, count(gov));
        assertEquals(0, count(IDataProvider.CACHE_SYS_NOTICE_SYS));
        // A new notice is stored unread, as `"0"`.
        assertEquals("0", column(gov, "" + id, IDataProvider.Cache_Notice.ISREAD));
        assertEquals("出入境通知", column(gov, "" + id, IDataProvider.Cache_Notice.MSGTITLE));
        assertEquals("您的护照已制证完成，请到大厅领取", column(gov, "" + id, IDataProvider.Cache_Notice.ALERT));
        assertEquals("5", column(gov, "" + id, IDataProvider.Cache_Notice.NEWSID));
        // The phone column is empty because no one is logged in.
        assertEquals("", column(gov, "" + id, IDataProvider.Cache_Notice.PHONE));

        // The already-open centre updates without being reopened; its row shows the category name,
        // the latest alert and the unread count.
        assertEquals(View.GONE, centre.findViewById(R.id.comment_nodata).getVisibility());
        List<String> shown = Flow.texts(list(centre));
        assertTrue(shown.toString(), shown.contains("政务消息"));
        assertTrue(shown.contains("您的护照已制证完成，请到大厅领取"));
        assertTrue("unread count", shown.contains("1"));
    }

    // A notice that cannot be read is dropped and its notification cleared; a category the
    // app does not know is not stored.
    @Test
    public void unreadableNoticesAreDropped() {
        // The `result` here is a string, not a notice object, so the notice is dropped and later
        // opening it fails because it was cleared.
        int id = JPushInterface.deliverNotification(Flow.app(), "出入境通知", "?", "{\"result\":\"no notice\"}");
        TestSupport.run(100);
        assertFalse("cleared", JPushInterface.openNotification(Flow.app(), id));
        // `"misc"` matches none of the four category tables, so nothing is stored anywhere.
        push("misc", "news", "5", "", "", "未知分类");
        for (Uri t : new Uri[]{IDataProvider.CACHE_SYS_NOTICE_GOV, IDataProvider.CACHE_SYS_NOTICE_SYS,
                IDataProvider.CACHE_SYS_NOTICE_PERS, IDataProvider.CACHE_SYS_NOTICE_OPS}) {
            assertEquals(0, count(t));
        }
    }

    // Opening a notice while the app runs marks it read and routes it at once.
    @Test
    public void anOpenedNoticeIsMarkedReadAndRouted() {
        int id = push("pers", "news", "5", "", "", "您预约的业务明天办理");
        // Opening succeeds only for a stored notice, and a `"news"` notice opens NewsActivity with
        // its news id.
        assertTrue(JPushInterface.openNotification(Flow.app(), id));
        Intent news = Flow.next();
        Flow.assertOpens(NewsActivity.class, news);
        assertEquals("5", news.getStringExtra("id"));
        // The screen is started with the new-task flag from the application's context.
        assertTrue((news.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Opening marks the row read, as `"1"`.
        assertEquals("1", column(IDataProvider.CACHE_SYS_NOTICE_PERS, "" + id, IDataProvider.Cache_Notice.ISREAD));
    }

    // From the exit-entry tab's message icon: the latest notice of each category with its
    // unread count; a row opens that category's list; back returns 105.
    @Test
    public void theCentreShowsTheLatestNoticePerCategory() {
        int read = push("gov", "news", "5", "", "", "护照已制证");
        push("gov", "app", "", "N_off", "N_off_hall", "大厅周六照常办公");
        push("sys", "web", "", "", "https://www.portal.example/eea/apps/notice.html", "系统升级通知");
        // Opening the first notice marks it read, so the government category has one unread out of
        // two.
        JPushInterface.openNotification(Flow.app(), read);
        TestSupport.run(100);
        // Clears the news screen that opening the notice started.
        drainStarted();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.run(300);
        main.eeaFragment.getView().findViewById(R.id.iv_fragment_topbar_msg).performClick();
        Intent i = Flow.next();
        Flow.assertOpens(MessageListActivity.class, i);
        MessageListActivity centre = Flow.open(i);

        ListView rows = list(centre);
        // One row per category that has notices: government and system, but not personal or
        // operations.
        assertEquals(2, rows.getAdapter().getCount());
        List<String> gov = Flow.texts(rows.getChildAt(0));
        // The government row shows its newest notice, not the one opened, and an unread count of
        // 1.
        assertTrue(gov.toString(), gov.contains("政务消息") && gov.contains("大厅周六照常办公") && gov.contains("1"));
        List<String> sys = Flow.texts(rows.getChildAt(1));
        assertTrue(sys.toString(), sys.contains("系统消息") && sys.contains("系统升级通知") && sys.contains("1"));

        rows.getChildAt(0).performClick();
        ShadowActivity.IntentForResult sub = shadowOf(centre).getNextStartedActivityForResult();
        Flow.assertOpens(MessageSubListActivity.class, sub.intent);
        // A category's list is started for a result with request code 104, and it receives the
        // category type and name.
        assertEquals(104, sub.requestCode);
        assertEquals("gov", sub.intent.getStringExtra("type"));
        assertEquals("政务消息", sub.intent.getStringExtra("typeName"));

        centre.onBackPressed();
        // Leaving the centre sets result code 105.
        assertEquals(105, shadowOf(centre).getResultCode());
    }

    // Notices for a logged-in user are shown only while that user is logged in.
    @Test
    public void aUsersNoticesAreShownOnlyToThatUser() {
        Flow.app().setLoginType("phone");
        Flow.app().setLoginPhone("13800000001");
        Flow.app().setIsLogin(true);
        int id = push("pers", "news", "6", "", "", "您的签注已审批");
        // While someone is logged in, a notice is stored with that user's phone.
        assertEquals("13800000001", column(IDataProvider.CACHE_SYS_NOTICE_PERS, "" + id, IDataProvider.Cache_Notice.PHONE));
        assertEquals(1, list(Flow.open(new Intent(Flow.app(), MessageListActivity.class))).getAdapter().getCount());

        Flow.app().setIsLogin(false);
        MessageListActivity centre = Flow.open(new Intent(Flow.app(), MessageListActivity.class));
        // After logout, the same notice is hidden, so the centre shows its no-data state.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.comment_nodata).getVisibility());
    }

    // A category's list: read ones grey; a tap marks read and routes; delete removes it.
    @Test
    public void aCategoryListGreysReadOnesRoutesAndDeletes() {
        int read = push("gov", "news", "5", "", "", "护照已制证");
        int hall = push("gov", "app", "", "N_off", "N_off_hall", "大厅周六照常办公");
        JPushInterface.openNotification(Flow.app(), read);
        TestSupport.run(100);
        drainStarted();

        MessageSubListActivity sub = Flow.open(new Intent(Flow.app(), MessageSubListActivity.class)
                .putExtra("type", "gov").putExtra("typeName", "政务消息"));
        assertEquals("政务消息", ((TextView) sub.findViewById(R.id.tv_common_title)).getText().toString());
        ListView rows = list(sub);
        assertEquals(2, rows.getAdapter().getCount());
        // Unread rows use the item title colour and read rows grey; rows are newest first.
        int unread = sub.getResources().getColor(R.color.comment_item_title_color);
        TextView newest = (TextView) rows.getChildAt(0).findViewById(R.id.comment_item_content);
        assertEquals("大厅周六照常办公", newest.getText().toString());
        assertEquals(unread, newest.getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) rows.getChildAt(1).findViewById(R.id.comment_item_content)).getCurrentTextColor());

        // Tapping the row's front view opens the `"app"` notice with code `N_off` as
        // GovFindActivity and marks it read.
        rows.getChildAt(0).findViewById(R.id.front).performClick();
        Flow.assertOpens(GovFindActivity.class, shadowOf(Flow.app()).getNextStartedActivity());
        assertEquals("1", column(IDataProvider.CACHE_SYS_NOTICE_GOV, "" + hall, IDataProvider.Cache_Notice.ISREAD));
        rows = list(sub);
        // Reloading the list shows the tapped row in grey.
        assertEquals(Color.GRAY, ((TextView) rows.getChildAt(0).findViewById(R.id.comment_item_content)).getCurrentTextColor());

        // The second row's delete button removes the older notice from both the list and the
        // table.
        rows.getChildAt(1).findViewById(R.id.imgbutton1).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(sub).getAdapter().getCount());
        assertEquals(1, count(IDataProvider.CACHE_SYS_NOTICE_GOV));

        sub.onBackPressed();
        assertEquals(105, shadowOf(sub).getResultCode());
        // Back sets result 105 with `isModify` true, since the list was changed.
        assertTrue(shadowOf(sub).getResultIntent().getBooleanExtra("isModify", false));
    }
}
