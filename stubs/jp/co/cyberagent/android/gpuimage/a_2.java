// Stands in for GPUImage's GPUImage class under the short name the app calls (a_2): the served
// library renders with OpenGL ES, so the filters here compute on the CPU. It is GPUImage itself.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

/** The GPUImage helper as Effect_Overlay creates it. */
public class a_2 extends GPUImage {

    public a_2(Context context) {
        super(context);
    }
}
