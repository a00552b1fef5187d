package com.caldanor.eea.gov;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.caldanor.eea.base.app.MyApplication;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the gov tests share: the app's router, opening its screens, tapping list rows. */
final class GovTesting {
    private GovTesting() {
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

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
