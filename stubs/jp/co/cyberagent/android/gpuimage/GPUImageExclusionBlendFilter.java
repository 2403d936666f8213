// Stands in for GPUImage's exclusion blend filter: the served
// library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes image + overlay - 2 * image * overlay per channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The exclusion blend of the overlay onto the image, drawn with BlendMode.EXCLUSION. */
public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageExclusionBlendFilter() {
        super(BlendMode.EXCLUSION);
    }
}
