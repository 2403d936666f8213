// Stands in for GPUImage's dissolve blend filter: the served library
// renders with OpenGL ES, so this blend is computed on the CPU.
// It mixes image and overlay half and half, alpha included.
package jp.co.cyberagent.android.gpuimage;

/** The dissolve blend: each pixel is the even mix of the image and the overlay. */
public class GPUImageDissolveBlendFilter extends GPUImageTwoInputFilter {

    /** The overlay's share of the mix. */
    private static final float MIX = 0.5f;

    public GPUImageDissolveBlendFilter() {
        super(null);
    }

    @Override
    protected int blend(int base, int overlay) {
        return mix(base, overlay, MIX);
    }
}
