package com.taltanix.photoeditor.studiogrf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Reads photos from disk at a size a screen can hold; dpToPx comes from DisplayUtils.
 */
public class BitmapLoader extends DisplayUtils {

    /**
     * Decodes the file at path, halving its size while it is more than twice the larger side of
     * the screen, so a 4000px photo on a 470px screen is decoded at 500px.
     */
    public static Bitmap loadBitmap(String path, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot read image " + path);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int limit = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= limit) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }
}
