// Stands in for GPUImage's alpha blend filter: the served library
// renders with OpenGL ES, so this blend is computed on the CPU.
// It moves the image's colour toward the overlay's by the overlay's alpha times a mix of 0.5.
package jp.co.cyberagent.android.gpuimage;

/**
 * The alpha blend: an opaque overlay pixel takes half of the result's colour, a transparent one
 * none. The image keeps its own alpha.
 */
public class GPUImageAlphaBlendFilter extends GPUImageTwoInputFilter {

    /** The share an opaque overlay pixel takes. */
    private static final float MIX = 0.5f;

    public GPUImageAlphaBlendFilter() {
        super(null);
    }

    @Override
    protected int blend(int base, int overlay) {
        int overlayColour = (overlay & 0x00ffffff) | (base & 0xff000000);
        return mix(base, overlayColour, MIX * (overlay >>> 24) / 255f);
    }
}
