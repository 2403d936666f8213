// Stands in for GPUImage's GPUImageBrightnessFilter: the served library renders with OpenGL ES, so
// the filters here compute on the CPU. It adds the same amount to each colour channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/** Adds brightness (-1..1, a share of white) to each channel: 0 leaves the image, 1 gives white. */
public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float brightness = 0.0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        float offset = 255 * brightness;
        ColorMatrix matrix = new ColorMatrix(new float[] {
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
        return applyMatrix(source, matrix);
    }
}
