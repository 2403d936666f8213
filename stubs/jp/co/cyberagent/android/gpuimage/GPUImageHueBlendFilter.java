// Stands in for GPUImage's hue blend filter: the served library renders
// with OpenGL ES, so this blend is drawn on the CPU.
// It computes the overlay's hue with the image's saturation and luminosity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The hue blend of the overlay onto the image, drawn with BlendMode.HUE. */
public class GPUImageHueBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageHueBlendFilter() {
        super(BlendMode.HUE);
    }
}
