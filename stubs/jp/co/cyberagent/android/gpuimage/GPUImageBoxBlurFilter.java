// Stands in for GPUImage's box blur filter: the served library
// renders with OpenGL ES, so this filter is computed on the CPU.
// It averages each pixel with its neighbours in a square box.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * A box blur whose radius is round(4 * blurSize) pixels (at least 1 while blurSize is above 0),
 * so the blur screen's size of 2 averages 17 x 17 pixels. It runs as a horizontal then a vertical
 * pass, each keeping a running sum of the box; pixels past the edge repeat the edge one.
 */
public class GPUImageBoxBlurFilter extends GPUImageFilter {

    private float blurSize = 1.0f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        int radius = blurSize > 0 ? Math.max(1, Math.round(4 * blurSize)) : 0;
        if (radius == 0) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, pass, height, width, width, 1, radius);
        blur(pass, pixels, width, height, 1, width, radius);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs lines of length pixels, line l starting at l * lineStep, its pixels step apart, from
     * in into out, all four channels alike.
     */
    private static void blur(int[] in, int[] out, int lines, int length, int lineStep, int step,
            int radius) {
        int size = 2 * radius + 1;
        int[] sums = new int[4];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            Arrays.fill(sums, 0);
            for (int i = -radius; i <= radius; i++) {
                add(sums, in[start + Math.max(0, Math.min(length - 1, i)) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (sums[0] / size << 24) | (sums[1] / size << 16)
                        | (sums[2] / size << 8) | sums[3] / size;
                add(sums, in[start + Math.min(length - 1, i + radius + 1) * step], 1);
                add(sums, in[start + Math.max(0, i - radius) * step], -1);
            }
        }
    }

    /** Adds (sign 1) or removes (sign -1) one pixel's alpha, red, green and blue to the sums. */
    private static void add(int[] sums, int colour, int sign) {
        for (int channel = 0; channel < 4; channel++) {
            sums[channel] += sign * ((colour >>> (24 - 8 * channel)) & 0xff);
        }
    }
}
