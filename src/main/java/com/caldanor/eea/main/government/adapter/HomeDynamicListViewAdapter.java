package com.caldanor.eea.main.government.adapter;

import android.content.Context;

/**
 * The "list" module of the dynamic home page: one row per entry, a tap routes it. The rows are
 * those of the single-news list, so it is that adapter under the name the home layout uses.
 */
public class HomeDynamicListViewAdapter extends HomeSingleListViewAdapter {
    public HomeDynamicListViewAdapter(Context context) {
        super(context);
    }
}
