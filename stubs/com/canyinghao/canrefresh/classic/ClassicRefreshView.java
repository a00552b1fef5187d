/*
 * Small working replacement for the CanRefresh library (com.canyinghao.canrefresh), not the
 * library itself: the classic header, a vertical LinearLayout whose first line is a text telling
 * the pull's state with the strings the app sets (pull, release, refreshing, complete). Views the
 * app adds (addView) go below that line. CanRefreshLayout sets the state.
 */
package com.canyinghao.canrefresh.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicRefreshView extends LinearLayout {
    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_COMPLETE = 3;

    private final TextView stateText;
    private final String[] texts = {"下拉刷新", "松开刷新", "正在刷新...", "刷新完成"};
    private int state = STATE_PULL;

    public ClassicRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setText(texts[state]);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPullStr(String text) {
        setText(STATE_PULL, text);
    }

    public void setReleaseStr(String text) {
        setText(STATE_RELEASE, text);
    }

    public void setRefreshingStr(String text) {
        setText(STATE_REFRESHING, text);
    }

    public void setCompleteStr(String text) {
        setText(STATE_COMPLETE, text);
    }

    private void setText(int which, String text) {
        texts[which] = text;
        if (state == which) stateText.setText(text);
    }

    /** Shows one of the STATE_ texts; called by CanRefreshLayout as the pull goes on. */
    public void setState(int state) {
        this.state = state;
        stateText.setText(texts[state]);
    }
}
