/*
 * Lets the user drag, pinch-scale and rotate a view with touch, and lets taps on transparent parts
 * of a StickerView fall through to views beneath. onTouch sends every event to a
 * MultiTouchDetector and an optional GestureDetector, then handles one-finger drags itself.
 * Two-finger gestures reach ScaleRotateListener, which packs each step into a TransformState that
 * applyTransform applies. For a StickerView, each down, move, up and secondary pointer-up is first
 * hit-tested by isTransparentAt against a bitmap snapshot taken on ACTION_DOWN. When a gesture
 * ends, the rotation snaps to a nearby multiple of 90 degrees.
 */
package com.taltanix.photoeditor.studiogrf.pip;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taltanix.photoeditor.studiogrf.msl.textmodule.TextStickerView;
import com.taltanix.photoeditor.studiogrf.msl.textmodule.gesture.MultiTouchDetector;
import com.taltanix.photoeditor.studiogrf.msl.textmodule.gesture.RotationTracker;
import com.taltanix.photoeditor.studiogrf.pip.ppe.BitmapUtils;

public class StickerTouchListener implements View.OnTouchListener {

    /**
     * Snapshot of the view taken on ACTION_DOWN, rotated and cropped; later events of the same
     * gesture are tested against it without taking a new one.
     */
    Bitmap cacheBitmap;
    /**
     * Set on ACTION_DOWN when the press lands on a transparent pixel; isTransparentAt then reports
     * transparent for the rest of that gesture, until ACTION_UP clears it.
     */
    boolean touchConsumed=false;
    GestureDetector gestureDetector = null;
    public boolean rotateFromGesture = true;
    public boolean rotateEnabled = false;
    public boolean scaleFromGesture = true;
    public boolean moveEnabled = true;
    public boolean scaleEnabled = false;
    /**
     * Grab point in the view's own coordinates, set on ACTION_DOWN and when the active pointer
     * changes.
     */
    private float lastX, lastY;
    private TouchCallback callback = null;
    /**
     * Id of the pointer that drives one-finger dragging; INVALID_POINTER_ID between gestures.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private MultiTouchDetector multiTouchDetector = new MultiTouchDetector(new ScaleRotateListener());
    /**
     * Bounds on the absolute scale, copied into each TransformState and enforced in
     * applyTransform.
     */
    public float maxScale = 8f, minScale = 0.5f;
    private OnViewTouchListener borderListener = null;


    /**
     * Wraps the angle once into [-180, 180]: 190 becomes -170 and -200 becomes 160. Because only
     * one step of 360 is applied, the result lands in that range only for inputs within ±540.
     */
    private static float normalizeAngle(float angle) {
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return angle;
    }


    /**
     * Maps the delta through the view's matrix, which includes its scale and rotation, so a move
     * measured in the view's local coordinates becomes a parent-space translation. At scale 2 with
     * no rotation, (10, 0) becomes (20, 0).
     */
    private static void translateView(View view, float dx, float dy) {
        float[] translation = new float[]{dx, dy};
        view.getMatrix().mapVectors(translation);
        view.setTranslationX(view.getTranslationX() + translation[0]);
        view.setTranslationY(view.getTranslationY() + translation[1]);
    }

    /**
     * Pivot, two-finger pan and scale are applied only when scaleEnabled is set, and rotation only
     * when rotateEnabled is set. Both default to false, so by default two-finger gestures change
     * nothing here.
     */
    private void applyTransform(View view, TransformState state) {
        if (scaleEnabled) {
            setPivotKeepPosition(view, state.pivotX, state.pivotY);

            translateView(view, state.translateX, state.translateY);

            // Clamps the new absolute scale, not the delta: at scale 7 with delta 1.5, 10.5 is cut
            // to maxScale 8, and at 0.6 with delta 0.5, 0.3 is raised to minScale 0.5.
            float newScale = Math.max(state.minScale, Math.min(state.maxScale, view.getScaleX() * state.scaleDelta));
            view.setScaleX(newScale);
            view.setScaleY(newScale);
        }


        if (rotateEnabled) {
            float rotation = normalizeAngle(view.getRotation() + state.rotationDelta);

            Log.i("testing", "Rotation : " + rotation);
            view.setRotation(rotation);
        }

    }

    /**
     * Changing the pivot of a scaled or rotated view moves where it is drawn. The method records
     * where local (0, 0) lands before and after the change and subtracts the shift from the
     * translation, so the content stays in place.
     */
    private static void setPivotKeepPosition(View view, float pivotX, float pivotY) {
        if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
            return;
        }

