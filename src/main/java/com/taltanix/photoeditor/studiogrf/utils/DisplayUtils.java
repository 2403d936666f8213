package com.taltanix.photoeditor.studiogrf.utils;

import android.content.Context;

/**
 * Screen unit conversions shared by the editor screens.
 */
public class DisplayUtils {

    /**
     * Converts density-independent pixels to whole pixels with the context's density, so 50dp at
     * density 2 gives 100px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
