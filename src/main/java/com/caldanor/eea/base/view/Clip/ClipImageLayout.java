/*
 * Avatar cropping container that stacks a ClipZoomImageView under a ClipImageBorderView. Both fill
 * the layout and get the same horizontal padding, so the frame drawn on top is exactly the square
 * the image view keeps covered and crops. Touches reach the image view, and clip asks it for the
 * square.
 */
package com.caldanor.eea.base.view.Clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 头像裁剪: 可拖动缩放的图片, 上面盖一个正方形裁剪框
 */
public class ClipImageLayout extends RelativeLayout {

    /**
     * 裁剪框距左右边的距离 (dp)
     */
    private static final int HORIZONTAL_PADDING_DIP = 20;

    private final ClipZoomImageView zoomImageView;
    private final ClipImageBorderView borderView;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dip converted to pixels and truncated; at density 3 this is 60.
        int padding = (int) (HORIZONTAL_PADDING_DIP * context.getResources().getDisplayMetrics().density);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);
        zoomImageView.setHorizontalPadding(padding);
        borderView.setHorizontalPadding(padding);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(zoomImageView, lp);
        // Added second, so the frame draws above the image; a fresh copy of lp gives each child
        // its own parameters.
        addView(borderView, new LayoutParams(lp));
    }

    public void setBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 显示旋转后的图片
     */
    public void setBitmapRotate(Bitmap bitmap) {
        // Same as setBitmap: the image is re-centred and re-fitted to the frame.
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 返回旋转 degrees 度后的新图片
     */
    public Bitmap rotate(int degrees, Bitmap src) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The source is left unchanged. The rotated copy may have width and height swapped, and
        // filtering smooths the resampling.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 裁剪出框内的正方形图片
     */
    public Bitmap clip() {
        return zoomImageView.clip();
    }
}
