package com.taltanix.photoeditor.studiogrf.pip;

import android.graphics.Bitmap;

/**
 * Zoom blur: the photo looks streaked toward a centre point, more so the farther from it.
 */
public class RadialBlur {

    private static final int SAMPLES = 10;

    /**
     * Each pixel averages SAMPLES pixels on the line toward (x, y), the k-th one k * strength of
     * the way there. At strength 0.02 a pixel 150 px from the centre spreads over 27 px.
     */
    public static Bitmap apply(Bitmap source, float x, float y, float strength) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] result = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int py = 0; py < height; py++) {
            for (int px = 0; px < width; px++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = 0; k < SAMPLES; k++) {
                    float step = k * strength;
                    int sx = Math.min(width - 1, Math.max(0, Math.round(px + (x - px) * step)));
                    int sy = Math.min(height - 1, Math.max(0, Math.round(py + (y - py) * step)));
                    int color = pixels[sy * width + sx];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                result[py * width + px] = (a / SAMPLES) << 24 | (r / SAMPLES) << 16 | (g / SAMPLES) << 8 | b / SAMPLES;
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(result, 0, width, 0, 0, width, height);
        return blurred;
    }
}
