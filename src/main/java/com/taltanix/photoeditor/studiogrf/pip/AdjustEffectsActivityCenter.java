/*
 * Lets the user blur a cropped photo everywhere except a movable, soft-edged circle. onCreate
 * scales the cropped bitmap to the screen and restores the blur style chosen last time from shared
 * preferences. It then starts a background task that renders that style, and on the first run the
 * other four styles as well. The blurred result sits above the sharp base image with adjustable
 * alpha. Touches and the size slider cut a transparent circle out of it so the base shows through.
 * The selected style is kept as five "yes"/"no" preference strings that onCreate, onTouch and the
 * task read. Done captures the composed layout, writes it as a JPEG to external storage and opens
 * the save screen with the file path.
 */
package com.taltanix.photoeditor.studiogrf.pip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanix.photoeditor.studiogrf.R;
import com.taltanix.photoeditor.studiogrf.SaveActivity;
import com.taltanix.photoeditor.studiogrf.pip.util.FontLoader;
import com.taltanix.photoeditor.studiogrf.pip.util.filter.FilterRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;

public class AdjustEffectsActivityCenter extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Both static references are set to the same captured bitmap when Done is pressed, so other
     * classes can read the finished image after this screen closes.
     */
    public static Bitmap lastSavedBitmap;
    public static Bitmap savedBitmap;
    /**
     * Starts as the cropped bitmap from CropActivity1 and is replaced in onCreate by its
     * screen-fitted copy; overlays are scaled to this size and touch points are read as its
     * pixels.
     */
    static Bitmap fittedBitmap;
    /**
     * Display size in pixels, filled by readScreenMetrics; fitBitmapToScreen and cutCircleOverlay
     * read it, so it must be filled first.
     */
    static float screenHeight;
    static float screenWidth;
    /**
     * Container holding the base image and the overlay; onCreate sizes it to the fitted bitmap and
     * Done captures it as the saved image.
     */
    static RelativeLayout captureLayout;
    public static Bitmap captureBitmap;
    /**
     * Unscaled result of the latest OverlayLoadTask run.
     */
    static Bitmap resultBitmap;
    LinearLayout logoLayout;
    DrawerCircleView drawView;
    /**
     * Blurred overlay scaled to the fitted size, with no hole; cutCircleOverlay reads it on each
     * call and only shows a cut copy, so this bitmap itself must stay uncut.
     */
    Bitmap overlayBitmap;
    Bitmap currentOverlay;
    ImageView overlayImage;
    SeekBar transparencySeekBar;
    SeekBar sizeSeekBar;
    TextView tapToTouchText;
    ImageView backButton;
    /**
     * Full-size cropped image that every blur style is rendered from; results are scaled down to
     * the fitted size before display.
     */
    Bitmap sourceBitmap;
    ImageView doneButton;
    RelativeLayout footer;
    Bitmap simpleBlurBitmap;
    ImageView baseImage;
    Boolean finishOnResume = false;
    /**
     * Holds five keys, simple, line, glass, box and pixl, each "yes" or "no"; every style button
     * writes all five, so at most one is "yes".
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Argument of the latest task run; "1" marks the run started by onCreate, which ends by
     * animating the circle indicator.
     */
    String lastTaskArg;
    /**
     * Overwritten by computeImageScale in onCreate, and by cutCircleOverlay, which sets it to a
     * tenth of the screen width before each cut.
     */
    float blurRadius = 60;
    /**
     * Set to alphaOffset + 1, that is 2, in onCreate before computeImageScale divides by it.
     */
    int scaleDivisor = 4;
    /**
     * Centre of the clear circle in overlay view pixels, which equal fittedBitmap pixels because
     * the container is sized to that bitmap.
     */
    float touchX = 0;
    float touchY = 0;
    /**
     * True until the first task result arrives; that run sets up the base image, the size slider,
     * the centred circle and the thumbnails.
     */
    boolean firstLoad = true;
    /**
     * Cleared once a task has rendered the four styles other than the selected one, so later runs
     * render only the selected style.
     */
    boolean needsRender = true;
    /**
     * One cached, unscaled result per blur style, all filled by OverlayLoadTask and shown again by
     * the style buttons.
     */
    Bitmap glassBlurBitmap;
    Bitmap boxBlurBitmap;
    Bitmap pixelBlurBitmap, lineBlurBitmap;
    /**
     * Fitted size cached by computeImageScale; stays 0 if that method runs while fittedBitmap is
     * null.
     */
    int imageHeight = 0;
    /**
     * Indexes pair up with blurLabels: index 0 is the line button with its label, index 1 the
     * simple one, then glass, box and pixl.
     */
    private View[] blurButtons = new View[5];
    private TextView[] blurLabels = new TextView[5];
    /**
     * The transparency slider runs 0..254 and alpha is this value plus progress, so alpha spans
     * 1..255 and never reaches fully clear.
     */
    int alphaOffset = 1;
    int overlayAlpha = 0;
    /**
     * False while an OverlayLoadTask runs, so touches in line style start no second task;
     * onPostExecute sets it back.
     */
    boolean canLoad = true;
    ImageView previewThumb1, previewThumb2, previewThumb3, previewThumb4, previewThumb5;
    int imageWidth = 0;
    Boolean touched = false;
    /**
     * Radius in overlay pixels of the clear circle; the first task result replaces it with a
     * quarter of the overlay height.
     */
    int circleSize = 250;

    // Shows the overlay with a soft-edged circular hole punched around the given point.
    private Bitmap cutCircleOverlay(int size, float finalX, float finalY) {
        // Stores the radius so later touches and task results reuse the current slider value.
        circleSize = size;
        // Feather width of the circle edge; a 1080-pixel-wide screen gives 108. It comes from the
        // screen width, not from the overlay size.
        blurRadius = screenWidth / 10;
        Paint maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        maskPaint.setAntiAlias(true);

        // Fresh transparent canvas the size of the uncut overlay, so each cut starts from scratch
        // and earlier holes do not accumulate.
        Bitmap result = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas compositor = new Canvas(result);

        Path mask = new Path();
        mask.addCircle(finalX, finalY, size, Path.Direction.CW);
        // The circle is drawn first with a blurred edge, so its alpha ramps from opaque inside to
        // transparent outside over about the blur radius.
        compositor.drawPath(mask, maskPaint);

        // SRC_OUT keeps overlay pixels only where the circle left the canvas transparent, weighted
        // by one minus the circle's alpha. Clearing the mask filter draws the overlay itself
        // sharp, so the hole fades smoothly into the blur.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskPaint.setMaskFilter(null);
        compositor.drawBitmap(overlayBitmap, 0, 0, maskPaint);
        overlayImage.setImageBitmap(result);

        // Returns the uncut overlay; the cut copy exists only in overlayImage.
        return overlayBitmap;
    }

    /**
     * Switches the displayed overlay to a cached style bitmap. A null bitmap, such as a style not
     * yet rendered, shows an error and closes the screen.
     */
    private void showOverlay(Bitmap b) {
        if (b != null) {
            overlayBitmap = b;
            // Scaling to fittedBitmap keeps overlay pixels aligned with the base image and with
            // the touch coordinates that cutCircleOverlay uses directly.
            overlayBitmap = Bitmap.createScaledBitmap(b, fittedBitmap.getWidth(), fittedBitmap.getHeight(), false);
            overlayImage.setImageBitmap(overlayBitmap);
            cutCircleOverlay(circleSize, touchX, touchY);
            drawView.setVisibility(View.VISIBLE);
            Log.e("myDrawView", "this.finalX=" + touchX);
            Log.e("myDrawView", "this.finalY=" + touchY);
            // Animates the indicator at the current point and radius; the true flag is also passed
            // after a touch ends and on the initial load, while the size slider passes false.
            drawView.startAnimation(circleSize, touchX, touchY, true);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Scales a bitmap to the full screen width, or to the screen height for portrait images,
     * keeping the aspect ratio. It returns the result and also stores it in fittedBitmap.
     */
    private Bitmap fitBitmapToScreen(Bitmap original_bmp) {
        Log.e("Bitmap", "w=" + original_bmp.getWidth());
        Log.e("Bitmap", "h=" + original_bmp.getHeight());

        float original_width = original_bmp.getWidth();
        float original_height = original_bmp.getHeight();

        float width = screenWidth;
        float height = screenHeight;


        float widthPerHeight = original_width / original_height;
        float heightPerWidth = original_height / original_width;
        float scaledWidth = width, scaledHeight = height;
        Log.e("Original Width  " + original_width, "Original Height " + original_height);
        Log.e("Original Screen Width  " + screenWidth, "Original Screen Height " + screenHeight);
        Log.e(" Original ratio1  " + widthPerHeight, " Originalratio2" + heightPerWidth);
        // Landscape takes the full screen width and derives the height from the ratio: a 4000x3000
        // image on a 1080x1920 screen becomes 1080x810.
        if (original_width > original_height) {
            scaledHeight = width * heightPerWidth;
            Log.e("ratio1  " + widthPerHeight, "ratio2 " + heightPerWidth);
        } else if (original_height > original_width) {
            scaledWidth = height * widthPerHeight;

            if (scaledWidth > width) {
                scaledWidth = width;
                scaledHeight = width * heightPerWidth;
            }
            Log.e("ratio1  " + widthPerHeight, "ratio2 " + heightPerWidth);
        } else {
            scaledHeight = width * heightPerWidth;
            Log.e("ratio1  " + widthPerHeight, "ratio2 " + heightPerWidth);
        }
        Bitmap bm = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, Bitmap.Config.ARGB_8888);
        float xScale = ((float) scaledWidth) / original_bmp.getWidth();
        float yScale = ((float) scaledHeight) / original_bmp.getHeight();

        Matrix transformation = new Matrix();
        // Scales about the top-left corner so the drawn image fills the new bitmap from its
        // origin.
        transformation.setScale(xScale, yScale, 0, 0);

        // FILTER_BITMAP_FLAG turns on bilinear filtering, so the downscaled image is smoothed
        // rather than sampled from the nearest pixel.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        Canvas canvas = new Canvas(bm);
        canvas.setMatrix(transformation);
        canvas.drawBitmap(original_bmp, 0, 0, paint);
        fittedBitmap = bm;
        return fittedBitmap;

    }

    private String saveToGallery(Bitmap b) {

        // Folder named after the app at the root of external storage; mkdirs leaves an existing
        // folder as it is.
        File sdCardDirectory = new File(Environment.getExternalStorageDirectory().toString(), "/" + getResources().getString(R.string.app_name));
        sdCardDirectory.mkdirs();
        // The timestamp has one-second precision, so a second save within the same second replaces
        // the earlier file through the delete below.
        String imageFileName = "Image-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        File image = new File(sdCardDirectory, imageFileName);
        if (image.exists())
            image.delete();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes JPEG at quality 100; try-with-resources closes the stream even when compress
            // or flush throws.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            Toast.makeText(this, getResources().getString(R.string.image_saved_to) + " " + image.getAbsolutePath(), Toast.LENGTH_LONG).show();

            // Asks the media scanner to index the new file so that gallery apps list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image));
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("MAINACTIVITY", "Exception" + e.getMessage());
            Toast.makeText(this, getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
            // No path when writing failed, so no screen opens a missing file.
            return null;
        }
        return image.getAbsolutePath();
    }

    /**
     * Renders sourceBitmap off screen through a GPUImage box blur and returns a new bitmap; the
     * filter goes to a FilterRunner with strength 200 before rendering. It is called from
     * doInBackground, so it runs off the UI thread.
     */
    private Bitmap renderBoxOverlay() {
        GPUImage gpuHelper = new GPUImage(this);
        GPUImageBoxBlurFilter blur = new GPUImageBoxBlurFilter();


        gpuHelper.setFilter(blur);
        FilterRunner filterRunner = new FilterRunner(blur);
        filterRunner.setStrength(200);

        gpuHelper.requestRender();
        Bitmap result = gpuHelper.getBitmapWithFilterApplied(sourceBitmap);
        return result;
    }

    /**
     * The line blur centres on the tap, which is in fittedBitmap pixels, converted to sourceBitmap
     * pixels. A 0 on either axis is treated as "no touch yet", so the blur centres on the source
     * image instead. A real tap exactly on the left or top edge also lands there.
     */
    private Bitmap renderLineOverlay() {
        if (touchX == 0.0f || touchY == 0.0f) {
            // Centre in integer halves of the source size, so a 4000x3000 source gives (2000,
            // 1500).
            return RadialBlur.apply(sourceBitmap, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, 0.02f);
        }
        // Scales the tap from fitted to source pixels: a tap at (540, 405) on a 1080x810 fitted
        // copy of a 4000x3000 source centres the blur at (2000, 1500). The 0.02f is passed through
        // unchanged.
        return RadialBlur.apply(sourceBitmap, touchX * sourceBitmap.getWidth() / fittedBitmap.getWidth(), touchY * sourceBitmap.getHeight() / fittedBitmap.getHeight(), 0.02f);
    }

    /**
     * Same pattern as renderBoxOverlay, with the glass-sphere filter and strength 100.
     */
    private Bitmap renderGlassOverlay() {
        GPUImage gpuHelper = new GPUImage(this);
        GPUImageGlassSphereFilter blur = new GPUImageGlassSphereFilter();
        gpuHelper.setFilter(blur);
        FilterRunner filterRunner = new FilterRunner(blur);
        filterRunner.setStrength(100);
        gpuHelper.requestRender();
        Bitmap result = gpuHelper.getBitmapWithFilterApplied(sourceBitmap);
        return result;
    }

    /**
     * Returns the shorter side of fittedBitmap divided by scaleDivisor and stores it in
     * blurRadius. onCreate calls it before fitting, so it measures the cropped bitmap: with
     * scaleDivisor 2, a 4000x3000 image gives 1500. Integer division truncates before the float
     * conversion.
     */
    @SuppressLint("LongLogTag")
    private float computeImageScale() {
        if (fittedBitmap != null) {
            imageWidth = fittedBitmap.getWidth();
            imageHeight = fittedBitmap.getHeight();

            // Landscape uses the height, and portrait or square uses the width, so the shorter
            // side is the one divided.
            if (imageWidth > imageHeight) {
                blurRadius = imageHeight / scaleDivisor;
            } else if (imageHeight > imageWidth || imageHeight == imageWidth) {
                blurRadius = imageWidth / scaleDivisor;

            }
        } else {

            // With no bitmap, the cached imageHeight is used, which is 0 unless an earlier call
            // set it.
            blurRadius = imageHeight / scaleDivisor;


            Log.e("complete else  <200 , w=" + imageWidth, "h=" + imageHeight);
        }
        return blurRadius;

    }

    /**
     * Same pattern as renderBoxOverlay, with the pixelation filter and strength 10.
     */
    private Bitmap renderPixelOverlay() {
        GPUImage gpuHelper = new GPUImage(this);
        GPUImagePixelationFilter blur = new GPUImagePixelationFilter();
        gpuHelper.setFilter(blur);
        FilterRunner filterRunner = new FilterRunner(blur);
        filterRunner.setStrength(10);
        gpuHelper.requestRender();
        Bitmap result = gpuHelper.getBitmapWithFilterApplied(sourceBitmap);
        return result;
    }

    /**
     * Gives the button with the matching view id the selected background and every other button
     * the plain one; labels are set white either way. blurButtons must already be filled, as
     * onCreate does before its first call.
     */
    public void highlightBlurButton(int id) {
        for (int x = 0; x < blurButtons.length; x++) {
            if (blurButtons[x].getId() == id) {
                blurButtons[x].setBackgroundResource(R.drawable.crop_buttons);
                blurLabels[x].setTextColor(getResources().getColor(R.color.white));
            } else {
                blurButtons[x].setBackgroundResource(R.drawable.new_crop_btn);
                blurLabels[x].setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Reads the default display's pixel size into the static screen fields.
     */
    public void readScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request 977 succeeds, this screen closes as well.
        if (resultCode == RESULT_OK && requestCode == 977) {

            finish();

        }
    }

    /**
     * Closes the screen without saving anything.
     */
    public void onBackPressed() {
        Boolean.valueOf(false);
        Boolean.valueOf(false);
        finish();
    }

    /**
     * Done saves the composed image; each style button stores its choice and switches the overlay
     * to that style's cached bitmap.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                // A non-cancelable dialog stays up while the save is prepared; its dismissal
                // triggers the save itself.
                final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
                progressDialog.setCancelable(false);
                // Captured on the UI thread. Copies the drawing cache so the captured bitmap stays
                // valid after the cache is disabled again.
                captureLayout.setDrawingCacheEnabled(true);
                captureBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
                captureLayout.setDrawingCacheEnabled(false);
                // A worker thread dismisses the dialog after half a second. The dismiss listener
                // is attached after this thread starts, and the delay leaves time for it to be in
                // place first.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }).start();

                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        logoLayout.setDrawingCacheEnabled(true);
                        Bitmap logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
                        logoLayout.setDrawingCacheEnabled(false);
                        // Both static fields point to the captured layout bitmap, which is the
                        // image written to the gallery.
                        lastSavedBitmap = captureBitmap;
                        savedBitmap = captureBitmap;

                        String path = saveToGallery(savedBitmap);
                        // On a failed write, the error toast from saveToGallery is all the user
                        // sees, and the screen stays open.
                        if (path == null) {
                            return;
                        }

                        Intent i = new Intent(AdjustEffectsActivityCenter.this, SaveActivity.class);
                        Log.e("path2", "" + path);
                        // SaveActivity receives the absolute file path under the key "path".
                        i.putExtra("path", path);
                        startActivity(i);
                    }
                });
                return;

            case R.id.back:
                finish();
                return;
            case R.id.imag_blur_simple:
                // Writes all five flags and commits synchronously, so onTouch and the next task
                // read the new style at once; the cached bitmap is then shown.
                highlightBlurButton(R.id.imag_blur_simple);
                prefsEditor.putString("simple", "yes");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();
                showOverlay(simpleBlurBitmap);
                return;

            case R.id.imag_blur_line:
                // The cached line bitmap is centred on the point of its last render; the next
                // touch re-renders it at the new point.
                highlightBlurButton(R.id.imag_blur_line);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "yes");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();
                showOverlay(lineBlurBitmap);
                return;
            case R.id.imag_blur_glassrine:
                highlightBlurButton(R.id.imag_blur_glassrine);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "yes");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();
                showOverlay(glassBlurBitmap);
                return;

            case R.id.imag_blur_box:
                highlightBlurButton(R.id.imag_blur_box);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "yes");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();
                showOverlay(boxBlurBitmap);
                return;

            case R.id.imag_blur_pixl:
                highlightBlurButton(R.id.imag_blur_pixl);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "yes");
                prefsEditor.commit();
                showOverlay(pixelBlurBitmap);

                return;
            default:
                return;


        }
    }


    /**
     * Builds the screen in a fixed order: metrics before fitting, fitting before sizing the
     * container, preferences before choosing the highlighted style, and the first overlay task
     * last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_overlays);

        Log.e("adssa", "sfdfdf");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.tapToTouchText = (TextView) findViewById(R.id.tap_to_touch);
        this.tapToTouchText.setTypeface(FontLoader.loadTypeface(this, "arial-rounded-mt-bold-591be48a75654.ttf"), Typeface.BOLD);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.drawView = (DrawerCircleView) findViewById(R.id.drawView);
        this.drawView.setVisibility(View.GONE);
        this.baseImage = (ImageView) findViewById(R.id.imageView);
        captureLayout = (RelativeLayout) findViewById(R.id.complete_image);
        this.overlayImage = (ImageView) findViewById(R.id.overlay_image);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.seekbar);
        this.logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        this.footer = (RelativeLayout) findViewById(R.id.footer);
        this.previewThumb1 = (ImageView) findViewById(R.id.img1);
        this.previewThumb2 = (ImageView) findViewById(R.id.img2);
        this.previewThumb3 = (ImageView) findViewById(R.id.img3);
        this.previewThumb4 = (ImageView) findViewById(R.id.img4);
        this.previewThumb5 = (ImageView) findViewById(R.id.img5);
        blurButtons[0] = (View) findViewById(R.id.imag_blur_line);
        blurButtons[1] = (View) findViewById(R.id.imag_blur_simple);
        blurButtons[2] = (View) findViewById(R.id.imag_blur_glassrine);
        blurButtons[3] = (View) findViewById(R.id.imag_blur_box);
        blurButtons[4] = (View) findViewById(R.id.imag_blur_pixl);


        blurLabels[0] = (TextView) findViewById(R.id.txtx2);
        blurLabels[1] = (TextView) findViewById(R.id.txtx1);
        blurLabels[2] = (TextView) findViewById(R.id.txtx3);
        blurLabels[3] = (TextView) findViewById(R.id.txtx4);
        blurLabels[4] = (TextView) findViewById(R.id.txtx5);

        blurButtons[0].setOnClickListener(this);
        blurButtons[1].setOnClickListener(this);
        blurButtons[2].setOnClickListener(this);
        blurButtons[3].setOnClickListener(this);
        blurButtons[4].setOnClickListener(this);

        // Must come before fitBitmapToScreen, which reads the screen size.
        readScreenMetrics();
        this.transparencySeekBar = (SeekBar) findViewById(R.id.overlay_transparency);

        // A max of 254 and a progress of 170 give alpha 1 + 170 = 171, matching the overlay alpha
        // set below.
        this.transparencySeekBar.setMax(255 - alphaOffset);
        this.transparencySeekBar.setProgress(170);
        // Input is the static croppedBitmap of CropActivity1, which must be set before this screen
        // starts.
        fittedBitmap = CropActivity1.croppedBitmap;
        Log.e("bitmap", "" + fittedBitmap);
        // alphaOffset is 1, so scaleDivisor becomes 2.
        this.scaleDivisor = alphaOffset + 1;
        this.blurRadius = computeImageScale();
        this.transparencySeekBar.setOnSeekBarChangeListener(this);
        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(this);

        this.overlayImage.setAlpha(171);
        // Replaces fittedBitmap with its screen-fitted copy as a side effect.
        Bitmap screenFittedBitmap = fitBitmapToScreen(fittedBitmap);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) captureLayout.getLayoutParams();
        Log.e("getWidth", "=" + screenFittedBitmap.getWidth());
        Log.e("getHeight", "=" + screenFittedBitmap.getHeight());
        // Sizing and centring the container to the fitted bitmap makes overlay view pixels equal
        // fitted pixels, which touch handling and cutCircleOverlay rely on.
        params.width = screenFittedBitmap.getWidth();
        params.height = screenFittedBitmap.getHeight();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        captureLayout.setLayoutParams(params);
        // Filters run on the unscaled crop, while fittedBitmap is now a separate scaled copy.
        this.sourceBitmap = CropActivity1.croppedBitmap;
        // The editor and the reader share one preferences file.
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", 0).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", 0);

        String Line = prefs.getString("line", null);
        String Simple = prefs.getString("simple", null);
        String Glass = prefs.getString("glass", null);
        String Box = prefs.getString("box", null);

        // No "line" key means no style was ever chosen, so line style is selected and stored.
        if (Line == null) {
            highlightBlurButton(R.id.imag_blur_line);
            prefsEditor.putString("line", "yes");
            prefsEditor.commit();
        } else {
            // Otherwise the stored flags are checked in the order line, simple, glass, box, with
            // pixl as the fallback.
            if (Line.equals("yes")) {

                highlightBlurButton(R.id.imag_blur_line);
            } else if (Simple.equals("yes")) {

                highlightBlurButton(R.id.imag_blur_simple);
            } else if (Glass.equals("yes")) {

                highlightBlurButton(R.id.imag_blur_glassrine);
            } else if (Box.equals("yes")) {

                highlightBlurButton(R.id.imag_blur_box);
            } else {

                highlightBlurButton(R.id.imag_blur_pixl);
            }
        }
        if (this.canLoad) {
            // The argument "1" marks this run as the initial one, so onPostExecute animates the
            // circle indicator.
            OverlayLoadTask task = new OverlayLoadTask();
            task.execute(new String[]{"1"});
            Log.e("overlay_image", "overlay_image");
            this.canLoad = false;
        }
        this.overlayImage.setOnTouchListener(this);
    }

    /**
     * Also fires for programmatic setProgress once a listener is attached, so onPostExecute
     * attaches the size listener only after setting the initial progress.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar:
                // The size slider value is the circle radius in overlay pixels, up to half the
                // overlay height.
                circleSize = progress;
                drawView.setVisibility(View.VISIBLE);
                Log.e("myDrawView1", "this.finalX=" + touchX);
                Log.e("myDrawView1", "this.finalY=" + touchY);
                // The indicator and the cut are both redrawn at the current point with the new
                // radius.
                drawView.startAnimation(circleSize, touchX, touchY, false);
                cutCircleOverlay(circleSize, touchX, touchY);

                return;
            case R.id.overlay_transparency:
                // Progress 0..254 maps to alpha 1..255.
                overlayAlpha = alphaOffset + progress;
                overlayImage.setAlpha(overlayAlpha);
                return;
            default:
                return;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    protected void onResume() {
        super.onResume();
        if (finishOnResume.booleanValue()) {
            finish();
            finishOnResume = Boolean.valueOf(false);
        }

    }

    /**
     * Hides the indicator when either slider is released; the next size change or touch end shows
     * it again.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        drawView.setVisibility(View.GONE);
    }

    /**
     * Each event, whether down, move or up, moves the circle centre to the finger, so dragging
     * moves the hole.
     */
    public boolean onTouch(View view, MotionEvent e) {
        touchX = e.getX();
        touchY = e.getY();
        // A missing key reads as "No name defined", which is not "yes", so that style falls
        // through to the final branch.
        String Simple = prefs.getString("simple", "No name defined");
        String Line = prefs.getString("line", "No name defined");//"No name defined" is the default value.
        String Glass = prefs.getString("glass", "No name defined");
        String Box = prefs.getString("box", "No name defined");
        if (Simple.equals("yes")) {
            cutCircleOverlay(circleSize, touchX, touchY);
        } else if (Line.equals("yes")) {

            // Line style re-renders its blur at the new point in a background task, with an empty
            // argument so no end animation plays. Touches during a run only update the point, and
            // the task cuts at whatever point is current when it finishes.
            if (canLoad) {
                OverlayLoadTask task = new OverlayLoadTask();
                task.execute(new String[]{""});
                canLoad = false;
            }

        } else if (Glass.equals("yes")) {
            cutCircleOverlay(circleSize, touchX, touchY);
        } else if (Box.equals("yes")) {
            cutCircleOverlay(circleSize, touchX, touchY);
        } else {
            cutCircleOverlay(circleSize, touchX, touchY);
        }

        touched = true;
        // When the finger lifts, the indicator animates at the final point and radius.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            drawView.setVisibility(View.VISIBLE);
            Log.e("myDrawView2dddd", "this.finalX=" + touchX);
            Log.e("myDrawView2ddd", "this.finalY=" + touchY);
            drawView.startAnimation(circleSize, touchX, touchY, true);
        }
        // Returning true consumes the event so the view keeps receiving move and up events.
        return true;
    }

    /**
     * Renders the selected blur style off the UI thread, and on the first run the other four too,
     * then installs the result as the overlay.
     */
    private class OverlayLoadTask extends AsyncTask<String, Void, Bitmap> {
        ProgressDialog progressDialog;

        private OverlayLoadTask() {
        }

        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground; it cannot be cancelled and blocks
            // input for the whole run.
            this.progressDialog = new ProgressDialog(AdjustEffectsActivityCenter.this);
            this.progressDialog.setMessage(AdjustEffectsActivityCenter.this.getResources().getString(R.string.plzwait));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        protected Bitmap doInBackground(String... arg0) {
            // Stored on the activity so onPostExecute can tell the initial run from
            // touch-triggered ones.
            AdjustEffectsActivityCenter.this.lastTaskArg = arg0[0];
            Bitmap blurredBitmap = null;
            String Simple = AdjustEffectsActivityCenter.this.prefs.getString("simple", "No name defined");
            String Line = AdjustEffectsActivityCenter.this.prefs.getString("line", "No name defined");
            String Glass = AdjustEffectsActivityCenter.this.prefs.getString("glass", "No name defined");
            String Box = AdjustEffectsActivityCenter.this.prefs.getString("box", "No name defined");
            Log.e("simple", Simple);
            Log.e("line", Line);
            Log.e("glass", Glass);
            Log.e("box", Box);

            // Checks simple first, then line, glass and box, with pixl as the fallback; the
            // selected style is rendered again on every run.
            if (Simple.equals("yes")) {
                // The simple style blurs the whole source through FontLoader.applyBlur with 1.0f
                // and 60.
                AdjustEffectsActivityCenter.this.simpleBlurBitmap = FontLoader.applyBlur(AdjustEffectsActivityCenter.this.sourceBitmap, 1.0f, 60);

                blurredBitmap = AdjustEffectsActivityCenter.this.simpleBlurBitmap;
                // Only while needsRender is true are the four remaining styles rendered too, so
                // the thumbnails and style buttons have bitmaps to show.
                if (AdjustEffectsActivityCenter.this.needsRender) {
                    AdjustEffectsActivityCenter.this.lineBlurBitmap = AdjustEffectsActivityCenter.this.renderLineOverlay();
                    AdjustEffectsActivityCenter.this.glassBlurBitmap = AdjustEffectsActivityCenter.this.renderGlassOverlay();
                    AdjustEffectsActivityCenter.this.boxBlurBitmap = AdjustEffectsActivityCenter.this.renderBoxOverlay();
                    AdjustEffectsActivityCenter.this.pixelBlurBitmap = AdjustEffectsActivityCenter.this.renderPixelOverlay();
                    AdjustEffectsActivityCenter.this.needsRender = false;
                }
            } else {
                if (Line.equals("yes")) {
                    Log.e("line", "" + AdjustEffectsActivityCenter.this.sourceBitmap);
                    Log.e("finalX", "" + AdjustEffectsActivityCenter.this.touchX);
                    Log.e("finalX", "" + AdjustEffectsActivityCenter.this.touchY);
                    // Line is re-rendered on every run so the blur follows the latest touch point.
                    AdjustEffectsActivityCenter.this.lineBlurBitmap = AdjustEffectsActivityCenter.this.renderLineOverlay();

                    blurredBitmap = AdjustEffectsActivityCenter.this.lineBlurBitmap;
                    if (AdjustEffectsActivityCenter.this.needsRender) {
                        AdjustEffectsActivityCenter.this.simpleBlurBitmap = FontLoader.applyBlur(AdjustEffectsActivityCenter.this.sourceBitmap, 1.0f, 60);
                        Log.e("btmp1", "" + blurredBitmap);
                        AdjustEffectsActivityCenter.this.glassBlurBitmap = AdjustEffectsActivityCenter.this.renderGlassOverlay();
                        Log.e("btmp2", "" + blurredBitmap);
                        AdjustEffectsActivityCenter.this.boxBlurBitmap = AdjustEffectsActivityCenter.this.renderBoxOverlay();
                        Log.e("btmp3", "" + blurredBitmap);
                        AdjustEffectsActivityCenter.this.pixelBlurBitmap = AdjustEffectsActivityCenter.this.renderPixelOverlay();
                        Log.e("btmp4", "" + blurredBitmap);
                        AdjustEffectsActivityCenter.this.needsRender = false;
                    }
                } else if (Glass.equals("yes")) {
                    AdjustEffectsActivityCenter.this.glassBlurBitmap = AdjustEffectsActivityCenter.this.renderGlassOverlay();
                    blurredBitmap = AdjustEffectsActivityCenter.this.glassBlurBitmap;
                    if (AdjustEffectsActivityCenter.this.needsRender) {
                        AdjustEffectsActivityCenter.this.simpleBlurBitmap = FontLoader.applyBlur(AdjustEffectsActivityCenter.this.sourceBitmap, 1.0f, 60);
                        AdjustEffectsActivityCenter.this.lineBlurBitmap = AdjustEffectsActivityCenter.this.renderLineOverlay();
                        AdjustEffectsActivityCenter.this.boxBlurBitmap = AdjustEffectsActivityCenter.this.renderBoxOverlay();
                        AdjustEffectsActivityCenter.this.pixelBlurBitmap = AdjustEffectsActivityCenter.this.renderPixelOverlay();
                        AdjustEffectsActivityCenter.this.needsRender = false;
                    }
                } else if (Box.equals("yes")) {
                    AdjustEffectsActivityCenter.this.boxBlurBitmap = AdjustEffectsActivityCenter.this.renderBoxOverlay();
                    blurredBitmap = AdjustEffectsActivityCenter.this.boxBlurBitmap;
                    if (AdjustEffectsActivityCenter.this.needsRender) {
                        AdjustEffectsActivityCenter.this.simpleBlurBitmap = FontLoader.applyBlur(AdjustEffectsActivityCenter.this.sourceBitmap, 1.0f, 60);
                        AdjustEffectsActivityCenter.this.lineBlurBitmap = AdjustEffectsActivityCenter.this.renderLineOverlay();
                        AdjustEffectsActivityCenter.this.glassBlurBitmap = AdjustEffectsActivityCenter.this.renderGlassOverlay();
                        AdjustEffectsActivityCenter.this.pixelBlurBitmap = AdjustEffectsActivityCenter.this.renderPixelOverlay();
                        AdjustEffectsActivityCenter.this.needsRender = false;
                    }
                } else {
                    AdjustEffectsActivityCenter.this.pixelBlurBitmap = AdjustEffectsActivityCenter.this.renderPixelOverlay();
                    blurredBitmap = AdjustEffectsActivityCenter.this.pixelBlurBitmap;
                    if (AdjustEffectsActivityCenter.this.needsRender) {
                        AdjustEffectsActivityCenter.this.simpleBlurBitmap = FontLoader.applyBlur(AdjustEffectsActivityCenter.this.sourceBitmap, 1.0f, 60);
                        AdjustEffectsActivityCenter.this.lineBlurBitmap = AdjustEffectsActivityCenter.this.renderLineOverlay();
                        AdjustEffectsActivityCenter.this.glassBlurBitmap = AdjustEffectsActivityCenter.this.renderGlassOverlay();
                        AdjustEffectsActivityCenter.this.boxBlurBitmap = AdjustEffectsActivityCenter.this.renderBoxOverlay();
                        AdjustEffectsActivityCenter.this.needsRender = false;
                    }
                }
            }

            return blurredBitmap;
        }

        /**
         * Runs on the UI thread once doInBackground has returned.
         */
        protected void onPostExecute(Bitmap result) {
            this.progressDialog.dismiss();
            AdjustEffectsActivityCenter.this.overlayBitmap = result;
            AdjustEffectsActivityCenter.this.currentOverlay = result;
            // The unscaled result is kept in three fields before overlayBitmap is replaced by its
            // scaled copy below.
            AdjustEffectsActivityCenter.resultBitmap = result;

            Log.e("btmpjjjjj", "" + fittedBitmap.getWidth());
            Log.e("btmpjjjjj", "" + fittedBitmap.getHeight());

            // Scaled to the fitted size so it lines up with the base image and the touch points.
            overlayBitmap = Bitmap.createScaledBitmap(result, fittedBitmap.getWidth(), fittedBitmap.getHeight(), false);


            AdjustEffectsActivityCenter.this.overlayImage.setImageBitmap(AdjustEffectsActivityCenter.this.overlayBitmap);
            if (AdjustEffectsActivityCenter.this.firstLoad) {
                float maxImageSize;
                AdjustEffectsActivityCenter.this.baseImage.setImageBitmap(fittedBitmap);

                float minImageRatio;

                // Both values are half the overlay height, so that half becomes the slider
                // maximum. An 810-pixel-high, 1080-wide overlay gives a maximum of 405 and a
                // starting radius of 202 at the centre (540, 405).
                maxImageSize = AdjustEffectsActivityCenter.this.overlayBitmap.getHeight() / 2;
                minImageRatio = AdjustEffectsActivityCenter.this.overlayBitmap.getHeight() / 2;

                if (maxImageSize > minImageRatio) {
                } else {
                    maxImageSize = minImageRatio;
                }

                AdjustEffectsActivityCenter.this.sizeSeekBar.setMax((int) maxImageSize);
                AdjustEffectsActivityCenter.this.circleSize = (int) (maxImageSize / 2.0f);
                AdjustEffectsActivityCenter.this.sizeSeekBar.setProgress(AdjustEffectsActivityCenter.this.circleSize);
                // The listener is attached after setProgress, so the initial progress does not
                // trigger onProgressChanged.
                AdjustEffectsActivityCenter.this.sizeSeekBar.setOnSeekBarChangeListener(AdjustEffectsActivityCenter.this);
                AdjustEffectsActivityCenter.this.touchX = (float) (AdjustEffectsActivityCenter.this.overlayBitmap.getWidth() / 2);
                AdjustEffectsActivityCenter.this.touchY = (float) (AdjustEffectsActivityCenter.this.overlayBitmap.getHeight() / 2);
                AdjustEffectsActivityCenter.this.cutCircleOverlay(AdjustEffectsActivityCenter.this.circleSize, AdjustEffectsActivityCenter.this.touchX, AdjustEffectsActivityCenter.this.touchY);
                // The thumbnails show the unscaled results from the first run.
                AdjustEffectsActivityCenter.this.previewThumb1.setImageBitmap(AdjustEffectsActivityCenter.this.simpleBlurBitmap);
                AdjustEffectsActivityCenter.this.previewThumb2.setImageBitmap(AdjustEffectsActivityCenter.this.lineBlurBitmap);
                AdjustEffectsActivityCenter.this.previewThumb3.setImageBitmap(AdjustEffectsActivityCenter.this.glassBlurBitmap);
                AdjustEffectsActivityCenter.this.previewThumb4.setImageBitmap(AdjustEffectsActivityCenter.this.boxBlurBitmap);
                AdjustEffectsActivityCenter.this.previewThumb5.setImageBitmap(AdjustEffectsActivityCenter.this.pixelBlurBitmap);
                AdjustEffectsActivityCenter.this.footer.setVisibility(View.VISIBLE);
                AdjustEffectsActivityCenter.this.firstLoad = false;
            } else {
                // Later runs recut at the current point and radius.
                AdjustEffectsActivityCenter.this.cutCircleOverlay(AdjustEffectsActivityCenter.this.circleSize, AdjustEffectsActivityCenter.this.touchX, AdjustEffectsActivityCenter.this.touchY);
            }
            // Only the initial run animates the indicator.
            if (AdjustEffectsActivityCenter.this.lastTaskArg.equals("1")) {
                AdjustEffectsActivityCenter.this.drawView.setVisibility(View.VISIBLE);
                AdjustEffectsActivityCenter.this.drawView.startAnimation(AdjustEffectsActivityCenter.this.circleSize, AdjustEffectsActivityCenter.this.touchX, AdjustEffectsActivityCenter.this.touchY, true);
                Log.e("btmpjjjjj1111", "" + overlayBitmap.getHeight());
                Log.e("btmpjjjjj11111", "" + overlayBitmap.getHeight());

            }
            // Re-enables touch-triggered runs.
            AdjustEffectsActivityCenter.this.canLoad = true;
        }
    }
}
