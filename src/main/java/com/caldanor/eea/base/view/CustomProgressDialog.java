/*
 * Dialog whose content is built in code: a vertical, centred layout on a rounded dark background
 * holding a spinning ProgressBar and a message TextView. The message view is hidden when the
 * message is empty. The window background is made transparent so only the rounded panel shows, and
 * touches outside do not dismiss it.
 */
package com.caldanor.eea.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: 转圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

    private final TextView messageView;

    public CustomProgressDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dip in pixels, truncated; the message gets half of it as top spacing.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        root.setBackgroundDrawable(bg);

        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, pad / 2, 0, 0);
        root.addView(messageView);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCanceledOnTouchOutside(false);
        setMessage(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the text view, leaving just the spinner.
        messageView.setVisibility(message == null || message.length() == 0 ? TextView.GONE : TextView.VISIBLE);
    }
}
