// Stands in for GPUImage's colour burn blend filter: the served
// library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes the image darkened by the overlay: 1 - (1 - image) / overlay.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The colour burn blend of the overlay onto the image, drawn with BlendMode.COLOR_BURN. */
public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageColorBurnBlendFilter() {
        super(BlendMode.COLOR_BURN);
    }
}
