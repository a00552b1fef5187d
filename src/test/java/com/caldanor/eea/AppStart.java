package com.caldanor.eea;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README: mvn test -Dtest=AppStart): the replacement server, then the app
 * from its launcher intent through the splash (and the ad, if one is online) to the main screen,
 * whose visible texts are printed. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.freshServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        long end = System.currentTimeMillis() + 30000;
        while (intent != null && System.currentTimeMillis() < end) {
            screen = open(intent);
            System.out.println("[start] " + screen.getClass().getSimpleName());
            if (screen.getClass().getSimpleName().equals("MainActivity")) break;
            intent = null;
            while (intent == null && System.currentTimeMillis() < end) {
                run(200);
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
        if (screen == null || !screen.getClass().getSimpleName().equals("MainActivity")) {
            throw new AssertionError("the app did not reach its main screen");
        }
        for (int i = 0; i < 25; i++) run(200);
        System.out.println("[start] the main screen shows:");
        print(screen.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Lets the main looper's clock go on by millis, with real time for network answers. */
    private static void run(long millis) throws InterruptedException {
        Thread.sleep(millis / 4);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) System.out.println("  " + t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
