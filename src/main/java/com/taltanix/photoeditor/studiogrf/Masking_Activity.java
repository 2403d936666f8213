/*
 * Builds a cut-out from two bitmaps that After_Crop holds statically: wherever
 * After_Crop.resultBitmap is opaque, croppedBitmap's pixels are erased. What remains is trimmed to
 * its opaque bounding box, kept in the static maskedBitmap and shown. Done opens Masking_Effect
 * with the same resId extra, and that screen builds the same mask again from After_Crop's bitmaps.
 */
package com.taltanix.photoeditor.studiogrf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Masking_Activity extends Activity {
    ImageView backButton, doneButton, maskImageView;
    RelativeLayout maskImageLayout;
    /**
     * Static, so the trimmed cut-out outlives this activity; it is null when nothing remained
     * after erasing.
     */
    static Bitmap maskedBitmap;
    /**
     * DST_OUT scales each kept pixel's alpha by (1 - source alpha). A croppedBitmap pixel under a
     * fully opaque resultBitmap pixel becomes transparent, one under a transparent pixel keeps its
     * alpha, and one under alpha 128 keeps about half. resultBitmap is drawn at the origin, so the
     * two bitmaps must line up, and any part beyond croppedBitmap's size is clipped.
     */
    private Bitmap createEraseMask() {
        Bitmap eraseMask = Bitmap.createBitmap(After_Crop.croppedBitmap.getWidth(), After_Crop.croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(eraseMask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(After_Crop.croppedBitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(After_Crop.resultBitmap, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return eraseMask;
    }
    // Crops the bitmap to the bounding box of its non-transparent pixels; null if none.
    public static Bitmap cropToContent(Bitmap bitmap) {
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The shift and mask take the alpha byte of the packed ARGB colour, and any alpha
                // above 0, even 1, counts as content.
                if (((bitmap.getPixel(x, y) >> 24) & 255) > 0) {
                    // left and top start as the full size and shrink to the smallest opaque x and y.
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        if (right < left || bottom < top) {
            return null;
        }
        // For example, opaque pixels only at (10,5) and (30,20) give left 10, top 5, right 30 and
        // bottom 20, so a 21 by 16 bitmap is cut starting at (10,5).
        return Bitmap.createBitmap(bitmap, left, top, (right - left) + 1, (bottom - top) + 1);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.masking_activity);
        this.backButton = (ImageView) findViewById(R.id.masking_back);
        this.doneButton = (ImageView) findViewById(R.id.masking_done);
        this.maskImageView = (ImageView) findViewById(R.id.masking_image);
        this.maskImageLayout = (RelativeLayout) findViewById(R.id.masking_image_layout);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Masking_Activity.this.onBackPressed();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Masking_Activity.this, Masking_Effect.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Masking_Effect decodes this base drawable, so the id this screen got is handed on.
                intent.putExtra("resId", getIntent().getIntExtra("resId", 0));
                Masking_Activity.this.startActivity(intent);
            }
        });
        // The container takes croppedBitmap's full size, not the trimmed size of the cut-out set
        // below.
        this.maskImageLayout.getLayoutParams().width = After_Crop.croppedBitmap.getWidth();
        this.maskImageLayout.getLayoutParams().height = After_Crop.croppedBitmap.getHeight();
        maskedBitmap = createEraseMask();
        maskedBitmap = cropToContent(maskedBitmap);
        this.maskImageView.setImageBitmap(maskedBitmap);
    }
}
