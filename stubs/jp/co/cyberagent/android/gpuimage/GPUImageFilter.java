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
