package com.caldanor.eea.eea;

import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

import com.caldanor.eea.main.common.MainActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** What the eea tests share: the main screen on a tab, and the drawables shown. */
final class EeaTesting {
    private EeaTesting() {
    }

    /** The main screen, with the tab of this radio button chosen (the gov tab opens by itself). */
    static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(tab)).performClick();
        com.caldanor.eea.TestSupport.settle(100);
        return main;
    }

    /** The drawable resource a drawable was made from (0 when none). */
    static int res(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }
}
