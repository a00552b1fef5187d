package com.caldanor.eea.main.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener where it has scrolled to, so the user centre can
 * restore the position.
 */
public class MyScrollView extends ScrollView {
    private ScrollChangedListener scrollChangedListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(t);
        }
    }

    public interface ScrollChangedListener {
        void onScrollChanged(int y);
    }
}
