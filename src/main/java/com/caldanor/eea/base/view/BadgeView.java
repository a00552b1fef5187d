/*
 * TextView that draws a small rounded count badge. The constructor sets top-right FrameLayout
 * parameters and the styling. setTargetView places the badge in a FrameLayout that holds the
 * target, wrapping the target in a new one when needed, so those parameters put the badge in the
 * target's top-right corner. setText hides the view whenever the text is empty or 0.
 */
package com.caldanor.eea.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: 显示在目标控件的右上角; 文字为空或 "0" 时隐藏
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // These parameters only take effect inside a FrameLayout, which setTargetView provides.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.TOP);
        setLayoutParams(lp);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // Padding is 5 dip left and right and 1 dip top and bottom, converted by dip2Px.
        int h = dip2Px(5);
        int v = dip2Px(1);
        setPadding(h, v, h, v);
        setBackground(9, Color.parseColor("#E53935"));
    }

    /**
     * 圆角背景
     */
    public void setBackground(int dipRadius, int badgeColor) {
        int radius = dip2Px(dipRadius);
        // RoundRectShape takes an x and a y radius for each of the four corners, so all eight
        // entries are set to round every corner.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(radii, null, null));
        bg.getPaint().setColor(badgeColor);
        setBackgroundDrawable(bg);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Only the exact text 0 hides the badge; 00 or a space stays visible.
        boolean empty = text == null || text.length() == 0 || "0".equals(text.toString());
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * 挂到目标控件上; 目标的父控件不是 FrameLayout 时用一个 FrameLayout 包住目标
     */
    public void setTargetView(View target) {
        // Detaching from any earlier parent first lets the badge be moved between targets.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A target with no ViewGroup parent leaves the badge detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The target's index and layout parameters pass to the new container, so the container
            // takes the target's exact slot in the parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetLp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, targetLp);
            // The target fills the container, so the badge's top-right gravity lines up with the
            // target's corner.
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    private int dip2Px(float dip) {
        // Adding 0.5 rounds to the nearest pixel: 5 dip at density 1.5 is 7.5, plus 0.5 is 8.0,
        // giving 8.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
