// Stands in for GPUImage's GPUImageFilter: the served library renders with OpenGL ES through
// Android native libraries that do not run on the JVM, so the filters here compute on the CPU.
// This base filter leaves the image as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The base of every filter. apply returns a new mutable ARGB_8888 bitmap of the source's size and
 * never changes the source; this base returns an unchanged copy.
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }

    public Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * For the filters that compute each pixel from the source's pixels: pixel() runs over the
     * image, reading the source row by row.
     */
    protected Bitmap applyPerPixel(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        result.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = pixel(in, x, y, width, height);
            }
        }
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One pixel of a per-pixel filter; in holds the source's pixels row by row.
     */
    protected int pixel(int[] in, int x, int y, int width, int height) {
        return in[y * width + x];
    }

    /**
     * The source drawn through a colour matrix, for the filters that are one.
     */
    protected static Bitmap applyMatrix(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
