// Stands in for GPUImage's GPUImageTwoInputFilter, the base of the blend filters: the served
// library renders with OpenGL ES, so the blends here compute on the CPU. It blends a second
// image (the overlay) onto the image that apply receives (the base).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * What the 24 blends share. The overlay given to setBitmap is stretched to the base's size. A
 * blend that android.graphics.BlendMode has is drawn by a Paint with that mode onto a copy of the
 * base; the others pass no mode and compute each pixel in blend, or in channel for a blend that
 * treats the red, green and blue channels alike and keeps the base's alpha. With no overlay the
 * base comes back unchanged.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    private final BlendMode mode;
    private Bitmap overlay;

    /** mode is the BlendMode that draws this blend, or null when blend computes it per pixel. */
    protected GPUImageTwoInputFilter(BlendMode mode) {
        this.mode = mode;
    }

    /** Sets the overlay, the second input of the blend. */
    public void setBitmap(Bitmap overlay) {
        this.overlay = overlay;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        if (overlay == null) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        Bitmap top = Bitmap.createScaledBitmap(overlay, width, height, true);
        if (mode != null) {
            Paint paint = new Paint();
            paint.setBlendMode(mode);
            new Canvas(result).drawBitmap(top, 0, 0, paint);
            return result;
        }
        int[] basePixels = new int[width * height];
        int[] overlayPixels = new int[width * height];
        result.getPixels(basePixels, 0, width, 0, 0, width, height);
        top.getPixels(overlayPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < basePixels.length; i++) {
            basePixels[i] = blend(basePixels[i], overlayPixels[i]);
        }
        result.setPixels(basePixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Blends one overlay pixel onto one base pixel: channel for each colour, the base's alpha. */
    protected int blend(int base, int overlay) {
        return Color.argb(Color.alpha(base),
                channel(Color.red(base), Color.red(overlay)),
                channel(Color.green(base), Color.green(overlay)),
                channel(Color.blue(base), Color.blue(overlay)));
    }

    /** Blends one colour channel (0..255); the base keeps its value unless a blend overrides it. */
    protected int channel(int base, int overlay) {
        return base;
    }

    /** Mixes two colours channel by channel, alpha included: t = 0 gives from, t = 1 gives to. */
    protected static int mix(int from, int to, float t) {
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
