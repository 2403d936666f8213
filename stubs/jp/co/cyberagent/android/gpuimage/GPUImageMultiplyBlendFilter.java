// Stands in for GPUImage's multiply blend filter: the served library
// renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes image * overlay per channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The multiply blend of the overlay onto the image, drawn with BlendMode.MULTIPLY. */
public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageMultiplyBlendFilter() {
        super(BlendMode.MULTIPLY);
    }
}
