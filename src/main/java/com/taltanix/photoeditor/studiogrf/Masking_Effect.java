/*
 * Shows a picture clipped to the shape that is left after erasing. The drawable whose id arrives
 * as resId is scaled into a square with the screen's shorter side. The same erase mask as the
 * previous screen is rebuilt from After_Crop's static bitmaps, trimmed, and scaled to 70 percent
 * of that side. composeMaskedImage centres the mask over the base and keeps base pixels only
 * inside it. The result goes into previewImage, whose alpha follows the seek bar, and a
 * MaskOverlayView built from the same two bitmaps sits beneath it.
 */
package com.taltanix.photoeditor.studiogrf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class Masking_Effect extends Activity {
    ImageView backButton, previewImage;
    RelativeLayout imageLayout;
    MaskOverlayView maskView;
    Bitmap sourceBitmap, croppedBitmap, baseBitmap, maskBitmap, resultBitmap;
    /**
     * composeMaskedImage stores the half sizes and uses them only to centre the mask; minSide is
     * the shorter screen side, and maskSize is 70 percent of it.
     */
    int baseHalfWidth, baseHalfHeight, maskHalfWidth, maskHalfHeight, screenWidth, screenHeight, minSide, maskSize;
    SeekBar alphaSeekBar;
    // Crops the bitmap to the bounding box of its non-transparent pixels; null if none.
    public static Bitmap cropToContent(Bitmap bitmap) {
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (((bitmap.getPixel(x, y) >> 24) & 255) > 0) {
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
        return Bitmap.createBitmap(bitmap, left, top, (right - left) + 1, (bottom - top) + 1);
    }
    /**
     * Fits the bitmap within maxWidth by maxHeight while keeping its aspect ratio. Larger images
     * shrink to fit. Smaller ones are enlarged to fill the width, except those that would then be
     * taller than maxHeight, which fill the height. Null input returns null.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float width = (float) maxWidth;
        float height = (float) maxHeight;
        float widthPerHeight = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
        float heightPerWidth = ((float) bitmap.getHeight()) / ((float) bitmap.getWidth());
        // For example, 400 by 800 into 300 by 300: the width is over 300, and at width 300 the
        // height would be 600, so the width becomes 150 and the result is 150 by 300.
        if (((float) bitmap.getWidth()) > width) {
            float scaledHeight = width * heightPerWidth;
            if (scaledHeight > height) {
                width = height * widthPerHeight;
            } else {
                height = scaledHeight;
            }
        } else if (((float) bitmap.getHeight()) > height) {
            float scaledWidth = height * widthPerHeight;
            if (scaledWidth > width) {
                height = width * heightPerWidth;
            } else {
                width = scaledWidth;
            }
        } else if (width * heightPerWidth <= height) {
            height = width * heightPerWidth;
        } else {
            width = height * widthPerHeight;
        }
        // The int casts truncate, so a side can come out one pixel short; filtering is off.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
    }
    /**
     * The same DST_OUT mask that Masking_Activity builds: croppedBitmap with every pixel under an
     * opaque resultBitmap pixel erased.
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
    /**
     * Draws the mask centred on a transparent canvas the size of the base, then draws the base
     * with SRC_IN. SRC_IN keeps each base pixel scaled by the mask's alpha at that spot, so the
     * base shows only in the mask's shape. For example, a 1080 by 720 base and a 700 by 500 mask
     * give an offset of (190, 110). If the mask is larger than the base in one direction, the
     * offset goes negative and the mask's edges are clipped.
     */
    private Bitmap composeMaskedImage() {
        this.baseHalfWidth = this.baseBitmap.getWidth() / 2;
        this.baseHalfHeight = this.baseBitmap.getHeight() / 2;
        this.maskHalfWidth = this.maskBitmap.getWidth() / 2;
        this.maskHalfHeight = this.maskBitmap.getHeight() / 2;
        Bitmap maskedImage = Bitmap.createBitmap(this.baseBitmap.getWidth(), this.baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskedImage);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(this.maskBitmap, (float) (this.baseHalfWidth - this.maskHalfWidth), (float) (this.baseHalfHeight - this.maskHalfHeight), null);
        canvas.drawBitmap(this.baseBitmap, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return maskedImage;
    }

    /**
     * TargetApi(16) covers setImageAlpha, which needs API level 16.
     */
    @Override
    @TargetApi(16)
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.masking_effect);
        this.backButton = (ImageView) findViewById(R.id.masking_effect_back);
        ImageView imageView = (ImageView) findViewById(R.id.masking_effect_done);
        this.previewImage = (ImageView) findViewById(R.id.masking_effect_image);
        this.imageLayout = (RelativeLayout) findViewById(R.id.masking_effect_image_layout);
        this.alphaSeekBar = (SeekBar) findViewById(R.id.masking_effect_alpha);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Masking_Effect.this.onBackPressed();
            }
        });
        // The drawable id handed on by Masking_Activity; it is 0 when the extra is missing.
        int intExtra = getIntent().getIntExtra("resId", 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // For a 1080 by 2220 screen, minSide is 1080 and maskSize, set below, is 756.
        this.minSide = this.screenWidth > this.screenHeight ? this.screenHeight : this.screenWidth;
        this.sourceBitmap = BitmapFactory.decodeResource(getResources(), intExtra);
        this.baseBitmap = scaleToFit(this.sourceBitmap, this.minSide, this.minSide);
        // The container takes the scaled base's size, so the composed image, built at that same
        // size, fills it.
        this.imageLayout.getLayoutParams().width = this.baseBitmap.getWidth();
        this.imageLayout.getLayoutParams().height = this.baseBitmap.getHeight();
        this.maskSize = (int) (((double) this.minSide) * 0.7d);
        this.croppedBitmap = createEraseMask();
        // Null when nothing was cut out; scaleToFit passes the null through, MaskOverlayView
        // then receives a null mask, and there is no masked image to show.
        this.croppedBitmap = cropToContent(this.croppedBitmap);
        this.maskBitmap = scaleToFit(this.croppedBitmap, this.maskSize, this.maskSize);
        this.maskView = new MaskOverlayView(getApplicationContext(), this.baseBitmap, this.maskBitmap);
        // Index 0 puts the overlay first in drawing order, beneath the layout's other children.
        this.imageLayout.addView(this.maskView, 0);
        this.resultBitmap = this.maskBitmap != null ? composeMaskedImage() : null;
        this.previewImage.setImageBitmap(this.resultBitmap);
        // The preview starts at the seek bar's current progress, and every change sets it again;
        // setImageAlpha reads the value on a scale of 0 to 255.
        this.previewImage.setImageAlpha(this.alphaSeekBar.getProgress());
        this.alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Masking_Effect.this.previewImage.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
