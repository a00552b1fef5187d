package com.caldanor.eea.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.base.app.MyApplication;

import org.robolectric.Robolectric;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the mine tests share: a session, a host for the fragments, list rows and started screens. */
final class MineTesting {
    static final String PHONE = "13800000001";

    private MineTesting() {
    }

    /** Logs an account in as the login screens leave it. */
    static void login(String phone) {
        com.caldanor.eea.TestSupport.login(phone);
    }

    /** A guest: a guest token and isLogin false. */
    static void guest() {
        com.caldanor.eea.TestSupport.guest();
    }

    /** A plain activity hosting the fragment, as a tab of a main screen would. */
    static FragmentActivity host(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    /** The header of a list that holds the view with this id. */
    static View header(ListView list, int id) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View h = a.getView(i, null, list);
            if (h.findViewById(id) != null) return h;
        }
        throw new AssertionError("no header with that view");
    }

    /** Item i of a list's own adapter (headers not counted), as drawn. */
    static View row(ListView list, int i) {
        ListAdapter a = list.getAdapter();
        return a.getView(i + list.getHeaderViewsCount(), null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started: asserts its class, returns its intent. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
