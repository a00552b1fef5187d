package com.caldanor.eea.start;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.eea.TestSupport;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.data.IDBHelper;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the start-area tests share: time passing, the next screen, the app's state. */
final class Flow {
    private Flow() {
    }

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("eeauserInfo", 0);
    }

    /**
     * Runs until the app has started a screen, then returns every screen started so far, in the
     * order they were started (Robolectric hands them out newest first).
     */
    static List<Intent> started() {
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(app()).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no screen was started");
            TestSupport.run(100);
        }
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) out.add(0, i);
        return out;
    }

    /** Runs until the app starts a screen (from any context) and returns its intent. */
    static Intent next() {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null) return i;
            TestSupport.run(100);
        }
        throw new AssertionError("no screen was started");
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        Assert.assertNotNull("expected " + screen.getSimpleName(), intent);
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Creates, starts and resumes the screen an intent names. */
    static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(c, intent).setup().get();
            TestSupport.run(100);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app as the launcher starts it: the manifest's launcher intent. */
    static Activity launch() {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The visible TextView showing exactly this text, or null. */
    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The message database helper is a process-wide singleton; each test's app gets its own. */
    static void freshMessageDb() {
        try {
            for (String name : new String[]{"instance", "mDbHelper", "mDb"}) {
                Field f = IDBHelper.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
