/*
 * Feeds the consult board's pager from two caller-owned lists, looking up the fragment and the tab
 * title by the same position.
 */
package com.caldanor.eea.main.government.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the consult board: one fragment per tab, with the tab titles in the same order.
 */
public class GovConsultTabAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    /**
     * The lists are stored as given, not copied. The page count comes from fragments alone, so
     * titles must hold at least as many entries or getPageTitle fails for the last pages.
     */
    public GovConsultTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
