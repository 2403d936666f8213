// Stands in for GPUImage's overlay blend filter: the served library
// renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes multiply or screen, chosen by the image's channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The overlay blend of the overlay onto the image, drawn with BlendMode.OVERLAY. */
public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageOverlayBlendFilter() {
        super(BlendMode.OVERLAY);
    }
}
