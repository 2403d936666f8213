// Stands in for GPUImage's subtract blend filter: the served library
// renders with OpenGL ES, so this blend is computed on the CPU.
// It computes image - overlay per channel, clamped at black.
package jp.co.cyberagent.android.gpuimage;

/** The subtract blend: the overlay's channels are taken from the image's. */
public class GPUImageSubtractBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageSubtractBlendFilter() {
        super(null);
    }

    @Override
    protected int channel(int base, int overlay) {
        return Math.max(0, base - overlay);
    }
}
