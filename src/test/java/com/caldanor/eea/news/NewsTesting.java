package com.caldanor.eea.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.view.BadgeView;

import stubserver.Store;

/** What the news tests share: a logged-in session, the badge on a button, a list's own adapter. */
final class NewsTesting {
    static final String PHONE = "13800000001";

    private NewsTesting() {
    }

    /** Logs the seed account in as the login screens would leave it: a user token and isLogin. */
    static void login() {
        com.caldanor.eea.TestSupport.login(PHONE);
    }

    /** A guest: a guest token and isLogin false. */
    static void guest() {
        com.caldanor.eea.TestSupport.guest();
    }

    /** The text of the newest badge set on a button ("" when none). */
    static String badge(View target) {
        ViewGroup box = (ViewGroup) target.getParent();
        String text = "";
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView) text = ((TextView) box.getChildAt(i)).getText().toString();
        }
        return text;
    }

    /** The adapter the screen gave the list, without the header/footer wrapper. */
    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
