/*
 * The pull-down header row: a progress spinner next to a hint line and a last-update time line.
 * Its visible height lives in the container's layout params, so PullHelper grows it during a drag
 * and animates it back. setState changes the hint text and spinner only when the state actually
 * changes. The container starts at zero height, so nothing shows until the user pulls.
 */
package com.caldanor.eea.base.view.XListView;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.eea.R;

/**
 * 下拉刷新的头部: 提示文字和最近更新时间, 高度随下拉变化
 */
class XListViewHeader extends LinearLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private final LinearLayout container;
    private final TextView hintView;
    private final TextView timeView;
    private final ProgressBar progressBar;
    /**
     * Full height of the header content, 60dp in pixels. Pulling past it arms a refresh, and a
     * refreshing header stays at this height.
     */
    private final int contentHeight;
    private int state = STATE_NORMAL;

    XListViewHeader(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        contentHeight = (int) (60 * density);

        container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // Zero height keeps the header hidden until a drag resizes it.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        int size = (int) (24 * density);
        container.addView(progressBar, new LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setText(R.string.xlistview_header_hint_normal);
        timeView = new TextView(context);
        timeView.setTextSize(12);
        texts.addView(hintView);
        texts.addView(timeView);
        container.addView(texts);
    }

    void setState(int newState) {
        // Repeated calls for the same state, such as every MOVE event, leave the views untouched.
        if (newState == state) {
            return;
        }
        // The spinner shows only while refreshing.
        progressBar.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
        switch (newState) {
            case STATE_READY:
                hintView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                hintView.setText(R.string.xlistview_header_hint_normal);
                break;
        }
        state = newState;
    }

    void setTime(String time) {
        // Appends the given text to the fixed "last time" label from resources.
        timeView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
    }

    void setVisiableHeight(int height) {
        // Clamped at 0, so drags and animations cannot shrink the container below hidden.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    int getVisiableHeight() {
        // Reads back the value set by setVisiableHeight. It starts at 0 from the layout params
        // given in the constructor.
        return container.getLayoutParams().height;
    }

    int getContentHeight() {
        return contentHeight;
    }
}
