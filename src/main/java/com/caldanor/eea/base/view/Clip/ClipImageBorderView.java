/*
 * Overlay drawn over the clip image. It shades everything outside a centered square whose sides
 * sit horizontalPadding from the left and right edges, then outlines the square in white. The
 * square matches the one ClipZoomImageView keeps covered and crops.
 */
package com.caldanor.eea.base.view.Clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框: 正方形框外是半透明遮罩
 */
class ClipImageBorderView extends View {

    private int horizontalPadding;
    private final Paint paint = new Paint();
    private final int borderWidth;

    ClipImageBorderView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        // At least 1 pixel; density is truncated, so 2.75 gives 2.
        borderWidth = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a 1080x1920 view and padding 60, the square is 960 wide and top is 480, so it spans
        // y 480 to 1440.
        int width = getWidth() - 2 * horizontalPadding;
        int top = (getHeight() - width) / 2;
        paint.setColor(Color.parseColor("#AA000000"));
        paint.setStyle(Paint.Style.FILL);
        // The left and right strips run full height, and the top and bottom strips fill only the
        // space between them, so no area is shaded twice.
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, top, paint);
        canvas.drawRect(horizontalPadding, top + width, getWidth() - horizontalPadding, getHeight(), paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(horizontalPadding, top, getWidth() - horizontalPadding, top + width, paint);
    }
}
