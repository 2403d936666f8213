package com.taltanix.photoeditor.studiogrf.msl.textmodule.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger pinch detector: a second finger going down begins the pinch, each move reports the
 * change of span and the focus, and any finger going up (or a cancel) ends it. Coordinates are
 * those of the events, i.e. in the touched view's own frame.
 */
public class MultiTouchDetector {

    private final MultiTouchListener listener;
    private boolean inProgress = false;
    private float previousSpan, currentSpan;
    private float focusX, focusY;
    private RotationTracker currentSpanVector = new RotationTracker(0f, 0f);

    public MultiTouchDetector(MultiTouchListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() >= 2) {
                    readPointers(event);
                    previousSpan = currentSpan;
                    inProgress = listener.onScaleBegin(view, this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    previousSpan = currentSpan;
                    readPointers(event);
                    listener.onScale(view, this);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return true;
    }

    /**
     * Takes the span vector, its length and the midpoint from the first two pointers.
     */
    private void readPointers(MotionEvent event) {
        float x0 = event.getX(0), y0 = event.getY(0);
        float x1 = event.getX(1), y1 = event.getY(1);
        currentSpanVector = new RotationTracker(x1 - x0, y1 - y0);
        currentSpan = (float) Math.hypot(x1 - x0, y1 - y0);
        focusX = (x0 + x1) / 2f;
        focusY = (y0 + y1) / 2f;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Span now over the span at the previous event; 1 when the previous span was zero.
     */
    public float getScaleFactor() {
        return previousSpan > 0f ? currentSpan / previousSpan : 1f;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * Vector from the first pointer to the second.
     */
    public RotationTracker getCurrentSpanVector() {
        return currentSpanVector;
    }

    /**
     * Hears a pinch; onScaleBegin returning false ignores that pinch.
     */
    public static class MultiTouchListener {

        public boolean onScale(View view, MultiTouchDetector detector) {
            return false;
        }

        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            return true;
        }
    }
}
