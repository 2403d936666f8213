// Stands in for GPUImage's source over blend filter, under the short name the app calls (q1): the
// served library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes the overlay laid over the image by the overlay's alpha.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The source over blend of the overlay onto the image, drawn with BlendMode.SRC_OVER. */
public class q1 extends GPUImageTwoInputFilter {

    public q1() {
        super(BlendMode.SRC_OVER);
    }
}
