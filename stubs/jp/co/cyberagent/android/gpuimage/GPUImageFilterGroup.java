// Stands in for GPUImage's GPUImageFilterGroup: the served library renders with OpenGL ES, so the
// filters here compute on the CPU. The group runs its filters one after another.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Applies its filters in the given order, each to the result of the one before. */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final GPUImageFilter[] filters;

    public GPUImageFilterGroup(GPUImageFilter... filters) {
        this.filters = filters;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        for (GPUImageFilter filter : filters) {
            result = filter.apply(result);
        }
        return result;
    }
}
