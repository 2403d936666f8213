// Stands in for GPUImage's chroma key blend filter: the served
// library renders with OpenGL ES, so this blend is computed on the CPU.
// Image pixels whose chroma is close to the key colour, green, are replaced by the overlay.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

/**
 * The chroma key blend. Closeness is the distance between the pixel's and the key's chroma (Cb
 * and Cr of BT.601, 0..1 units), so a dark and a light green are both keyed: under THRESHOLD the
 * overlay replaces the pixel, over THRESHOLD + SMOOTHING the image stays, and in between the two
 * are mixed.
 */
public class GPUImageChromaKeyBlendFilter extends GPUImageTwoInputFilter {

    private static final int KEY = Color.GREEN;
    private static final float THRESHOLD = 0.4f;
    private static final float SMOOTHING = 0.1f;

    public GPUImageChromaKeyBlendFilter() {
        super(null);
    }

    @Override
    protected int blend(int base, int overlay) {
        float distance = (float) Math.hypot(cb(base) - cb(KEY), cr(base) - cr(KEY));
        float keep = Math.max(0f, Math.min(1f, (distance - THRESHOLD) / SMOOTHING));
        return mix(overlay, base, keep);
    }

    private static float cb(int colour) {
        return (-0.168736f * Color.red(colour) - 0.331264f * Color.green(colour)
                + 0.5f * Color.blue(colour)) / 255f;
    }

    private static float cr(int colour) {
        return (0.5f * Color.red(colour) - 0.418688f * Color.green(colour)
                - 0.081312f * Color.blue(colour)) / 255f;
    }
}
