/*
 * FrameLayout that takes over an Activity's window content and lets the user drag it right from
 * the left edge. onInterceptTouchEvent claims a horizontal move that starts within edgeSize of the
 * left edge, and onTouchEvent scrolls this view to follow the finger. On release a Scroller
 * animates either back to the start or off the right side; computeScroll drives that animation and
 * finishes the Activity when the off-screen one ends. attachToActivity must be called for the
 * layout to hold any content.
 */
package com.caldanor.eea.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑返回: 包住 Activity 的内容, 从左边缘向右滑过一半宽度时关闭 Activity
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Width, in dip, of the left edge zone where a swipe may start.
     */
    private static final int EDGE_DIP = 40;

    private Activity activity;
    private final Scroller scroller;
    private final int touchSlop;
    private final int edgeSize;
    private int downX;
    private int downY;
    private int lastX;
    private boolean isSliding;
    /**
     * Set on release when the drag passed half the width; computeScroll finishes the Activity only
     * then.
     */
    private boolean isFinish;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (EDGE_DIP * context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
    }

    /**
     * 把 Activity 的窗口内容移到本控件中
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        // Resource id of the theme's window background, or 0 if it is not a resource.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Moves the decor view's first child, the window content, into this layout, and this
        // layout into the decor, so scrolling this layout moves the whole screen content.
        View decorChild = decor.getChildAt(0);
        if (decorChild == null) {
            return;
        }
        if (background != 0) {
            // The moved content gets the window background and draws it itself, so the background
            // scrolls along with the content.
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so they are not affected by this view's own
                // scroll.
                downX = lastX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) ev.getRawX() - downX;
                int dy = (int) ev.getRawY() - downY;
                // The move is claimed only when the down was within the edge zone and the finger
                // moved right by more than touchSlop with under touchSlop of vertical travel.
                // isSliding is set so onTouchEvent scrolls at once; otherwise children keep the
                // events.
                if (downX < edgeSize && dx > touchSlop && Math.abs(dy) < touchSlop) {
                    isSliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // Reached when no child consumed the down; returning false outside the edge zone
                // lets this gesture pass through.
                return downX < edgeSize;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                // Moving right gives a negative delta, and scrollBy with a negative x moves the
                // content right.
                int delta = lastX - moveX;
                lastX = moveX;
                if (moveX - downX > touchSlop && Math.abs((int) event.getRawY() - downY) < touchSlop) {
                    isSliding = true;
                }
                // The content follows only while the finger is at or to the right of where it went
                // down.
                if (isSliding && moveX - downX >= 0) {
                    scrollBy(delta, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSliding = false;
                // Content shifted right means getScrollX is negative: with width 1080, a scroll of
                // -600 is 600 pixels, which is at least 540, so the Activity will close.
                if (-getScrollX() >= getWidth() / 2) {
                    isFinish = true;
                    scrollRight();
                } else {
                    scrollOrigin();
                    isFinish = false;
                }
                return true;
            default:
                return true;
        }
    }

    private void scrollRight() {
        int delta = getWidth() + getScrollX();
        // Animates the remaining distance at one millisecond per pixel: from -600 with width 1080,
        // delta is 480.
        scroller.startScroll(getScrollX(), 0, -delta + 1, 0, Math.abs(delta));
        postInvalidate();
    }

    private void scrollOrigin() {
        int delta = getScrollX();
        // Scrolls back to 0 over as many milliseconds as pixels were scrolled.
        scroller.startScroll(getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Called as part of drawing; each step posts another invalidate until the Scroller reports
        // the end.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // The call that reaches the end still returns true and marks the Scroller finished, so
            // the Activity is closed right after the last step.
            if (scroller.isFinished() && isFinish && activity != null) {
                activity.finish();
            }
        }
    }
}
