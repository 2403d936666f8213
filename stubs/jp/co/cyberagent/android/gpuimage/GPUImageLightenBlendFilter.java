// Stands in for GPUImage's lighten blend filter: the served library
// renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes the lighter of image and overlay per channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The lighten blend of the overlay onto the image, drawn with BlendMode.LIGHTEN. */
public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageLightenBlendFilter() {
        super(BlendMode.LIGHTEN);
    }
}
