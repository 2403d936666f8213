// Stands in for GPUImage's GPUImage class: the served library renders with OpenGL ES through
// Android native libraries that do not run on the JVM, so the filters here compute on the CPU.
// It holds one filter and one image and hands back the filtered image.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Filters on demand: getBitmapWithFilterApplied runs the filter when called, so requestRender has
 * nothing left to do. Until a filter is set the result is a plain copy.
 */
public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Sets the image that getBitmapWithFilterApplied() filters. */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    /** A render request; rendering happens when a result is asked for, so nothing is done here. */
    public void requestRender() {
    }

    /** Returns the filter applied to the image given to setImage. */
    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    /** Returns the filter applied to bitmap, as a new bitmap; bitmap is left unchanged. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
