/*
 * Image view that shows a bitmap through its own Matrix so it can be dragged with one or more
 * fingers and pinch-zoomed. initMatrix fits the image to the centered clip square whenever a
 * bitmap or size arrives. onScale and onTouchEvent change the matrix, and checkBorder runs after
 * each change to push the image back over the square. clip renders the view and cuts out that
 * square, whose size comes from horizontalPadding set by ClipImageLayout.
 */
package com.caldanor.eea.base.view.Clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片; 图片始终盖满裁剪框
 */
class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Upper zoom limit, as a multiple of initScale.
     */
    private static final float SCALE_MAX = 4.0f;

    private final Matrix matrix = new Matrix();
    /**
     * Reused buffer for reading matrix entries in getScale.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    /**
     * Scale that makes the image just cover the square; it is also the lower zoom limit.
     */
    private float initScale = 1.0f;
    /**
     * Set whenever a new bitmap or size arrives, and cleared once initMatrix fits the image.
     */
    private boolean needInit = true;
    private float lastX;
    private float lastY;
    /**
     * Pointer count seen on the last event; a change means the centroid jumped and the drag
     * reference must be reset.
     */
    private int lastPointerCount;

    ClipZoomImageView(Context context) {
        super(context);
        // The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A bitmap set before layout has zero width, so initMatrix returns early and the fit waits
        // for onSizeChanged.
        needInit = true;
        initMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needInit = true;
        initMatrix();
    }

    private int clipSize() {
        // Side of the clip square: the view width less the padding on both sides.
        return getWidth() - 2 * horizontalPadding;
    }

    /**
     * 图片居中, 缩放到刚好盖满裁剪框
     */
    private void initMatrix() {
        Drawable d = getDrawable();
        if (!needInit || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        needInit = false;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Drawables without an intrinsic size cannot be fitted, so the matrix stays as it was.
        if (dw <= 0 || dh <= 0) {
            return;
        }
        int size = clipSize();
        // The larger ratio makes the shorter side fill the square: a 2000x1000 image and a 960
        // square give max(0.48, 0.96) = 0.96, so the image is shown at 1920x960.
        initScale = Math.max(size * 1.0f / dw, size * 1.0f / dh);
        matrix.reset();
        // Centring first and then scaling about the view centre keeps the image centred on the
        // square, which is also centred.
        matrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        matrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    private float getScale() {
        matrix.getValues(values);
        // This works as the zoom only because the matrix is only translated and scaled uniformly,
        // never rotated.
        return values[Matrix.MSCALE_X];
    }

    private RectF getMatrixRect() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 保证裁剪框内没有空白
     */
    private void checkBorder() {
        // Image bounds in view coordinates after the current matrix is applied.
        RectF rect = getMatrixRect();
        int size = clipSize();
        float left = horizontalPadding;
        float top = (getHeight() - size) / 2f;
        float dx = 0;
        float dy = 0;
        // The scale never drops below initScale, so the image is at least as large as the square
        // on both axes. At most one side per axis can show a gap, and one shift closes it.
        if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < left + size) {
            dx = left + size - rect.right;
        }
        if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < top + size) {
            dy = top + size - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // The factor is clamped so the result stays between initScale and 4 times it. At initScale
        // 0.96 and scale 3.5, a factor of 1.2 would give 4.2, so it becomes 3.84 / 3.5, about
        // 1.097.
        if (scale * factor < initScale) {
            factor = initScale / scale;
        } else if (scale * factor > initScale * SCALE_MAX) {
            factor = initScale * SCALE_MAX / scale;
        }
        // Scaling about the gesture focus keeps the point between the fingers still.
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBorder();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so pinches and drags are handled from the same
        // stream.
        scaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        // Averages all pointer positions, so a two-finger drag moves the image by the midpoint of
        // the fingers.
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger is added or lifted the average jumps, so the reference point is reset
        // instead of moving the image by that jump.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to zero makes the first event of the next touch re-seed lastX and
                // lastY.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * 取裁剪框内的图片 (只读取, 可在工作线程调用)
     */
    Bitmap clip() {
        int size = clipSize();
        if (getWidth() == 0 || getHeight() == 0 || size <= 0) {
            return null;
        }
        // The view, with the image as currently transformed, is drawn into a full-size bitmap. The
        // square is then copied out at horizontalPadding from the left and centred vertically.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        Bitmap result = Bitmap.createBitmap(bitmap, horizontalPadding, (getHeight() - size) / 2, size, size);
        // The full-size bitmap is only recycled when the crop is a separate bitmap.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
