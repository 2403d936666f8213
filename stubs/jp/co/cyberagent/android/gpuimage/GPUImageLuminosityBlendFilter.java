// Stands in for GPUImage's luminosity blend filter: the served
// library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes the overlay's luminosity with the image's hue and saturation.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The luminosity blend of the overlay onto the image, drawn with BlendMode.LUMINOSITY. */
public class GPUImageLuminosityBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageLuminosityBlendFilter() {
        super(BlendMode.LUMINOSITY);
    }
}
