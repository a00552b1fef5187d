/*
 * Adds pull-to-refresh and pull-up-to-load-more to a ListView whose touch and scroll calls are
 * forwarded here. During a drag, onTouchEvent turns finger movement into header height or footer
 * bottom margin. On release it decides whether to start a refresh or a load, then starts the
 * Scroller to animate the header or footer back, and computeScroll applies each animation step.
 * The refreshing and loading flags stay set until the owner calls stopRefresh or stopLoadMore, and
 * while they are set they block a second onRefresh or onLoadMore.
 */
package com.caldanor.eea.base.view.XListView;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * XListView 与 XExpandableListView 共用的下拉刷新/上拉加载逻辑
 */
class PullHelper {

    /**
     * Finger travel is divided by this to give a damped pull. A 90px drag grows the header by
     * 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Footer bottom margin, in pixels, above which releasing the finger starts a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private static final int SCROLL_DURATION = 400;
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    private final ListView list;
    final XListViewHeader header;
    final XListViewFooter footer;
    private final Scroller scroller;
    XListView.IXListViewListener listener;

    /**
     * -1 means no drag is being tracked. onTouchEvent resets it on release and picks up the next
     * event's position when it is -1.
     */
    private float lastY = -1;
    /**
     * Tells computeScroll whether the running Scroller animation drives header height or footer
     * margin.
     */
    private int scrollBack;
    private boolean enablePullRefresh = true;
    private boolean refreshing = false;
    private boolean enablePullLoad = false;
    private boolean loading = false;
    private boolean footerAdded = false;

    PullHelper(ListView list) {
        this.list = list;
        scroller = new Scroller(list.getContext(), new DecelerateInterpolator());
        header = new XListViewHeader(list.getContext());
        footer = new XListViewFooter(list.getContext());
        footer.show(false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * 在 setAdapter 之前加入底部 (只加一次)
     */
    void addFooterOnce() {
        // Guards against a second footer when both setAdapter and setPullLoadEnable call this.
        if (!footerAdded) {
            footerAdded = true;
            list.addFooterView(footer, null, false);
        }
    }

    void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Collapses a header that might be partly pulled, since no refresh can follow.
            header.setVisiableHeight(0);
        }
    }

    void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        footer.show(enable);
        if (!enable) {
            // Disabling load-more also clears an in-progress load, so stopLoadMore later has
            // nothing to undo.
            loading = false;
            footer.setBottomMargin(0);
        } else {
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
        // Runs even when no refresh was active, returning the header text from "ready" to normal.
        header.setState(XListViewHeader.STATE_NORMAL);
    }

    void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    void setRefreshTime(String time) {
        header.setTime(time);
    }

    private void startLoadMore() {
        if (!enablePullLoad || loading) {
            return;
        }
        loading = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        // Negative results are clamped to 0 by the header, so pushing up past closed stops at a
        // hidden header.
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (enablePullRefresh && !refreshing) {
            // The header reads "ready" once it is pulled past its full content height. Release in
            // that state starts the refresh.
            header.setState(header.getVisiableHeight() > header.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list at its top so the growing header stays in view instead of scrolling away.
        list.setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below its content height is left where it is, so the
        // progress row stays visible.
        if (refreshing && height <= header.getContentHeight()) {
            return;
        }
        // A refreshing header settles at full content height; otherwise it closes to 0.
        int finalHeight = refreshing ? header.getContentHeight() : 0;
        scrollBack = SCROLLBACK_HEADER;
        // Animates from the current height by finalHeight - height. For example, 150 to 0 has a dy
        // of -150 over 400 ms.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        list.invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = footer.getBottomMargin() + (int) delta;
        if (enablePullLoad && !loading) {
            // Footer text switches to "ready" once the margin passes PULL_LOAD_MORE_DELTA,
            // matching the release check.
            footer.setState(height > PULL_LOAD_MORE_DELTA
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        footer.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLLBACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            list.invalidate();
        }
    }

    /**
     * 处理触摸; 返回后由列表继续自身的处理
     */
    void onTouchEvent(MotionEvent ev) {
        // The first event after a reset, even a MOVE without a DOWN, sets the baseline so deltaY
        // starts at 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header takes the drag only at the top of the list, and only if it is already
                // open or the finger moves down. The footer branch is the mirror image at the
                // bottom, with the sign flipped so an upward drag grows the margin.
                if (list.getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (list.getLastVisiblePosition() == list.getCount() - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any action other than DOWN or MOVE, such as UP or CANCEL, counts as a release.
            default:
                lastY = -1;
                if (list.getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !refreshing
                            && header.getVisiableHeight() > header.getContentHeight()) {
                        refreshing = true;
                        header.setState(XListViewHeader.STATE_REFRESHING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    // Called after the refreshing flag may have been set, so a fresh refresh
                    // settles at content height rather than closing.
                    resetHeaderHeight();
                }
                if (list.getLastVisiblePosition() == list.getCount() - 1) {
                    // The margin read here is the one left by the last MOVE, before
                    // resetFooterHeight starts animating it to 0.
                    if (enablePullLoad && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
    }

    void computeScroll() {
        // Returns false once the animation has finished, so invalidation stops then.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLLBACK_HEADER) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            // Requests another frame, which calls computeScroll again until the Scroller is done.
            list.postInvalidate();
        }
    }
}
