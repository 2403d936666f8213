// Stands in for GPUImage's add blend filter: the served library renders
// with OpenGL ES, so this blend is drawn on the CPU.
// It computes image + overlay per channel, clamped at white.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The add blend of the overlay onto the image, drawn with BlendMode.PLUS. */
public class GPUImageAddBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageAddBlendFilter() {
        super(BlendMode.PLUS);
    }
}
