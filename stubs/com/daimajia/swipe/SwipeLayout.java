/*
 * Small working replacement for the AndroidSwipeLayout library (com.daimajia.swipe), not the
 * library itself: a list row that swipes open. Its last child is the surface (the row's face);
 * the children before it are the bottom views, laid out against the right edge under the
 * surface. Dragging the surface to the left slides it over by up to the bottom views' width;
 * let go past half of it and the row stays open, showing the actions (e.g. a delete button),
 * otherwise it closes. A tap on an open row's surface closes it; close() closes it from code.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startShift;
    private boolean dragging;
    private boolean open;

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Slides the surface back: the row shows its face only. */
    public void close() {
        open = false;
        View surface = surface();
        if (surface != null) surface.setTranslationX(0);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** How far the surface may slide: the widest bottom view. */
    private int reach() {
        int w = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            w = Math.max(w, getChildAt(i).getWidth());
        }
        return w;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View c = getChildAt(i);
            c.layout(width - getPaddingRight() - c.getMeasuredWidth(), c.getTop(),
                    width - getPaddingRight(), c.getBottom());
        }
        View surface = surface();
        if (surface != null) surface.setTranslationX(open ? -reach() : 0);
    }

    private boolean onSurface(float x) {
        View s = surface();
        return s != null && x >= s.getLeft() + s.getTranslationX() && x < s.getRight() + s.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                View s = surface();
                startShift = s == null ? 0 : s.getTranslationX();
                // An open row closes on a tap on its face, which then does not click.
                return open && onSurface(ev.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && reach() > 0) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View s = surface();
        if (s == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    s.setTranslationX(Math.max(-reach(), Math.min(0, startShift + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    open = -s.getTranslationX() > reach() / 2f;
                    s.setTranslationX(open ? -reach() : 0);
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
