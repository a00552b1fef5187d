package com.caldanor.eea.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.db.DBHelper;
import com.caldanor.eea.main.common.db.LocalHistory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.caldanor.eea.TestSupport.row;

/** What the search and life tests share. */
final class SearchTesting {
    private SearchTesting() {
    }

    /** The history database of this test, empty: DBHelper keeps its DAO in a static field. */
    static DBHelper freshHistory() {
        try {
            Field f = DBHelper.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        db.clearData();
        return db;
    }

    /** The stored history words of a section, newest first. */
    static List<String> history(String type) {
        List<String> names = new ArrayList<>();
        for (LocalHistory h : DBHelper.getInstance(RuntimeEnvironment.getApplication()).getList(type)) names.add(h.getName());
        return names;
    }

    /** The user's position, as the location updates store it (青岛, near 五四广场). */
    static void locatedAt(float lat, float lng) {
        MyApplication.get().setUserinfoLat(lat);
        MyApplication.get().setUserinfoLng(lng);
    }

    /** A plain screen to start others from, as the router's callers are. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The list's first footer view (the screens' "no result" line). */
    static View footer(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        return a.getView(a.getCount() - 1, null, list);
    }

    /** Taps a list row as the user would. */
    static void tapRow(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(row(list, position), at, list.getItemIdAtPosition(at));
    }

    /** Every text shown under a view, joined by "|". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
