package com.taltanix.photoeditor.studiogrf.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taltanix.photoeditor.studiogrf.utils.DisplayUtils;

/**
 * Shows a bitmap fitted inside the view with a crop window over it. A drag that starts near a
 * corner of the window resizes it from the opposite corner, keeping the aspect ratio while it is
 * fixed; a drag inside the window moves it. The window never leaves the image.
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    /**
     * Where the bitmap is drawn and where the crop window lies, both in view coordinates.
     */
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    private boolean fixedAspectRatio = false;
    private int aspectX = 1, aspectY = 1;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final float handleSize;
    /**
     * The corner being dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), 4 while
     * the window is moved, -1 when no drag is under way.
     */
    private int dragMode = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleSize = DisplayUtils.dpToPx(context, 24);
        dimPaint.setColor(Color.argb(150, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetWindow();
        invalidate();
    }

    /**
     * Takes effect while the ratio is fixed: the window becomes the largest one of that ratio
     * centred on the image.
     */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetWindow();
        invalidate();
    }

    /**
     * The part of the bitmap under the crop window, in bitmap pixels.
     */
    public Bitmap getCroppedImage() {
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((window.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((window.top - imageRect.top) * scale));
        int width = Math.min(bitmap.getWidth() - left, Math.round(window.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(window.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the bitmap inside the view, centred, and puts the window back over it.
     */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        resetWindow();
    }

    private void resetWindow() {
        window.set(imageRect);
        if (fixedAspectRatio && !imageRect.isEmpty()) {
            float width = Math.min(imageRect.width(), imageRect.height() * aspectX / aspectY);
            float height = width * aspectY / aspectX;
            window.set(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2, imageRect.centerX() + width / 2, imageRect.centerY() + height / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Dims the image around the window: above, below, left and right of it.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, dimPaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = cornerAt(x, y);
                if (dragMode < 0 && window.contains(x, y)) {
                    dragMode = 4;
                }
                lastX = x;
                lastY = y;
                return dragMode >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 4) {
                    // Moves by the finger's step, held inside the image.
                    float dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, x - lastX));
                    float dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, y - lastY));
                    window.offset(dx, dy);
                } else if (dragMode >= 0) {
                    resizeFromCorner(dragMode, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragMode = -1;
                return true;
        }
    }

    private int cornerAt(float x, float y) {
        float[] xs = {window.left, window.right, window.right, window.left};
        float[] ys = {window.top, window.top, window.bottom, window.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) <= handleSize && Math.abs(y - ys[i]) <= handleSize) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the dragged corner at (x, y) while the opposite corner stays, within the image and no
     * smaller than a handle.
     */
    private void resizeFromCorner(int corner, float x, float y) {
        boolean right = corner == 1 || corner == 2;
        boolean bottom = corner == 2 || corner == 3;
        float anchorX = right ? window.left : window.right;
        float anchorY = bottom ? window.top : window.bottom;
        float maxWidth = right ? imageRect.right - anchorX : anchorX - imageRect.left;
        float maxHeight = bottom ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        float width = Math.max(handleSize, Math.min(maxWidth, right ? x - anchorX : anchorX - x));
        float height = Math.max(handleSize, Math.min(maxHeight, bottom ? y - anchorY : anchorY - y));
        if (fixedAspectRatio) {
            width = Math.min(width, maxHeight * aspectX / aspectY);
            height = width * aspectY / aspectX;
        }
        window.set(right ? anchorX : anchorX - width, bottom ? anchorY : anchorY - height,
                right ? anchorX + width : anchorX, bottom ? anchorY + height : anchorY);
    }
}
