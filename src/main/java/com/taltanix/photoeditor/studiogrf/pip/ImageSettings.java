package com.taltanix.photoeditor.studiogrf.pip;

/**
 * The state of one image sticker. StickerView stores each value in a fixed slot, named after the
 * setter it goes through: scaleX holds x, offsetX holds y, quality the width, width the height,
 * height the drawable id, scaleY the rotation, opacity the content's rotationY, and label the
 * sticker kind ("STICKER" or "SHAPE").
 */
public class ImageSettings {
    private float scaleX, offsetX, scaleY, opacity;
    private int quality, width, height;
    private String label;

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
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

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
