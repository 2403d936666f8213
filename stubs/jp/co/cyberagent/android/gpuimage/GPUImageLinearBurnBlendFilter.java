// Stands in for GPUImage's linear burn blend filter: the served
// library renders with OpenGL ES, so this blend is computed on the CPU.
// It computes image + overlay - white per channel, clamped at black.
package jp.co.cyberagent.android.gpuimage;

/** The linear burn blend: the image darkened by how far the overlay is from white. */
public class GPUImageLinearBurnBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageLinearBurnBlendFilter() {
        super(null);
    }

    @Override
    protected int channel(int base, int overlay) {
        return Math.max(0, base + overlay - 255);
    }
}
