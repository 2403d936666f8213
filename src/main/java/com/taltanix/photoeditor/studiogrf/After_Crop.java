/*
 * Second editing screen: shows the picture left in Crop_Activity.sourceBitmap, scaled to fit the
 * display, inside a MaskPaintView that also gets the two seek bars and the undo and redo layouts.
 * On first launch, which is detected through a shared preference, it opens a three-page tutorial
 * dialog; the help button reopens it from page one. The done button renders the editor's final
 * bitmap on a worker thread into the static resultBitmap behind a progress dialog, and starts
 * Effect_Overlay when that dialog is dismissed. The editor view exists only after the posted
 * layout task has run.
 */
package com.taltanix.photoeditor.studiogrf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanix.photoeditor.studiogrf.utils.BitmapLoader;

public class After_Crop extends Activity
{
    RelativeLayout imageLayout;
    LinearLayout undoLayout,redoLayout;
    SeekBar circleSeekBar,offsetSeekBar;
    MaskPaintView editorView;
    ImageView backButton,doneButton,helpButton,tutorialImage,tutorialButton;
    TextView titleText,tutorialText;
    /**
     * Static, so it outlives this activity instance; it is assigned only from the done button's
     * worker thread.
     */
    static Bitmap resultBitmap;
    /**
     * Crop_Activity.sourceBitmap scaled to the display bounds; the same bitmap is given to the
     * editor view.
     */
    static Bitmap croppedBitmap;
    /**
     * Set in the layout post: the display width, and the display height minus 140 dp.
     */
    int screenWidth,maxHeight;
    Typeface typeface;
    /**
     * Current tutorial page as "1", "2" or "3". The dialog button advances it, and only the help
     * button resets it to "1".
     */
    String tutorialStep = "1";
    /**
     * Builds and shows the tutorial dialog at page one. The dialog's image, button and text go
     * into fields so that showTutorialStep can change the same views later. The window is 350 dp
     * wide, centred, and does not dim the screen behind it.
     */
    public void showTutorialDialog()
    {
        // onCreate only checks whether "ft" is empty, so storing any value here stops the dialog
        // from opening by itself on later launches.
        SharedPreferences sp = getSharedPreferences("FirstTime", 0);
        SharedPreferences.Editor Ed = sp.edit();
        Ed.putString("ft", "one");
        Ed.apply();
        final Dialog dialog = new Dialog(After_Crop.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup v = (ViewGroup) findViewById(R.id.tutorial_root_elements);
        View vg = mInflater.inflate(R.layout.tutorial_dialog, v);

        dialog.setContentView(vg);
        tutorialImage = (ImageView) vg.findViewById(R.id.tutorial_image);
        tutorialButton = (ImageView)vg.findViewById(R.id.tutorial_button);
        tutorialText = (TextView)vg.findViewById(R.id.tutorial_text);
        tutorialText.setText(getResources().getString(R.string.tutorial_text_1));
        tutorialText.setTypeface(typeface);
        tutorialButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Pages 1 and 2 move on one page; any other value closes the dialog. Three clicks
                // go 1 to 2, 2 to 3, then dismiss.
                if(tutorialStep.equals("1"))
                {
                    tutorialStep = "2";
                    showTutorialStep(tutorialStep);
                }
                else if(tutorialStep.equals("2"))
                {
                    tutorialStep = "3";
                    showTutorialStep(tutorialStep);
                }
                else
                    dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_AppCompat_Dialog;
        dialog.show();
        // The window attributes are changed after show(). The 350 dp width is converted to pixels
        // by BitmapLoader.dpToPx.
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        int finalDialogWidth = BitmapLoader.dpToPx(getApplicationContext(), 350);
        wlp.width = (int) finalDialogWidth;
        wlp.gravity = Gravity.CENTER;
        // Clears only the dim-behind bit and leaves the other window flags as they were.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }
    /**
     * Changes the image and text for pages 2 and 3. The image is looked up by name, so page "2"
     * loads drawable "tut_2". Page 3 also gives the button the done background. Any other value
     * changes nothing.
     */
    public void showTutorialStep(String tutorialStep)
    {
        if(tutorialStep.equals("2"))
        {
            tutorialImage.setImageResource(getResources().getIdentifier("tut_"+tutorialStep, "drawable", getPackageName()));
            tutorialText.setText(getResources().getString(R.string.tutorial_text_2));
        }
        else if(tutorialStep.equals("3"))
        {
            tutorialImage.setImageResource(getResources().getIdentifier("tut_"+tutorialStep, "drawable", getPackageName()));
            tutorialText.setText(getResources().getString(R.string.tutorial_text_3));
            tutorialButton.setBackground(getResources().getDrawable(R.drawable.done));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.after_crop);
        ImageView selectedImg = (ImageView) findViewById(R.id.selected_image);
        backButton = (ImageView) findViewById(R.id.after_crop_back);
        doneButton = (ImageView) findViewById(R.id.after_crop_done);
        ImageView image = (ImageView) findViewById(R.id.after_crop_image);
        helpButton = (ImageView) findViewById(R.id.after_crop_help);
        titleText = (TextView) findViewById(R.id.after_crop_text);
        imageLayout = (RelativeLayout) findViewById(R.id.after_crop_image_layout);
        circleSeekBar = (SeekBar) findViewById(R.id.after_crop_seek_circle);
        offsetSeekBar = (SeekBar) findViewById(R.id.after_crop_seek_offset);
        undoLayout = (LinearLayout) findViewById(R.id.after_crop_undo);
        redoLayout = (LinearLayout) findViewById(R.id.after_crop_redo);
        typeface = Typeface.createFromAsset(getAssets(), "arial-rounded-mt-bold-591be48a75654.ttf");
        titleText.setTypeface(typeface);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        SharedPreferences sp = getSharedPreferences("FirstTime", 0);
        String firstTimeFlag = sp.getString("ft", "");
        // An empty "ft" means the tutorial has never been shown, so it opens automatically.
        if(firstTimeFlag.isEmpty())
            showTutorialDialog();
        helpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tutorialStep = "1";
                showTutorialDialog();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The progress dialog cannot be cancelled, so the user waits for rendering.
                // Dismissing it is what starts the next screen.
                final ProgressDialog mDialog = ProgressDialog.show(After_Crop.this, "",
                        getResources().getString(R.string.plzwait), true);
                mDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run() {
                        try {
                            // Rendering runs off the UI thread. The 500 ms sleep keeps the
                            // progress dialog up for at least that long. An exception is printed
                            // and the dialog is still dismissed, so Effect_Overlay starts either
                            // way, and resultBitmap keeps its previous value.
                            resultBitmap = editorView.getFinalBitmap();
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mDialog.dismiss();
                    }
                });
                thread.start();
                // Navigation is tied to dismissal, which the worker thread triggers after it
                // finishes.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        Intent intent = new Intent(After_Crop.this, Effect_Overlay.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                });
            }
        });
        // Posted so that it runs after the view has been attached and laid out. Only then are the
        // display metrics read and the editor created.
        imageLayout.post(new Runnable()
        {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void run()
            {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                screenWidth = displaymetrics.widthPixels;
                // Example: on a 1080x1920 display where dpToPx turns 140 dp into 420 px, maxHeight
                // is 1500, so the picture is fitted into 1080x1500.
                maxHeight = displaymetrics.heightPixels - BitmapLoader.dpToPx(getApplicationContext(), 140);
                croppedBitmap = Crop_Activity.scaleToFit(Crop_Activity.sourceBitmap, screenWidth, maxHeight);
                // scaleToFit returns null only when Crop_Activity.sourceBitmap is null. In that
                // case the error toast is shown and the screen closes.
                if (croppedBitmap != null)
                {
                    // The container takes the exact size of the scaled bitmap before the editor
                    // view is added to it.
                    imageLayout.getLayoutParams().width = croppedBitmap.getWidth();
                    imageLayout.getLayoutParams().height= croppedBitmap.getHeight();
                    // Built with the application context rather than the activity.
                    editorView = new MaskPaintView(After_Crop.this.getApplicationContext(), croppedBitmap,circleSeekBar,offsetSeekBar,undoLayout,redoLayout);
                    imageLayout.addView(editorView);
                }
                else
                {
                    Toast.makeText(After_Crop.this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }
}
