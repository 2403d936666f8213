// Stands in for GPUImage's GPUImageVignetteFilter: the served library renders with OpenGL ES, so
// the filters here compute on the CPU. It darkens the image toward its edges.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The distance from the centre is measured in fractions of the width and of the height. Pixels
 * nearer than START keep their colour, those beyond END turn black, and in between they darken
 * smoothly (smoothstep). The alpha stays.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

    private static final float START = 0.3f;
    private static final float END = 0.75f;

    @Override
    public Bitmap apply(Bitmap source) {
        return applyPerPixel(source);
    }

    @Override
    protected int pixel(int[] in, int x, int y, int width, int height) {
        float distance = (float) Math.hypot((x + 0.5f) / width - 0.5f, (y + 0.5f) / height - 0.5f);
        float t = Math.max(0f, Math.min(1f, (distance - START) / (END - START)));
        float keep = 1 - t * t * (3 - 2 * t);
        int colour = in[y * width + x];
        return Color.argb(Color.alpha(colour), Math.round(Color.red(colour) * keep),
                Math.round(Color.green(colour) * keep), Math.round(Color.blue(colour) * keep));
    }
}
