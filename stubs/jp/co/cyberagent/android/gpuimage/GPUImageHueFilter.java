// Stands in for GPUImage's GPUImageHueFilter: the served library renders with OpenGL ES, so the
// filters here compute on the CPU. It turns each pixel's hue by a number of degrees.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Rotates the colours about the grey axis by hue degrees, keeping luminance (the hue rotation
 * matrix of SVG's feColorMatrix); 0 leaves the image.
 */
public class GPUImageHueFilter extends GPUImageFilter {

    private float hue = 0.0f;

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        float cos = (float) Math.cos(Math.toRadians(hue));
        float sin = (float) Math.sin(Math.toRadians(hue));
        ColorMatrix matrix = new ColorMatrix(new float[] {
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f,
                0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f,
                0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f,
                0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                0, 0, 0, 1, 0});
        return applyMatrix(source, matrix);
    }
}
