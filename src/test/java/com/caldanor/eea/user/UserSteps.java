package com.caldanor.eea.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.caldanor.eea.base.utils.MD5;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the user area's tests share: typing, tapping, reading, and a session like a login leaves. */
final class UserSteps {
    private UserSteps() {
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Starts the screen the activity asked for last, checking that it is of this class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Replaces the field's text in place, as typing does (the field's watchers see its Editable change). */
    static void type(Activity a, int id, String text) {
        Editable e = ((EditText) a.findViewById(id)).getText();
        e.replace(0, e.length(), text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The popup window shown last (it must be showing). */
    static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup showing", p != null && p.isShowing());
        return p;
    }

    static String md5(String plain) {
        return MD5.GetMD5Code(plain);
    }

    /** Taps a date field and picks the date on the date picker the tap opens. */
    static void pickDate(Activity a, int fieldId, int year, int month, int day) {
        tap(a, fieldId);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) root.findViewWithTag("year")).setValue(year);
        ((NumberPicker) root.findViewWithTag("month")).setValue(month);
        ((NumberPicker) root.findViewWithTag("day")).setValue(day);
        root.findViewWithTag("submit").performClick();
    }

    /** The page the server answers for the url an intent carries. */
    static String page(Intent intent) {
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(intent.getStringExtra("url")).build())
                    .execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static Store.Account account(String phone) {
        return Store.get().accounts.get(phone);
    }
}
