// Stands in for GPUImage's difference blend filter: the served
// library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes |image - overlay| per channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The difference blend of the overlay onto the image, drawn with BlendMode.DIFFERENCE. */
public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageDifferenceBlendFilter() {
        super(BlendMode.DIFFERENCE);
    }
}
