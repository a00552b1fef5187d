package com.caldanor.eea.main.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The hot news list inside the user centre's scroll view: it measures all its rows, so the
 * scroll view scrolls them.
 */
public class HotNewsListView extends ListView {
    public HotNewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
