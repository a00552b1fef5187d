package com.caldanor.eea;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.view.BadgeView;

import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the replacement server, a session, waiting for answers, and reading screens. */
public final class TestSupport {
    /** The seed account with a password (123456) and a verified real name. */
    public static final String PHONE = "13800000001";

    private TestSupport() {
    }

    /** Starts the replacement server (once per JVM) with its state fresh from the seed data. */
    public static void freshServer() {
        try {
            StubServer.ensureStarted();
        } catch (Exception e) {
            throw new AssertionError("replacement server did not start", e);
        }
        Store.reset();
    }

    /** Logs an account in as the login screens leave it: its user token and scope, phone login, phone, isLogin. */
    public static void login(String phone) {
        Store.Session s = Store.get().newSession(phone);
        MyApplication.get().setAccessToken(s.token);
        MyApplication.get().setLoginScope(s.scope);
        MyApplication.get().setLoginType("phone");
        MyApplication.get().setLoginPhone(phone);
        MyApplication.get().setIsLogin(true);
    }

    /** A guest: a guest token and isLogin false. */
    public static void guest() {
        MyApplication.get().setAccessToken(Store.get().newSession(null).token);
        MyApplication.get().setIsLogin(false);
    }

    /** Lets the main looper's clock go on by millis, with real time between for network answers. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(Math.min(100, millis - t), TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds; the network answers arrive on it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) Assert.fail("timed out waiting for " + what);
            run(100);
        }
    }

    /** Lets the main looper run what is due now, and a while of network answers after it. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The fragment of this class the screen added. */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next screen the activity started: asserts its class, returns its intent. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Assert.assertNotNull("nothing was started, expected " + screen.getSimpleName(), next);
        Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The adapter the screen gave the list, without the header/footer wrapper. */
    public static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The header of a list that holds the view with this id (headers are not children before layout). */
    public static View header(ListView list, int id) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View h = a.getView(i, null, list);
            if (h.findViewById(id) != null) return h;
        }
        throw new AssertionError("no header with that view");
    }

    /** Item i of a list's own adapter (headers not counted), as drawn. */
    public static View row(ListView list, int i) {
        return adapter(list).getView(i, null, list);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the newest badge set on a button ("" when none). */
    public static String badge(View target) {
        ViewGroup box = (ViewGroup) target.getParent();
        String text = "";
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView) text = ((TextView) box.getChildAt(i)).getText().toString();
        }
        return text;
    }
}
