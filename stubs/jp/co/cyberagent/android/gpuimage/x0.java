// Stands in for GPUImage's multiply blend filter, under the short name the app calls (x0): the
// served library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes image * overlay per channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The multiply blend of the overlay onto the image, drawn with BlendMode.MULTIPLY. */
public class x0 extends GPUImageTwoInputFilter {

    public x0() {
        super(BlendMode.MULTIPLY);
    }
}
