package com.caldanor.eea.eea;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.MainActivity;

import org.robolectric.Robolectric;

import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** What the eea tests share: a session, the main screen on a tab, its fragments and rows. */
final class EeaTesting {
    static final String PHONE = "13800000001";

    private EeaTesting() {
    }

    /** Logs an account in as the login screens leave it: its user token, isLogin, phone login and phone. */
    static void login(String phone) {
        com.caldanor.eea.TestSupport.login(phone);
    }

    /** A guest: a guest token and isLogin false. */
    static void guest() {
        com.caldanor.eea.TestSupport.guest();
    }

    /** The main screen, with the tab of this radio button chosen (the gov tab opens by itself). */
    static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(tab)).performClick();
        com.caldanor.eea.TestSupport.settle(100);
        return main;
    }

    /** The fragment of this class the main screen added. */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The header of a list that holds the view with this id (headers are not children before layout). */
    static View header(ListView list, int id) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View h = a.getView(i, null, list);
            if (h.findViewById(id) != null) return h;
        }
        throw new AssertionError("no header with that view");
    }

    /** Row i of a list, made by its adapter. */
    static View row(ListView list, int i) {
        ListAdapter a = list.getAdapter();
        return a.getView(i, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The drawable resource a drawable was made from (0 when none). */
    static int res(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }
}
