// Stands in for GPUImage's GPUImageSaturationFilter: the served library renders with OpenGL ES, so
// the filters here compute on the CPU. It moves each pixel toward or away from its grey.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/** Scales the saturation with ColorMatrix.setSaturation: 1 leaves the image, 0 makes it grey. */
public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation = 1.0f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return applyMatrix(source, matrix);
    }
}
