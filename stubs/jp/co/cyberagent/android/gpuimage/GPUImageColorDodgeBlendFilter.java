// Stands in for GPUImage's colour dodge blend filter: the served
// library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes the image brightened by the overlay: image / (1 - overlay).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The colour dodge blend of the overlay onto the image, drawn with BlendMode.COLOR_DODGE. */
public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageColorDodgeBlendFilter() {
        super(BlendMode.COLOR_DODGE);
    }
}
