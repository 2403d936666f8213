// Stands in for GPUImage's pixelation filter: the served library
// renders with OpenGL ES, so this filter is computed on the CPU.
// It turns the image into square blocks of one colour each.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Blocks of round(pixel) x round(pixel) pixels, from the top left corner, each take the colour of
 * the pixel at the block's centre (the last row or column when the block is cut off by the edge).
 */
public class GPUImagePixelationFilter extends GPUImageFilter {

    private float pixel = 1.0f;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        return applyPerPixel(source);
    }

    @Override
    protected int pixel(int[] in, int x, int y, int width, int height) {
        int block = Math.max(1, Math.round(pixel));
        int sampleY = Math.min(height - 1, y / block * block + block / 2);
        int sampleX = Math.min(width - 1, x / block * block + block / 2);
        return in[sampleY * width + sampleX];
    }
}
