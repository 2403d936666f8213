package com.taltanix.photoeditor.studiogrf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the base bitmap at the origin with the mask centred over it, the way Masking_Effect lines
 * them up. A null mask (nothing was cut out) leaves the base alone.
 */
public class MaskOverlayView extends View {
    private final Bitmap baseBitmap;
    private final Bitmap maskBitmap;

    public MaskOverlayView(Context context, Bitmap baseBitmap, Bitmap maskBitmap) {
        super(context);
        this.baseBitmap = baseBitmap;
        this.maskBitmap = maskBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, baseBitmap.getWidth() / 2 - maskBitmap.getWidth() / 2,
                    baseBitmap.getHeight() / 2 - maskBitmap.getHeight() / 2, null);
        }
    }
}
