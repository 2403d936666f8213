package com.taltanix.photoeditor.studiogrf.pip.ppe;

import android.content.Context;
import android.graphics.Bitmap;

import com.taltanix.photoeditor.studiogrf.utils.DisplayUtils;

/**
 * Bitmap sizing for the PIP screen and the sticker hit test; dpToPx comes from DisplayUtils.
 */
public class BitmapUtils extends DisplayUtils {

    /**
     * The centred width x height part of the bitmap, clipped to its bounds, e.g. the middle
     * 100x100 of a rotated 140x140 capture.
     */
    public static Bitmap cropCenter(Bitmap bitmap, int width, int height) {
        int cropWidth = Math.min(width, bitmap.getWidth());
        int cropHeight = Math.min(height, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2, (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
    }

    /**
     * The bitmap scaled to the screen's width, keeping its ratio: 640x480 on a 320 px wide
     * screen gives 320x240.
     */
    public static Bitmap scaleToScreen(Context context, Bitmap bitmap) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
