// Stands in for GPUImage's difference blend filter, under the short name the app calls (u): the
// served library renders with OpenGL ES, so this blend is drawn on the CPU.
// It computes |image - overlay| per channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

/** The difference blend of the overlay onto the image, drawn with BlendMode.DIFFERENCE. */
public class u extends GPUImageTwoInputFilter {

    public u() {
        super(BlendMode.DIFFERENCE);
    }
}
