// Stands in for GPUImage's source over blend filter: the served
// library renders with OpenGL ES, so this blend is computed on the CPU.
// It mixes the image toward the overlay by the overlay's alpha, on all four channels.
package jp.co.cyberagent.android.gpuimage;

/**
 * The source over blend: each channel, alpha included, moves from the image's value to the
 * overlay's by the overlay's alpha, so a half-transparent overlay also lowers the image's alpha.
 */
public class GPUImageSourceOverBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageSourceOverBlendFilter() {
        super(null);
    }

    @Override
    protected int blend(int base, int overlay) {
        return mix(base, overlay, (overlay >>> 24) / 255f);
    }
}
