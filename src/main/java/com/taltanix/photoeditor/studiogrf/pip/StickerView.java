/*
 * Builds a sticker: a RelativeLayout holding a content image, a border image and four handle
 * images (scale, flip, remove, move), all created in initViews, which the constructor runs before
 * anything else. setBorderVisibility shows or hides the border and handles, and
 * StickerTouchListener reads borderVisible through getBorderVisbilty to decide whether transparent
 * pixels let touches through. The scale handle resizes the sticker by editing its layout params,
 * flip mirrors the content with rotationY, and remove plays an animation and then detaches the
 * sticker from its parent. getComponentInfo and setComponentInfo save and restore position, size,
 * resource, rotation and flip through an ImageSettings, using matching getter and setter pairs.
 */
package com.taltanix.photoeditor.studiogrf.pip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltanix.photoeditor.studiogrf.R;

public class StickerView extends RelativeLayout {

    private Context context;
    public ImageView contentImage;
    private ImageView scaleButton, borderImage,
            flipButton, removeButton, moveButton;
    /**
     * Resource id last given to setBgDrawable; saved and restored through ImageSettings.
     */
    private int backgroundResId;
    /**
     * Sticker size in pixels; changed only by the scale handle's ACTION_UP and by
     * setComponentInfo, so getComponentInfo reports the size as of those calls.
     */
    private int handleSize, defaultWidth, defaultHeight;
    private float savedRotation, contentRotationY;
    /**
     * Mirrors whether the handles are shown; read by StickerTouchListener through
     * getBorderVisbilty.
     */
    private boolean borderVisible = false;
    Animation zoomInAnimation, zoomOutAnimation;
    private boolean tintEnabled = false;
    /**
     * Cleared by a "SHAPE" label in setComponentInfo; when false, setBorderVisibility leaves the
     * flip handle hidden.
     */
    private boolean flipAllowed = true;

