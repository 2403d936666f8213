package com.taltanix.photoeditor.studiogrf.pip.touch;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.taltanix.photoeditor.studiogrf.pip.StickerTouchListener;

/**
 * Drags, pinch-scales and rotates the PIP frame or the photo inside it. A touch down first tells
 * the activity to clear the sticker selection.
 */
public class TouchHandler extends StickerTouchListener {

    private final Activity activity;

    public TouchHandler(Activity activity) {
        this.activity = activity;
        scaleEnabled = true;
        setRotateEnabled(true);
    }

    public TouchHandler setCallbackListener(TouchCallbackListener listener) {
        setCallback(listener);
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && activity instanceof TouchCallbackReceiver) {
            ((TouchCallbackReceiver) activity).onStickerEvent(2);
        }
        return super.onTouch(view, event);
    }

    public interface TouchCallbackListener extends StickerTouchListener.TouchCallback {
    }
}
