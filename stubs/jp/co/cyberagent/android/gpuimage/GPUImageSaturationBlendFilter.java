// Stands in for GPUImage's saturation blend filter: the served
// library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes the overlay's saturation with the image's hue and luminosity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The saturation blend of the overlay onto the image, drawn with BlendMode.SATURATION. */
public class GPUImageSaturationBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageSaturationBlendFilter() {
        super(BlendMode.SATURATION);
    }
}
