package com.taltanix.photoeditor.studiogrf.msl.textmodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanix.photoeditor.studiogrf.R;
import com.taltanix.photoeditor.studiogrf.pip.StickerTouchListener;
import com.taltanix.photoeditor.studiogrf.pip.StickerView;
import com.taltanix.photoeditor.studiogrf.utils.DisplayUtils;

/**
 * Text sticker: draws its TextInfo (text, font, colour and alpha, shadow, background) in a box
 * placed, sized and rotated by the same info, with a border and remove and scale handles like
 * pip.StickerView.
 */
public class TextStickerView extends RelativeLayout {

    private TextView contentText;
    private ImageView borderImage, removeButton, scaleButton;
    private TextInfo textInfo = new TextInfo();
    private boolean borderVisible;
    private int handleSize;

    public TextStickerView(Context context) {
        super(context);
        handleSize = DisplayUtils.dpToPx(context, 25);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentText = new TextView(context);
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textParams.setMargins(10, 10, 10, 10);
        addView(contentText, textParams);

        borderImage = new ImageView(context);
        borderImage.setImageResource(R.drawable.border);
        borderImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(borderImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        removeButton = new ImageView(context);
        removeButton.setImageResource(R.drawable.remove);
        LayoutParams removeParams = new LayoutParams(handleSize, handleSize);
        removeParams.addRule(ALIGN_PARENT_TOP);
        removeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(removeButton, removeParams);
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(TextStickerView.this);
            }
        });

        scaleButton = new ImageView(context);
        scaleButton.setImageResource(R.drawable.scale);
        LayoutParams scaleParams = new LayoutParams(handleSize, handleSize);
        scaleParams.addRule(ALIGN_PARENT_BOTTOM);
        scaleParams.addRule(ALIGN_PARENT_RIGHT);
        addView(scaleButton, scaleParams);
        scaleButton.setOnTouchListener(scaleTouchListener);

        // A new text is the one just added, so it starts selected.
        setBorderVisibility(true);
    }

    /**
     * Shows the info; the view must already be in its parent, whose layout params get the size.
     */
    public void setTextInfo(TextInfo info) {
        textInfo = info;
        contentText.setText(info.getText());
        String fontName = info.getFontName();
        contentText.setTypeface(fontName == null || fontName.isEmpty()
                ? Typeface.DEFAULT : Typeface.createFromAsset(getContext().getAssets(), fontName));
        // The colours' own alpha is scaled: textAlpha is a percentage, bgAlpha is 0..255.
        int textColor = info.getTextColor();
        contentText.setTextColor(Color.argb(Color.alpha(textColor) * info.getTextAlpha() / 100,
                Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
        // A shadow progress of 0 gives radius 0, which removes the shadow.
        contentText.setShadowLayer(DisplayUtils.dpToPx(getContext(), info.getShadowProgress()), 0f, 0f, info.getShadowColor());
        int bgColor = info.getBgColor();
        contentText.setBackgroundColor(Color.argb(Color.alpha(bgColor) * info.getBgAlpha() / 255,
                Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
        getLayoutParams().width = info.getWidth();
        getLayoutParams().height = info.getHeight();
        setX(info.getXPos());
        setY(info.getYPos());
        setRotation(info.getRotation());
        requestLayout();
    }

    /**
     * The info with the place, size and rotation the user has given the view since.
     */
    public TextInfo getTextInfo() {
        textInfo.setXPos(getX());
        textInfo.setYPos(getY());
        textInfo.setWidth(getLayoutParams().width);
        textInfo.setHeight(getLayoutParams().height);
        textInfo.setRotation(getRotation());
        return textInfo;
    }

    public void setBorderVisibility(boolean visibility) {
        borderVisible = visibility;
        int handles = visibility ? VISIBLE : GONE;
        borderImage.setVisibility(handles);
        removeButton.setVisibility(handles);
        scaleButton.setVisibility(handles);
        setBackgroundResource(visibility ? R.drawable.border_gray : 0);
    }

    /**
     * The seek bars and StickerTouchListener treat a text with visible border as selected.
     */
    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    /**
     * Alpha of the whole text, background and shadow included: 0..255 maps to 0..1.
     */
    public void setContentAlpha(int alpha) {
        contentText.setAlpha(alpha / 255f);
    }

    /**
     * Lets the view drag itself, reporting touches to the listener; a double tap asks the
     * listener to edit the text again.
     */
    public void setTextStickerListener(final TextStickerListener listener) {
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.editLastText();
                return true;
            }
        });
        setOnTouchListener(new StickerTouchListener()
                .setDragEnabled(true)
                .setGestureDetector(gestureDetector)
                .setCallback(StickerView.touchCallback(listener)));
    }

    /**
     * Raw position at the previous scale-handle event; the handle moves with the box, so raw
     * screen coordinates are used.
     */
    private float lastRawX, lastRawY;

    /**
     * Dragging the scale handle grows or shrinks the box to the right and down, never below two
     * handles across.
     */
    private OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Whole pixels only; the last point advances by them, so fractions add up.
                int dx = (int) (ev.getRawX() - lastRawX);
                int dy = (int) (ev.getRawY() - lastRawY);
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = Math.max(2 * handleSize, params.width + dx);
                params.height = Math.max(2 * handleSize, params.height + dy);
                requestLayout();
                lastRawX += dx;
                lastRawY += dy;
                return true;
            }
            lastRawX = ev.getRawX();
            lastRawY = ev.getRawY();
            return true;
        }
    };

    /**
     * Hears the text's touch down and up as a sticker's listener does, and the double tap.
     */
    public interface TextStickerListener extends StickerView.StickerListener {
        void editLastText();

        void onPhotoPicked(View view, Uri uri);

        void onPanelClosed();
    }
}
