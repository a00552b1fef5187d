/*
 * Checks NewsActivity, the news detail screen, as reached through MyApplication.clickEvent instead
 * of an intent built by hand. routed captures the intent the router starts from a throwaway caller
 * activity. open builds the detail from that intent and waits until the bottom bar turns visible,
 * which marks the detail data as loaded. The tests then click the bar's like, favourite, comment
 * and share buttons. They read the effects from badges, view tags, toasts, the stub Store and the
 * intents or results the screen produces.
 */
package com.caldanor.eea.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.caldanor.eea.R;
import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.CommentActivity;
import com.caldanor.eea.main.common.CommentListActivity;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A news item's detail in NewsActivity, opened by the app's router. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /** What the router starts for a news item, as an ad, a push or the message list asks it. */
    private static Intent routed(int id) {
        // A plain Activity serves as the caller so the intent the router starts can be read from
        // its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the "news" type, the id and the caller are set; the other arguments are empty
        // strings.
        MyApplication.get().clickEvent("", "news", id, "", "", caller, "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Also asserts the route: a news item must always lead to NewsActivity, whatever id is
        // given.
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static NewsActivity open(Intent intent) {
        NewsActivity detail = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // The bar becomes visible only after the data has arrived; for an unknown id it stays
        // GONE, so that test builds the screen without open.
        TestSupport.waitFor("detail data", () -> detail.findViewById(R.id.detail_bottom).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void detailShowsPageAndCountsThenLikesFavouritesAndLeadsToCommentsAndShare() {
        // Logged in, because liking, favouriting and writing send a guest to login, as the guest
        // test shows.
        TestSupport.login(TestSupport.PHONE);
        NewsActivity detail = open(routed(1));
        WebView web = (WebView) detail.findViewById(R.id.detail_webview);
        // The page URL ends in ?id=1, built from the id the router was given.
        assertEquals("https://eea.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=1", shadowOf(web).getLastLoadedUrl());
        View comments = detail.findViewById(R.id.detail_comment);
        View praise = detail.findViewById(R.id.detail_praise);
        View collect = detail.findViewById(R.id.detail_collection);
        // The badges start from the stub's counts for news 1: 15 comments and 12 likes.
        assertEquals("15", TestSupport.badge(comments));
        assertEquals("12", TestSupport.badge(praise));

        // like, then undo
        praise.performClick();
        // A like raises the badge from 12 to 13 and records a like for PHONE; the second click
        // brings it back to 12 and removes the record.
        TestSupport.waitFor("liked", () -> "13".equals(TestSupport.badge(praise)));
        assertTrue(Store.get().has("like", "news", "1", TestSupport.PHONE));
        assertEquals(detail.getString(R.string.praise_success), ShadowToast.getTextOfLatestToast());
        praise.performClick();
        TestSupport.waitFor("like undone", () -> "12".equals(TestSupport.badge(praise)));
        assertFalse(Store.get().has("like", "news", "1", TestSupport.PHONE));

        // favourite, then undo
        collect.performClick();
        // The favourite state is held as an Integer in the button's tag, 1 when set and 0 when
        // not, so the check compares tags, not a badge.
        TestSupport.waitFor("favourite", () -> Integer.valueOf(1).equals(collect.getTag()));
        assertTrue(Store.get().has("favorite", "news", "1", TestSupport.PHONE));
        collect.performClick();
        TestSupport.waitFor("favourite undone", () -> Integer.valueOf(0).equals(collect.getTag()));
        assertFalse(Store.get().has("favorite", "news", "1", TestSupport.PHONE));

        // the comment list, the comment sheet and the share choices
        comments.performClick();
        // getNextStartedActivity removes each intent it returns, so every click is checked right
        // after it is made.
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("id"));
        assertEquals("news", list.getStringExtra("type"));
        detail.findViewById(R.id.detail_go_comment).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("comment", write.getStringExtra("commentType"));
        detail.findViewById(R.id.detail_share).performClick();
        // Share opens a popup window rather than an activity, so it is found through the
        // application shadow's latest popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // back to the list that opened it: the comment count goes back with result 105
        detail.onBackPressed();
        // Back press answers with result 105, carrying the comment count and the id; the feed's
        // onActivityResult uses the same extras to update a row.
        assertEquals(105, shadowOf(detail).getResultCode());
        // 15 is the unchanged count, since no comment was written here; -1 would mean the extra
        // was missing.
        assertEquals(15, shadowOf(detail).getResultIntent().getIntExtra("commentnum", -1));
        assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void guestIsSentToLoginForLikeFavouriteAndWriting() {
        TestSupport.guest();
        // Guest on news 2: each of the three buttons must start LoginActivity with comefrom set to
        // NewsActivity's full class name.
        NewsActivity detail = open(routed(2));
        for (int button : new int[]{R.id.detail_praise, R.id.detail_collection, R.id.detail_go_comment}) {
            detail.findViewById(button).performClick();
            Intent login = shadowOf(detail).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(NewsActivity.class.getName(), login.getStringExtra("comefrom"));
        }
        // The guest's clicks must leave no like and no favourite stored for news 2.
        assertEquals(0, Store.get().count("like", "news", "2"));
        assertEquals(0, Store.get().count("favorite", "news", "2"));
    }

    @Test
    public void unknownNewsHidesTheBarAndOfflineShowsTheRetryPanel() {
        // Id 99 is not in the stub data: the screen reports it with a toast and keeps the bar
        // hidden.
        NewsActivity missing = Robolectric.buildActivity(NewsActivity.class, routed(99)).setup().get();
        TestSupport.waitFor("refusal", () -> "新闻不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, missing.findViewById(R.id.detail_bottom).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the retry panel shows and the web view is never given a URL, so
        // getLastLoadedUrl stays null.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsActivity offline = Robolectric.buildActivity(NewsActivity.class, routed(1)).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.web_fail_view_ll).getVisibility());
        assertNull(shadowOf((WebView) offline.findViewById(R.id.detail_webview)).getLastLoadedUrl());
    }
}
