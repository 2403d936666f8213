package com.taltanix.photoeditor.studiogrf.pip.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.taltanix.photoeditor.studiogrf.pip.util.FontLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the picked photo for the PIP screen and blurs its background copy.
 */
public class ImageUtils {

    /**
     * Reads the image at uri and scales it to the given width, keeping its ratio, so a 600x800
     * photo at width 300 becomes 300x400.
     */
    public static Bitmap loadScaledBitmap(Uri uri, Context context, int width) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot read image " + uri);
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The same blur as the blur screen's simple blur, at full size.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        return FontLoader.applyBlur(bitmap, 1.0f, radius);
    }
}
