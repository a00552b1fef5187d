package com.caldanor.eea.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;

/** What the mine tests share: a host for the fragments. */
final class MineTesting {
    private MineTesting() {
    }

    /** A plain activity hosting the fragment, as a tab of a main screen would. */
    static FragmentActivity host(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }
}
