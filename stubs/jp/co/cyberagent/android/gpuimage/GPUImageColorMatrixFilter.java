// Stands in for GPUImage's GPUImageColorMatrixFilter: the served library renders with OpenGL ES,
// so the filters here compute on the CPU. It multiplies each pixel by a 4x4 colour matrix.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * colorMatrix holds 16 values, row by row: output red is row 0 times (r, g, b, a), and so on.
 * intensity mixes that result with the original: 1 gives the matrix's colours, 0 the image's.
 */
public class GPUImageColorMatrixFilter extends GPUImageFilter {

    private final float intensity;
    private final float[] colorMatrix;

    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        // Android's ColorMatrix is 4x5 (a fifth column of offsets); mixing by intensity is done
        // in the matrix itself: intensity * M + (1 - intensity) * identity.
        float[] values = new float[20];
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                values[row * 5 + column] = intensity * colorMatrix[row * 4 + column]
                        + (row == column ? 1 - intensity : 0);
            }
        }
        return applyMatrix(source, new ColorMatrix(values));
    }
}
