// Stands in for GPUImage's soft light blend filter: the served
// library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes a gentle darken or lighten of the image, steered by the overlay.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The soft light blend of the overlay onto the image, drawn with BlendMode.SOFT_LIGHT. */
public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageSoftLightBlendFilter() {
        super(BlendMode.SOFT_LIGHT);
    }
}
