/*
 * Adapter under the short name the code calls (b_2) for Glide 3's DiskCacheStrategy, from the
 * real com.github.bumptech.glide:glide:3.7.0.
 */
package c.a.a.o.i;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum b_2 {
    ALL(DiskCacheStrategy.ALL);

    public final DiskCacheStrategy strategy;

    b_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
