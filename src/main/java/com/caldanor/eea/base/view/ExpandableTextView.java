/*
 * LinearLayout with a text view and a clickable toggle below it. Each setText or toggle click sets
 * relayout and requests layout. The next onMeasure measures the text with no line limit; only if
 * it runs past MAX_COLLAPSED_LINES does it show the toggle, limit the text while collapsed, and
 * measure again. When given a SparseBooleanArray and position, the view reads and writes the
 * collapsed state in that array, so recycled list rows get back each item's state.
 */
package com.caldanor.eea.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.eea.R;

/**
 * 可折叠的长文本: 超过 MAX_COLLAPSED_LINES 行时折叠, 点"展开/收起"切换.
 * 列表中用 setText(text, collapsedStatus, position) 记住每一行的展开状态.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;

    private final TextView textView;
    private final TextView toggleView;
    /**
     * Starts collapsed; a position not yet in collapsedStatus is also treated as collapsed.
     */
    private boolean collapsed = true;
    /**
     * True when the text or state has changed and the next measure must recount lines; other
     * measures keep the current setup.
     */
    private boolean relayout;
    private SparseBooleanArray collapsedStatus;
    private int position;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(0xFF1E6FD9);
        toggleView.setText(R.string.expandable_text_expand);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        toggleView.setText(collapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
        if (collapsedStatus != null) {
            // Stores the new state under this row's position, so the row shows it again after
            // being rebound.
            collapsedStatus.put(position, collapsed);
        }
        relayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A gone view is skipped without clearing relayout, so the recount runs once the view
        // becomes visible.
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        toggleView.setVisibility(GONE);
        // Lifting the limit first lets getLineCount report the full line count instead of the
        // collapsed one.
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Four lines or fewer never need the toggle, so it stays hidden and the single measure
        // stands.
        if (textView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (collapsed) {
            textView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        toggleView.setVisibility(VISIBLE);
        // Measured again because the line limit and the toggle's visibility have changed the
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(CharSequence text) {
        relayout = true;
        textView.setText(text);
        // Empty or null text hides the whole view.
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        // collapsedStatus must not be null here; its value for position replaces any state left
        // from the item the view showed before.
        collapsed = collapsedStatus.get(position, true);
        toggleView.setText(collapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
        setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
