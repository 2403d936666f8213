/*
 * Adapter under the short name the code calls (d_2) for Glide 3's drawable request builder: each
 * call hands on to the real com.github.bumptech.glide:glide:3.7.0 builder of the same meaning.
 */
package c.a.a;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;

import c.a.a.o.i.b_2;

public class d_2 {

    private final DrawableRequestBuilder<Integer> request;

    d_2(DrawableRequestBuilder<Integer> request) {
        this.request = request;
    }

    /** thumbnail(sizeMultiplier). */
    public d_2 a_6(float sizeMultiplier) {
        request.thumbnail(sizeMultiplier);
        return this;
    }

    /** centerCrop(). */
    public d_2 f() {
        request.centerCrop();
        return this;
    }

    /** diskCacheStrategy(strategy). */
    public d_2 a_11(b_2 strategy) {
        request.diskCacheStrategy(strategy.strategy);
        return this;
    }

    /** skipMemoryCache(skip). */
    public d_2 a_13(boolean skip) {
        request.skipMemoryCache(skip);
        return this;
    }

    /** override(width, height). */
    public d_2 a_8(int width, int height) {
        request.override(width, height);
        return this;
    }

    /** fitCenter(). */
    public d_2 e() {
        request.fitCenter();
        return this;
    }

    /** dontAnimate(). */
    public d_2 d_5() {
        request.dontAnimate();
        return this;
    }

    /** into(imageView): starts the load; the image is set when it is decoded. */
    public void a(ImageView imageView) {
        request.into(imageView);
    }
}
