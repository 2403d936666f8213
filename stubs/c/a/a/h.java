/*
 * Adapter under the short name the code calls (h) for Glide 3's request manager: it hands on to
 * the real com.github.bumptech.glide:glide:3.7.0.
 */
package c.a.a;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class h {

    private final RequestManager requestManager;

    private h(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /** Glide.with(context). */
    public static h b(Context context) {
        return new h(Glide.with(context));
    }

    /** load(resourceId): a request for a drawable resource. */
    public d_2 a(Integer resourceId) {
        return new d_2(requestManager.load(resourceId));
    }
}
