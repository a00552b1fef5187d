/*
 * The load-more row below the list: one centred hint line, 48dp tall, whose text follows the pull
 * state. PullHelper stretches its bottom margin during an upward drag and animates it back to 0.
 */
package com.caldanor.eea.base.view.XListView;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.eea.R;

/**
 * 上拉加载更多的底部
 */
class XListViewFooter extends LinearLayout {
    /**
     * State values match the constants PullHelper passes to setState. Any unknown value shows the
     * normal hint.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private final TextView hintView;

    XListViewFooter(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(R.string.xlistview_footer_hint_normal);
        // 48dp in pixels, for example 144px at density 3.0, truncated to an int.
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
    }

    void setState(int state) {
        switch (state) {
            case STATE_READY:
                hintView.setText(R.string.xlistview_footer_hint_ready);
                break;
            case STATE_LOADING:
                // Uses the header's loading text, so both rows show the same wording.
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                hintView.setText(R.string.xlistview_footer_hint_normal);
                break;
        }
    }

    void setBottomMargin(int height) {
        // Negative margins are clamped to 0, so an overshooting drag or animation cannot pull the
        // row up.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) hintView.getLayoutParams();
        lp.bottomMargin = height;
        hintView.setLayoutParams(lp);
    }

    int getBottomMargin() {
        return ((LayoutParams) hintView.getLayoutParams()).bottomMargin;
    }

    void show(boolean visible) {
        // Only the hint line is hidden. The footer layout stays attached to the list, so adding it
        // once is enough.
        hintView.setVisibility(visible ? VISIBLE : GONE);
    }
}
