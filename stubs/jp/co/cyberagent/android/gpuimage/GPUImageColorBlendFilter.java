// Stands in for GPUImage's colour blend filter: the served library
// renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes the overlay's hue and saturation with the image's luminosity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The colour blend of the overlay onto the image, drawn with BlendMode.COLOR. */
public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageColorBlendFilter() {
        super(BlendMode.COLOR);
    }
}
