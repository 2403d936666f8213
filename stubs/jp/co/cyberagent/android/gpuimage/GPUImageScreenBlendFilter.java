// Stands in for GPUImage's screen blend filter: the served library
// renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes 1 - (1 - image) * (1 - overlay) per channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The screen blend of the overlay onto the image, drawn with BlendMode.SCREEN. */
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageScreenBlendFilter() {
        super(BlendMode.SCREEN);
    }
}
