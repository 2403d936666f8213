/*
 * First editing screen: loads the photo at MainActivity.photoPath into the static sourceBitmap and
 * shows it in a CropImageView. The done button replaces sourceBitmap with the cropped image and
 * starts After_Crop, which reads that same static field and scales it with scaleToFit. A result
 * for request code 1 can also replace the source picture. Loading happens in a post on the image
 * layout, so the load and the error handling run after the layout exists.
 */
package com.taltanix.photoeditor.studiogrf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanix.photoeditor.studiogrf.utils.BitmapLoader;
import com.taltanix.photoeditor.studiogrf.crop.CropImageView;

import java.io.IOException;

public class Crop_Activity extends Activity
{
    /**
     * Shared with After_Crop. It holds the loaded photo first, then the crop once done is pressed.
     */
    static Bitmap sourceBitmap;
    CropImageView cropImage;
    RelativeLayout imageLayout;
    ImageView backButton,doneButton;
    TextView titleText;
    /**
     * Set in the layout post: the display width, and the display height minus 60 dp.
     */
    int cropWidth,cropHeight;
    // Scales the bitmap to fit the given bounds while keeping its aspect ratio
    public static Bitmap scaleToFit(Bitmap pic, int width, int height)
    {
        // A null picture gives null, and After_Crop treats that as an error.
        if (pic != null)
        {
            // Despite their names, xScale and yScale are the pixel bounds, not scale factors.
            float xScale = (float) width;
            float yScale = (float) height;
            float picWidth = (float) pic.getWidth();
            float picHeight = (float) pic.getHeight();
            float picRatio = picWidth / picHeight;
            float picInverseRatio = picHeight / picWidth;
            float scaledWidth;
            float scaledHeight;
            // Too wide: fit the width, then fit the height instead if that is still too tall.
            // Example: 2000x1000 into 1080x1500 gives height 1080*0.5=540, so 1080x540.
            if (picWidth > xScale)
            {
                scaledHeight = xScale * picInverseRatio;
                if (scaledHeight > yScale)
                {
                    scaledWidth = yScale * picRatio;
                    scaledHeight = yScale;
                }
                else
                {
                    scaledWidth = xScale;
                }
            }
            else if (picHeight > yScale)
            {
                // Only the height is too big: fit the height, falling back to the width. Example:
                // 800x3000 into 1080x1500 gives width 1500*0.2667=400, so 400x1500.
                scaledWidth = yScale * picRatio;
                if (scaledWidth > xScale)
                {
                    scaledWidth = xScale;
                    scaledHeight = xScale * picInverseRatio;
                }
                else
                {
                    scaledHeight = yScale;
                }
            }
            else
            {
                // Fits entirely. It fills the width unless the height would then exceed its
                // bound; such a picture fills the height instead.
                if (xScale * picInverseRatio <= yScale)
                {
                    // Small pictures are enlarged as well. Example: 500x500 into 1080x1500 gives
                    // 1080*1=1080, which is within 1500, so 1080x1080.
                    scaledWidth = xScale;
                    scaledHeight = xScale * picInverseRatio;
                }
                else
                {
                    scaledWidth = yScale * picRatio;
                    scaledHeight = yScale;
                }
            }
            // The casts drop any fraction. A filter value of false means nearest-neighbour
            // sampling, with no bilinear smoothing.
            return Bitmap.createScaledBitmap(pic, (int) scaledWidth, (int) scaledHeight, false);
        }
        return null;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. The bitmap in the "data" extra becomes
        // the new source and is shown for cropping.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            sourceBitmap = (Bitmap) data.getExtras().getParcelable("data");
            cropImage.setImageBitmap(sourceBitmap);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_activit);
        backButton = (ImageView)findViewById(R.id.crop_back);
        doneButton = (ImageView)findViewById(R.id.crop_done);
        cropImage = (CropImageView)findViewById(R.id.crop_image);
        titleText = (TextView)findViewById(R.id.crop_text);
        imageLayout = (RelativeLayout)findViewById(R.id.crop_image_layout);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "arial-rounded-mt-bold-591be48a75654.ttf");
        titleText.setTypeface(typeface);
        imageLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Loaded inside the post so the layout exists. If an IOException is thrown,
                    // the screen says so and closes.
                    sourceBitmap = BitmapLoader.loadBitmap(MainActivity.photoPath, getApplicationContext());
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    cropWidth = displaymetrics.widthPixels;
                    // The display width and the height minus 60 dp are stored, but the container
                    // below is sized to the unscaled bitmap.
                    cropHeight = displaymetrics.heightPixels-BitmapLoader.dpToPx(Crop_Activity.this, 60);
                    imageLayout.getLayoutParams().width = sourceBitmap.getWidth();
                    imageLayout.getLayoutParams().height= sourceBitmap.getHeight();
                    cropImage.setImageBitmap(sourceBitmap);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Toast.makeText(Crop_Activity.this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The shared source is replaced with the crop before After_Crop starts. After_Crop
                // scales this static bitmap in its own layout post.
                sourceBitmap = cropImage.getCroppedImage();
                Intent intent = new Intent(Crop_Activity.this, After_Crop.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
    }
}
