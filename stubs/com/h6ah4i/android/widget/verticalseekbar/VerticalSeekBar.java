/*
 * Stand-in for the VerticalSeekBar library's widget: the served AAR needs the support appcompat
 * AAR, which cannot be put on this build's class path. A SeekBar turned upright: the bottom is 0
 * and the top is max. It measures, lays out and draws as a SeekBar on its side and maps a
 * touch's height to the progress.
 */
package com.h6ah4i.android.widget.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    /** The caller's listener; the bar listens to itself first to place its thumb. */
    private OnSeekBarChangeListener listener;

    /** True while a touch drags the thumb, so that its changes reach the listener as the user's. */
    private boolean dragging;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // SeekBar places the thumb along getWidth(), the short side: place it along the
                // height again.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser || dragging);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /** Draws the lying bar turned a quarter left, so that its start is at the bottom. */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressAt(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressAt(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setProgressAt(event.getY());
                // fall through: the drag ends
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    /**
     * Sets the progress for a touch at height y. Turned on its side, the bar's left padding lies
     * at the bottom and its right padding at the top; setProgress keeps the value within 0..max.
     */
    private void setProgressAt(float y) {
        int bottom = getHeight() - getPaddingLeft();
        int length = bottom - getPaddingRight();
        setProgress(Math.round(getMax() * (bottom - y) / length));
    }
}
