/*
 * Small working replacement for the CanRefresh library (com.canyinghao.canrefresh), not the
 * library itself: a pull-to-refresh / pull-up-to-load-more container, written from the app's
 * calls (the two listeners, setRefreshEnabled, setLoadMoreEnabled, refreshComplete,
 * loadMoreComplete).
 *
 * Children, found by id when inflated from XML:
 *   @id/can_refresh_header  the header shown above the content while pulling down (usually a
 *                           classic.ClassicRefreshView); optional;
 *   @id/can_content_view    the scrolling content (ListView, RecyclerView, ScrollView...);
 *   @id/can_refresh_footer  a view shown below the content while pulling up; optional.
 * Children without those ids are taken in order: [header,] content [, footer].
 * No custom attributes are read.
 *
 * A downward drag while the content is at its top pulls the header in; let go after pulling
 * the header's height (at least 60dp) and the layout calls OnRefreshListener.onRefresh() and
 * stays open until refreshComplete(). An upward drag while the content is at its end does the
 * same for OnLoadMoreListener.onLoadMore() until loadMoreComplete(). The finger's travel counts
 * half (resistance).
 */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.classic.ClassicRefreshView;

public class CanRefreshLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View header;
    private View content;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /** How far the content is moved: above 0 pulled down (header shown), below 0 pulled up. */
    private int offset;
    private final int touchSlop;
    private float downY;
    /** 0 not dragging, 1 pulling down, -1 pulling up. */
    private int dragging;

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Ends a refresh: the header says it is done and slides away. */
    public void refreshComplete() {
        if (header instanceof ClassicRefreshView) {
            ((ClassicRefreshView) header).setState(ClassicRefreshView.STATE_COMPLETE);
        }
        refreshing = false;
        if (offset > 0) moveTo(0);
    }

    /** Ends a load-more: the footer slides away. */
    public void loadMoreComplete() {
        loadingMore = false;
        if (offset < 0) moveTo(0);
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private void findChildren() {
        if (content != null && content.getParent() == this) return;
        header = content = footer = null;
        int headerId = idOf("can_refresh_header");
        int contentId = idOf("can_content_view");
        int footerId = idOf("can_refresh_footer");
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int id = c.getId();
            if (id != NO_ID && id == headerId) header = c;
            else if (id != NO_ID && id == contentId) content = c;
            else if (id != NO_ID && id == footerId) footer = c;
        }
        if (content == null) {
            int n = getChildCount();
            if (n == 1) {
                content = getChildAt(0);
            } else if (n >= 2) {
                if (header == null) header = getChildAt(0);
                content = getChildAt(1);
                if (n >= 3 && footer == null) footer = getChildAt(2);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int w = 0;
        int h = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            w = content.getMeasuredWidth();
            h = content.getMeasuredHeight();
        }
        w = resolveSize(Math.max(w + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        h = resolveSize(Math.max(h + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int innerW = Math.max(0, w - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, h - getPaddingTop() - getPaddingBottom());
        int exactW = MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(exactW, MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        for (View v : new View[]{header, footer}) {
            if (v != null) v.measure(exactW, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int contentBottom = top;
        if (content != null) {
            contentBottom = top + content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), contentBottom);
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(), contentBottom + footer.getMeasuredHeight());
        }
    }

    private int threshold(View v) {
        int min = (int) (60 * getResources().getDisplayMetrics().density);
        return v == null ? min : Math.max(v.getMeasuredHeight(), min);
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
        invalidate();
    }

    /** Starts a drag if the finger moved far enough in a direction the content allows. */
    private boolean startDrag(float y) {
        if (refreshing || loadingMore || content == null) return false;
        float dy = y - downY;
        if (dy > touchSlop && refreshEnabled && !content.canScrollVertically(-1)) {
            dragging = 1;
        } else if (dy < -touchSlop && loadMoreEnabled && !content.canScrollVertically(1)) {
            dragging = -1;
        }
        if (dragging != 0) {
            downY = y;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging != 0 || startDrag(ev.getY());
            default:
                return dragging != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0 && !startDrag(ev.getY())) return true;
                int pulled = (int) ((ev.getY() - downY) / 2);
                if (dragging == 1) {
                    moveTo(Math.max(0, pulled));
                    if (header instanceof ClassicRefreshView) {
                        ((ClassicRefreshView) header).setState(offset >= threshold(header)
                                ? ClassicRefreshView.STATE_RELEASE : ClassicRefreshView.STATE_PULL);
                    }
                } else {
                    moveTo(Math.min(0, pulled));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == 1 && offset >= threshold(header) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    moveTo(header == null ? 0 : header.getMeasuredHeight());
                    if (header instanceof ClassicRefreshView) {
                        ((ClassicRefreshView) header).setState(ClassicRefreshView.STATE_REFRESHING);
                    }
                    if (refreshListener != null) refreshListener.onRefresh();
                } else if (dragging == -1 && -offset >= threshold(footer) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    loadingMore = true;
                    moveTo(footer == null ? 0 : -footer.getMeasuredHeight());
                    if (loadMoreListener != null) loadMoreListener.onLoadMore();
                } else {
                    moveTo(0);
                }
                dragging = 0;
                return true;
            default:
                return true;
        }
    }
}
