// Stands in for GPUImage's GPUImageSharpenFilter: the served library renders with OpenGL ES, so
// the filters here compute on the CPU. It sharpens (or, below 0, softens) with a 3x3 kernel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Each channel becomes (1 + 4s) times the pixel less s times each of its four neighbours (left,
 * right, up, down; the edge pixels repeat), s being the sharpness: 0 leaves the image. The alpha
 * stays.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {

    private float sharpness = 0.0f;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        return applyPerPixel(source);
    }

    @Override
    protected int pixel(int[] in, int x, int y, int width, int height) {
        int centre = in[y * width + x];
        int left = in[y * width + Math.max(x - 1, 0)];
        int right = in[y * width + Math.min(x + 1, width - 1)];
        int up = in[Math.max(y - 1, 0) * width + x];
        int down = in[Math.min(y + 1, height - 1) * width + x];
        int pixel = centre & 0xff000000;
        for (int shift = 0; shift < 24; shift += 8) {
            float neighbours = channel(left, shift) + channel(right, shift)
                    + channel(up, shift) + channel(down, shift);
            float value = (1 + 4 * sharpness) * channel(centre, shift) - sharpness * neighbours;
            pixel |= Math.max(0, Math.min(255, Math.round(value))) << shift;
        }
        return pixel;
    }

    private static int channel(int colour, int shift) {
        return (colour >> shift) & 0xff;
    }
}
