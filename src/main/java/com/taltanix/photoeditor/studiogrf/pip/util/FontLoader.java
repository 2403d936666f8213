package com.taltanix.photoeditor.studiogrf.pip.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;

/**
 * Fonts from the app's assets and the plain blur shared by the blur and PIP screens.
 */
public class FontLoader {

    public static Typeface loadTypeface(Context context, String asset) {
        return Typeface.createFromAsset(context.getAssets(), asset);
    }

    /**
     * Blurs the bitmap scaled by scale (1.0 keeps its size) and returns it at the input's size.
     * Three box blur passes of a third of the radius each come close to a Gaussian that reaches
     * about radius pixels, e.g. radius 60 gives three 20 px boxes.
     */
    public static Bitmap applyBlur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap blurred = Bitmap.createScaledBitmap(source, width, height, true);
        // The box blur's radius in pixels is four times its blur size.
        GPUImageBoxBlurFilter box = new GPUImageBoxBlurFilter();
        box.setBlurSize(radius / 12.0f);
        for (int pass = 0; pass < 3; pass++) {
            blurred = box.apply(blurred);
        }
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }
}
