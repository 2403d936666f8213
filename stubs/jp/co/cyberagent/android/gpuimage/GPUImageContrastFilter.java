// Stands in for GPUImage's GPUImageContrastFilter: the served library renders with OpenGL ES, so
// the filters here compute on the CPU. It stretches each colour channel about mid grey.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/** Each channel becomes (channel - grey) * contrast + grey: 1 leaves the image, 0 makes it grey. */
public class GPUImageContrastFilter extends GPUImageFilter {

    private float contrast = 1.0f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        float offset = 127.5f * (1 - contrast);
        ColorMatrix matrix = new ColorMatrix(new float[] {
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
        return applyMatrix(source, matrix);
    }
}
