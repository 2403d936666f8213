/*
 * TextInfo does no checks, so each range is kept by whoever fills it in, and every field stays 0
 * or null until its setter is called.
 */
package com.taltanix.photoeditor.studiogrf.msl.textmodule;

/**
 * State of one text sticker: what TextActivity edits and TextStickerView draws. Position and
 * size are in pixels of the sticker container; textAlpha is a percentage (0..100) and bgAlpha
 * is 0..255; shadowProgress sets the shadow's radius.
 */
public class TextInfo {

    /**
     * The position is what the sticker's setX and setY use, and rotation is in degrees, as passed
     * to View.setRotation.
     */
    private float xPos, yPos, rotation;
    /**
     * These become the sticker's layout-param width and height in pixels.
     */
    private int width, height;
    private String text, fontName, bgDrawable;
    /**
     * The colours keep their own alpha, which is then scaled: a textColor alpha of 255 with
     * textAlpha 50 gives 255*50/100 = 127. A bgColor alpha of 255 with bgAlpha 128 gives
     * 255*128/255 = 128.
     */
    private int textColor, textAlpha, shadowColor, shadowProgress, bgColor, bgAlpha;

    public float getXPos() {
        return xPos;
    }

    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    public float getYPos() {
        return yPos;
    }

    public void setYPos(float yPos) {
        this.yPos = yPos;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * An asset path, or an empty string for the default typeface.
     */
    public String getFontName() {
        // TextStickerView treats null the same as an empty string and uses the default typeface.
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * TextStickerView reads this value as dp, so 4 becomes a shadow radius of 4dp in pixels.
     */
    public int getShadowProgress() {
        return shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    /**
     * This is kept as a String because TextActivity always returns bgDrawable as text, even when
     * it arrived as an int.
     */
    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
