// Stands in for GPUImage's divide blend filter: the served library
// renders with OpenGL ES, so this blend is computed on the CPU.
// It computes image / overlay per channel, clamped at white.
package jp.co.cyberagent.android.gpuimage;

/**
 * The divide blend. A zero overlay channel counts as 1 of 255, so it lifts any non-zero image
 * channel to white.
 */
public class GPUImageDivideBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageDivideBlendFilter() {
        super(null);
    }

    @Override
    protected int channel(int base, int overlay) {
        return Math.min(255, base * 255 / Math.max(overlay, 1));
    }
}
