/*
 * Small working replacement for the AndroidSwipeLayout library (com.daimajia.swipe), not the
 * library itself: the base of a list adapter whose rows are SwipeLayouts. Subclasses give the
 * count and items, the id of the SwipeLayout in a row, how to make a row (generateView) and how
 * to fill it (fillValues); a row is made once and reused, and shown closed each time it is
 * filled.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    /** The id of the SwipeLayout inside the row of this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    /** A new row for this position. */
    public abstract View generateView(int position, ViewGroup parent);

    /** Puts this position's data into the row. */
    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? generateView(position, parent) : convertView;
        View swipe = v.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout) {
            ((SwipeLayout) swipe).close();
        }
        fillValues(position, v);
        return v;
    }
}