    /**
     * Uses the system display density, not the passed context's, and truncates: at density 2.625,
     * 25 dp gives 65 px.
     */
    public int dpToPx(Context context, int dp) {

        Resources r = context.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public StickerView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Maps 0–255 to 0–1, e.g. 128 gives about 0.502; any exception is ignored.
     */
    public void setContentAlpha(int alpha){

        try{
            contentImage.setAlpha(((float)alpha)/((float)255));
        }catch (Exception exc){

        }



    }

    /**
     * The constructor calls this first; setBgDrawable and the remove handle use the animations it
     * loads at the end.
     */
    public void initViews(Context context) {
        this.context = context;
        contentImage = new ImageView(context);
        scaleButton = new ImageView(context);
        borderImage = new ImageView(context);
        flipButton = new ImageView(context);
        removeButton = new ImageView(context);
        moveButton = new ImageView(context);
        handleSize = dpToPx(context, 25);
        defaultWidth = dpToPx(context, 200);
        defaultHeight = dpToPx(context, 200);
        scaleButton.setImageResource(R.drawable.scale);
        borderImage.setImageResource(R.drawable.border);
        flipButton.setImageResource(R.drawable.flip);
        removeButton.setImageResource(R.drawable.remove);
        moveButton.setImageResource(R.drawable.move);

        RelativeLayout.LayoutParams rp = new LayoutParams(defaultWidth, defaultHeight);
        LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These margins and the handles' margins are raw pixels, not dp.
        iconParams.setMargins(10, 10, 10, 10);
        iconParams.addRule(END_OF);

        LayoutParams scaleParams = new LayoutParams(handleSize, handleSize);
        scaleParams.addRule(ALIGN_PARENT_BOTTOM);
        scaleParams.addRule(ALIGN_PARENT_RIGHT);
        scaleParams.setMargins(10, 10, 10, 10);

        LayoutParams flipParams = new LayoutParams(handleSize, handleSize);
        flipParams.addRule(ALIGN_PARENT_TOP);
        flipParams.addRule(ALIGN_PARENT_LEFT);
        flipParams.setMargins(10, 10, 10, 10);

        LayoutParams removeParams = new LayoutParams(handleSize, handleSize);
        removeParams.addRule(ALIGN_PARENT_TOP);
        removeParams.addRule(ALIGN_PARENT_RIGHT);
        removeParams.setMargins(10, 10, 10, 10);

        LayoutParams moveParams = new LayoutParams(handleSize, handleSize);
        moveParams.addRule(ALIGN_PARENT_BOTTOM);
        moveParams.addRule(ALIGN_PARENT_LEFT);
        moveParams.setMargins(10, 10, 10, 10);

        LayoutParams borderParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Sets params on the sticker itself, so getLayoutParams is non-null when the scale handle
        // or setComponentInfo edit width and height.
        this.setLayoutParams(rp);   // main layout of the sticker
        this.setBackgroundResource(R.drawable.border_gray);

        // Children are drawn in the order added, so the border lies over the content and the
        // handles over both.
        this.addView(contentImage);
        contentImage.setLayoutParams(iconParams);
        contentImage.setTag("main_iv");

        this.addView(borderImage);  // border for sticker
        borderImage.setLayoutParams(borderParams);
        borderImage.setScaleType(ImageView.ScaleType.FIT_XY);
        borderImage.setTag("border_iv");

        this.addView(flipButton);   // icon to flip sticker
        flipButton.setLayoutParams(flipParams);
        flipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and -180; any other rotationY value also becomes -180.
                contentImage.setRotationY(contentImage.getRotationY() == -180f ? 0f : -180f);
                contentImage.invalidate();
                requestLayout();
            }
        });

        this.addView(removeButton);
        removeButton.setLayoutParams(removeParams);
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The parent is captured at click time so the removal can still run after the
                // animation ends.
                final ViewGroup parent = (ViewGroup) (StickerView.this).getParent();

                // The listener is set on the shared zoomInAnimation at each click, replacing the
                // one from any earlier click.
                zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    parent.removeView(StickerView.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });



                contentImage.startAnimation(zoomInAnimation);
                // The border and handles hide at once, while removal waits for the animation to
                // end.
                setBorderVisibility(false);

            }
        });

        this.addView(scaleButton);  // icon to scale sticker
        scaleButton.setLayoutParams(scaleParams);
        scaleButton.setOnTouchListener(scaleTouchListener);
        scaleButton.setTag("scale_iv");

        this.addView(moveButton);  // move icon
        moveButton.setLayoutParams(moveParams);

        // Records the rotation at creation, before any restore.
        savedRotation = this.getRotation();



      AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim);
       // Zoom-out plays when content is set and zoom-in when the sticker is removed.
       zoomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_out);
        zoomInAnimation= AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_in);




    }

    /**
     * Lets the sticker be dragged, scaled and rotated by a StickerTouchListener that reports its
     * touches to the listener.
     */
    public void setStickerListener(StickerListener listener) {
        setOnTouchListener(new StickerTouchListener().setCallback(touchCallback(listener)));
    }

    /**
     * Reports a StickerTouchListener's touch down and up to the listener.
     */
    public static StickerTouchListener.TouchCallback touchCallback(final StickerListener listener) {
        return new StickerTouchListener.TouchCallback() {
            @Override
            public void onTouchCallback(View view) {
                listener.onTouchDown(view);
            }

            @Override
            public void onTouchUpCallback(View view) {
                listener.onTouchUp(view);
            }
        };
    }

    public interface StickerListener {
        void onTouchDown(View view);

        void onTouchUp(View view);
    }

    public boolean getBorderVisbilty(){
        return borderVisible;
    }
    /**
     * Each value is stored under the setter whose matching getter setComponentInfo reads: x goes
     * through ScaleX, y through OffsetX, width through Quality, height through Width, the resource
     * through Height, rotation through ScaleY and the flip through Opacity.
     */
    public ImageSettings getComponentInfo() {
        ImageSettings currComp = new ImageSettings();
        currComp.setScaleX(this.getX());
        currComp.setOffsetX(this.getY());
        currComp.setQuality(defaultWidth);
        currComp.setWidth(defaultHeight);
        currComp.setHeight(backgroundResId);
        currComp.setScaleY(this.getRotation());
        currComp.setOpacity(contentImage.getRotationY());
        return currComp;
    }

    /**
     * Also plays the zoom-out animation, so a restore through setComponentInfo animates too.
     */
    public void setBgDrawable(int resId) {
        this.contentImage.setImageResource(resId);
        backgroundResId = resId;
      contentImage.startAnimation(zoomOutAnimation);
    }

    /**
     * Hiding always runs in full; a tint is applied only when tintEnabled is set.
     */
    public void setBorderVisibility(boolean visibility) {
        this.borderVisible = visibility;

        if (!visibility) {
            borderImage.setVisibility(GONE);
            scaleButton.setVisibility(GONE);
            flipButton.setVisibility(GONE);
            removeButton.setVisibility(GONE);
            moveButton.setVisibility(GONE);
            this.setBackgroundResource(0);

            if(tintEnabled)
            contentImage.setColorFilter(Color.parseColor("#303828"));

        } else {
            // The border's visibility doubles as an already-shown flag, so repeated calls with
            // true, one per touch down, do no further work.
            if (borderImage.getVisibility() == VISIBLE)
                return;
            borderImage.setVisibility(VISIBLE);
            scaleButton.setVisibility(VISIBLE);
            moveButton.setVisibility(VISIBLE);
            if( flipAllowed)
            flipButton.setVisibility(VISIBLE);
            removeButton.setVisibility(VISIBLE);
            this.setBackgroundResource(R.drawable.border_gray);
            contentImage.setColorFilter(0);
        }
    }

    /**
     * Screen position of the last applied drag step and the sticker's position when the scale drag
     * began.
     */
    private float lastRawX = -1f, lastRawY = -1f;
    private float startParentX = -1f, startParentY = -1f;

    /**
     * Dragging the scale handle keeps the sticker's starting x and y and grows its width and
     * height by the finger's movement, so the opposite corner stays fixed. Returning true keeps
     * the handle receiving the gesture's later events.
     */
    private OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {

            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = ev.getRawX();
                    lastRawY = ev.getRawY();
                    // The handle's parent is this sticker.
                    startParentX = ((View) v.getParent()).getX();
                    startParentY = ((View) v.getParent()).getY();
                    break;

                case MotionEvent.ACTION_MOVE: // a pointer was moved
                    // Raw screen coordinates, because the handle itself moves as the sticker
                    // resizes.
                    // Whole pixels only; the last point advances by them, so the fractions add up
                    // over later events.
                    float diffX = (int) (ev.getRawX() - lastRawX);
                    float diffY = (int) (ev.getRawY() - lastRawY);
                    ((View) v.getParent()).setX(startParentX);
                    ((View) v.getParent()).setY(startParentY);
                    ((View) v.getParent()).getLayoutParams().width += diffX;
                    ((View) v.getParent()).getLayoutParams().height += diffY;
                    ((View) v.getParent()).postInvalidate();
                    ((View) v.getParent()).requestLayout();
                    // Advancing by the truncated amount carries the remainder: a move of 10.7 px
                    // applies 10, and the 0.7 is counted in the next event.
                    lastRawX += diffX;
                    lastRawY += diffY;
                    break;

                case MotionEvent.ACTION_UP:  // remember the resized dimensions
                    // Saves the final size so getComponentInfo reports it.
                    defaultWidth = StickerView.this.getLayoutParams().width;
                    defaultHeight = StickerView.this.getLayoutParams().height;
                    break;
            }
            return true;
        }
    };


    /**
     * Reads back the pairs written by getComponentInfo and applies them.
     */
    public void setComponentInfo(ImageSettings currComp) {
        defaultWidth = currComp.getQuality();
        defaultHeight = currComp.getWidth();
        backgroundResId = currComp.getHeight();
        savedRotation = currComp.getScaleY();
        contentRotationY = currComp.getOpacity();
        this.setX(currComp.getScaleX());
        this.setY(currComp.getOffsetX());
        setBgDrawable(backgroundResId);
        this.setRotation(savedRotation);
        this.getLayoutParams().width = defaultWidth;
        this.getLayoutParams().height = defaultHeight;

        // Labels other than "SHAPE" and "STICKER" leave the flip handle and flipAllowed as they
        // were.
        if("SHAPE".equals(currComp.getLabel())) {
            flipButton.setVisibility(GONE);
            flipAllowed=false;
        }

        if("STICKER".equals(currComp.getLabel())) {
            flipButton.setVisibility(VISIBLE);
            flipAllowed=true;
        }

        // Applied last, after setBgDrawable has started its animation, so the restored flip
        // remains in effect.
        contentImage.setRotationY(contentRotationY);
    }


}
