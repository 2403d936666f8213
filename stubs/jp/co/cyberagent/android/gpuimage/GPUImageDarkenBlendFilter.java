// Stands in for GPUImage's darken blend filter: the served library
// renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes the darker of image and overlay per channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The darken blend of the overlay onto the image, drawn with BlendMode.DARKEN. */
public class GPUImageDarkenBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageDarkenBlendFilter() {
        super(BlendMode.DARKEN);
    }
}
