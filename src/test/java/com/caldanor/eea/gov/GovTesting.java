package com.caldanor.eea.gov;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.view.BadgeView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the gov tests share: sessions, the app's router, lists, badges and toasts. */
final class GovTesting {
    static final String PHONE = "13800000001";

    private GovTesting() {
    }

    /** The seed account logged in, as the login screens leave it. */
    static void login() {
        com.caldanor.eea.TestSupport.login(PHONE);
    }

    static void guest() {
        com.caldanor.eea.TestSupport.guest();
    }

    /** What the app's router starts for a server-sent "app" item with this code and target. */
    static Intent routed(String code, String target, String name) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.get().clickEvent("N" + code, "app", 0, name, target, caller, "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("the router started nothing for " + target, intent);
        return intent;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity started, checked to be of this class. */
    static Intent next(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The texts of a list's rows (its own adapter's rows, drawn one by one). */
    static String row(ListView list, int position, int textId) {
        View v = adapter(list).getView(position, null, list);
        return ((TextView) v.findViewById(textId)).getText().toString();
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the badge set on a button ("" when none). */
    static String badge(View target) {
        ViewGroup box = (ViewGroup) target.getParent();
        String text = "";
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView) text = ((TextView) box.getChildAt(i)).getText().toString();
        }
        return text;
    }
}
