// Stands in for GPUImage's hard light blend filter: the served
// library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes multiply or screen, chosen by the overlay's channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The hard light blend of the overlay onto the image, drawn with BlendMode.HARD_LIGHT. */
public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageHardLightBlendFilter() {
        super(BlendMode.HARD_LIGHT);
    }
}
