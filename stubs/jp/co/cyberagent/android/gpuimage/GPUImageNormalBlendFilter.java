// Stands in for GPUImage's normal blend filter: the served library
// renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes the overlay laid over the image by the overlay's alpha.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The normal blend of the overlay onto the image, drawn with BlendMode.SRC_OVER. */
public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageNormalBlendFilter() {
        super(BlendMode.SRC_OVER);
    }
}
