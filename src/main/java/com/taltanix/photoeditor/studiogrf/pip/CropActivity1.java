/*
 * Loads the photo at the intent data's file path into a crop view, sampled down by BitmapLoader to
 * suit the screen. If it cannot be read, the activity finishes at once. Done writes the crop into
 * the static croppedBitmap before starting the next screen, so that screen finds it already set.
 * Back only closes this screen.
 */
package com.taltanix.photoeditor.studiogrf.pip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltanix.photoeditor.studiogrf.R;
import com.taltanix.photoeditor.studiogrf.crop.CropImageView;
import com.taltanix.photoeditor.studiogrf.pip.util.FontLoader;
import com.taltanix.photoeditor.studiogrf.utils.BitmapLoader;

import java.io.IOException;

/**
 * First step of the blur mode: a free crop of the photo whose file Uri comes as the intent's
 * data. Done hands the crop on to AdjustEffectsActivityCenter.
 */
public class CropActivity1 extends Activity {

    /**
     * The crop result, read by AdjustEffectsActivityCenter when it starts.
     */
    public static Bitmap croppedBitmap;
    CropImageView cropImage;
    ImageView backButton, doneButton;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content; the
        // full-screen flag hides the status bar as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_activit);
        backButton = (ImageView) findViewById(R.id.crop_back);
        doneButton = (ImageView) findViewById(R.id.crop_done);
        cropImage = (CropImageView) findViewById(R.id.crop_image);
        titleText = (TextView) findViewById(R.id.crop_text);
        titleText.setTypeface(FontLoader.loadTypeface(this, "arial-rounded-mt-bold-591be48a75654.ttf"));
        try {
            // BitmapLoader halves the decode size while the larger side is at least twice the
            // screen's larger side, so a large photo never reaches the crop view at full
            // resolution.
            cropImage.setImageBitmap(BitmapLoader.loadBitmap(getIntent().getData().getPath(), this));
        } catch (IOException e) {
            // Nothing to crop: back to the main screen.
            e.printStackTrace();
            // finish() does not return from onCreate, so the listeners below are still set before
            // the activity closes.
            finish();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press replaces the shared bitmap with the current crop. It must be stored
                // before startActivity, because the next screen reads it when it starts.
                croppedBitmap = cropImage.getCroppedImage();
                Intent intent = new Intent(CropActivity1.this, AdjustEffectsActivityCenter.class);
                // This activity is not finished here, so it stays on the back stack under the blur
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
    }
}
