// Stands in for GPUImage's GPUImageView: the served library draws it with OpenGL ES through
// Android native libraries that do not run on the JVM, so here it is an ImageView that shows the
// filter's CPU render of its image.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image through its filter, scaled to fit (ImageView's default FIT_CENTER). With a
 * ratio set, it measures itself as the largest box of that width-to-height ratio inside the space
 * offered.
 */
public class GPUImageView extends ImageView {

    private float ratio = 0.0f;
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap rendered;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the width-to-height ratio of the view. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /** Keeps image as the source and shows it filtered. */
    public void setImage(Bitmap image) {
        this.image = image;
        requestRender();
    }

    /** Sets the filter and shows the image through it. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    /** Renders the image again, as the filter's parameters may have changed, and shows it. */
    public void requestRender() {
        if (image != null) {
            rendered = filter.apply(image);
            setImageBitmap(rendered);
        }
    }

    /** Returns the last render as a new bitmap, the size of the image. */
    public Bitmap capture() throws InterruptedException {
        return rendered.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width < height * ratio) {
            height = Math.round(width / ratio);
        } else {
            width = Math.round(height * ratio);
        }
        setMeasuredDimension(width, height);
    }
}