        float[] before = new float[]{0, 0};
        view.getMatrix().mapPoints(before);
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        float[] after = new float[]{0, 0};
        view.getMatrix().mapPoints(after);
        float dx = after[0] - before[0];
        float dy = after[1] - before[1];
        view.setTranslationX(view.getTranslationX() - dx);
        view.setTranslationY(view.getTranslationY() - dy);
    }

    public StickerTouchListener setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
        return this;
    }

    public StickerTouchListener setCallback(TouchCallback touchCallback) {
        this.callback = touchCallback;
        return this;
    }

    public StickerTouchListener setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
        return this;
    }

    public StickerTouchListener setDragEnabled(boolean dragEnabled) {
        this.moveEnabled = dragEnabled;
        return this;
    }


    // Hit-tests the touch against the rendered sticker; a transparent pixel lets the touch pass through.
    public boolean  isTransparentAt(View view,MotionEvent event){


       try{
            // While the border is shown the whole sticker counts as solid, so touches on its
            // handles and on transparent areas are not passed through.
            if(((StickerView)view).getBorderVisbilty())
                return false;

            // Converts the raw screen point into the sticker's frame, using the grandparent's left
            // and top plus the view's position; y also subtracts 50 dp. Both values are truncated
            // to whole pixels.
            int x = (int)(event.getRawX() - (((FrameLayout)view.getParent().getParent()).getLeft() + view.getX()));
            int y = (int)(event.getRawY() - (((FrameLayout)view.getParent().getParent()).getTop() + view.getY() + BitmapUtils.dpToPx(view.getContext(),50)));

        if(event.getAction()==MotionEvent.ACTION_DOWN){

            touchConsumed=false;
            float viewRotation=view.getRotation();
           // The snapshot is taken only on ACTION_DOWN. Moves and ups reuse cacheBitmap, so a
           // gesture that does not begin with a down here reads the previous snapshot.
           view.setDrawingCacheEnabled(true);
            cacheBitmap =Bitmap.createBitmap (view.getDrawingCache());

            Matrix matrix = new Matrix();
            // Rotates the snapshot by the view's rotation, then crops it with cropCenter to the
            // view's unscaled width and height.
            matrix.preRotate(viewRotation);
            cacheBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix, false);

            cacheBitmap=BitmapUtils.cropCenter(cacheBitmap,view.getWidth(),view.getHeight());


            view.setDrawingCacheEnabled(false);
        }
        // Once the down was judged transparent, moves keep reporting transparent and the up does
        // the same while clearing the flag for the next gesture.
        if(event.getAction()==MotionEvent.ACTION_MOVE && touchConsumed){
            return true;
        }
        if(event.getAction()==MotionEvent.ACTION_UP && touchConsumed){
            touchConsumed=false;
            return true;
        }

            boolean result=false;
            Log.i("MOVE_TESTs", "touched positionnnnnnn: " + String.valueOf(x) + " / " + String.valueOf(y)+"  "+cacheBitmap.getWidth()+ "  "+cacheBitmap.getHeight());
            // Points outside the snapshot leave result false, so the touch is treated as a hit on
            // the sticker.
            if (x >= 0 && y >= 0 && x < cacheBitmap.getWidth() && y < cacheBitmap.getHeight()) {

                // getPixel returns packed ARGB, so only a pixel whose alpha and colour are all
                // zero counts as transparent; a semi-transparent pixel is a hit.
                result= cacheBitmap.getPixel(x, y) == 0;

                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    touchConsumed=result;

                Log.i("MOVE_TESTs", "Color  " + result + "  " + cacheBitmap.getWidth() + "  " + cacheBitmap.getHeight());

            }

            return  result;
        } catch (Exception exc){
           Log.i("HANDLE","Exception " + exc.toString());
        return true;
    }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detectors see every event before the drag logic, even when moveEnabled is false, so
        // the pinch state stays current.
        multiTouchDetector.onTouchEvent(view, event);
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        if (moveEnabled) {
            final int action = event.getAction();
            // ANDing the action with its masked value gives the masked value, so pointer-index
            // bits in ACTION_POINTER_UP are dropped.
            switch (action & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    if (view instanceof StickerView) {
                        // Returning false on a transparent press declines the event so it can
                        // reach views beneath.
                        if(isTransparentAt(view, event))
                            return false;
                    }

                    view.bringToFront();
                    if (callback != null)
                        callback.onTouchCallback(view);
                    if (view instanceof StickerView)
                        ((StickerView) view).setBorderVisibility(true);

                    if (view instanceof TextStickerView )
                        ((TextStickerView) view).setBorderVisibility(true);

                    lastX = event.getX();
                    lastY = event.getY();
                    activePointerId = event.getPointerId(0);
                    break;
                }


                case MotionEvent.ACTION_MOVE: {
                    if (view instanceof StickerView) {
                        if(isTransparentAt(view, event))
                           return false;
                    }
                    if (borderListener != null) {
                        borderListener.onViewTouch(view, event);
                    }
                    // The active pointer can be missing from this event, and findPointerIndex then
                    // gives -1, so nothing is moved.
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        float currentX = event.getX(pointerIndex);
                        float currentY = event.getY(pointerIndex);
                        if (!multiTouchDetector.isInProgress()) {
                            // lastX and lastY are not updated: the view follows the finger, so in
                            // local coordinates the finger returns to the grab point after each
                            // move.
                            translateView(view, currentX - lastX, currentY - lastY);
                            return true;
                        }
                    }
                    return false;
                }


                case MotionEvent.ACTION_UP: {
                    if (view instanceof StickerView) {
                        if(isTransparentAt(view, event))
                        return false;
                    }
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    if (callback != null)
                        callback.onTouchUpCallback(view);

                        // Snaps angles within 5 degrees of 0, ±90 or ±180: 87 becomes 90, -93
                        // becomes -90, 3 becomes 0 and 177 becomes 180. This runs whether or not
                        // rotateEnabled is set.
                        final float SNAP_TO = 90.0f;
                    final float THRESHOLD = 5.0f;
                    final float bPoint = 0.0f;

                    // snap the rotation to nearby right angles
                    float rotateSnap = view.getRotation();
                    if(Math.abs(SNAP_TO - Math.abs(rotateSnap)) <= THRESHOLD){ rotateSnap = (rotateSnap > 0f ) ? SNAP_TO : -SNAP_TO;}
                    if(Math.abs(bPoint - Math.abs(rotateSnap)) <= THRESHOLD){ rotateSnap = (rotateSnap > 0f ) ? bPoint : -bPoint;}
                    if(Math.abs(SNAP_TO*2 - Math.abs(rotateSnap)) <= THRESHOLD){ rotateSnap = (rotateSnap > 0f ) ? SNAP_TO*2 : -SNAP_TO*2;}


                    view.setRotation(rotateSnap);
                    Log.i("testing", "Final Rotation : " + rotateSnap);

                    break;
                }


                case MotionEvent.ACTION_CANCEL:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;


                case MotionEvent.ACTION_POINTER_UP:
                    if (view instanceof StickerView) {
                        if(isTransparentAt(view, event))
                            return false;
                    }

                    // Extracts which pointer lifted from the action's index bits, e.g. action
                    // 0x106 gives index 1.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // When the driving finger lifts, the other of the first two pointers takes
                        // over, and its position becomes the new grab point so the next move does
                        // not jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    } else {
                        // A secondary finger that was not driving the drag lifted; the event is
                        // declined and the drag state is left as it was.
                        return false;
                    }
                    break;
            }
        } else {
            // With dragging disabled, every event is still consumed so the detectors above keep
            // receiving the whole gesture.
            return true;
        }
        return true;
    }


    public interface TouchCallback {
        void onTouchCallback(View view);

        void onTouchUpCallback(View view);
    }


    public interface OnViewTouchListener {
        void onViewTouch(View view, MotionEvent event);
    }


    /**
     * Turns the detector's pinch callbacks into TransformState steps, measuring pan and pivot from
     * the focus point recorded when the pinch began.
     */
    private class ScaleRotateListener extends MultiTouchDetector.MultiTouchListener {


        private float startX, startY;
        private RotationTracker rotationTracker = new RotationTracker(startX, startY);

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {

            TransformState state = new TransformState();
            // A disabled source contributes the neutral value, 1 for scale and 0 for rotation and
            // pan, so the others still apply.
            state.scaleDelta = StickerTouchListener.this.scaleFromGesture ? detector.getScaleFactor() : 1.0F;
            state.rotationDelta = StickerTouchListener.this.rotateFromGesture ? RotationTracker.getAngle(rotationTracker, detector.getCurrentSpanVector()) : 0.0F;
            // Pan is the focus offset from the pinch start, not from the previous event.
            state.translateX = StickerTouchListener.this.moveEnabled ? detector.getFocusX() - startX : 0.0F;
            state.translateY = StickerTouchListener.this.moveEnabled ? detector.getFocusY() - startY : 0.0F;
            state.pivotX = startX;
            state.pivotY = startY;
            state.minScale = StickerTouchListener.this.minScale;
            state.maxScale = StickerTouchListener.this.maxScale;
            StickerTouchListener.this.applyTransform(view, state);
            return false;
        }

        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            rotationTracker.set(detector.getCurrentSpanVector());
            return true;

        }
    }

    /**
     * Holds one pinch step's scale factor, rotation and pan deltas, the pivot, and the scale
     * limits applyTransform enforces.
     */
    private class TransformState {
        public float scaleDelta;
        public float translateX;
        public float translateY;
        public float rotationDelta;
        public float pivotX;
        public float pivotY;
        public float minScale;
        public float maxScale;

    }

}
