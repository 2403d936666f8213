/*
 * Builds a picture-in-picture editing screen: the photo from the launching intent is shown sharp
 * inside a masked, movable frame over a blurred copy of itself. The user can change the frame
 * design, filter either layer, set the blur, add image and text stickers, then save a JPEG of the
 * composed frame and open SaveActivity with its path. onCreate calls initViews and then
 * initPipEditor, which loads the bitmaps, sizes the canvas and builds the three list adapters that
 * showTab swaps into one horizontal RecyclerView. Shared state links the pieces: needTutorial
 * gates clicks and background touches, the radio TextViews' checked tags pick the move mode and
 * filter targets, selectedView and seekValue follow sticker selection for the alpha slider, and
 * editingText tells onActivityResult whether returned text edits a sticker or adds one.
 */
package com.taltanix.photoeditor.studiogrf.pip.ppe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltanix.photoeditor.studiogrf.R;
import com.taltanix.photoeditor.studiogrf.SaveActivity;
import com.taltanix.photoeditor.studiogrf.msl.textmodule.TextActivity;
import com.taltanix.photoeditor.studiogrf.msl.textmodule.TextInfo;
import com.taltanix.photoeditor.studiogrf.msl.textmodule.TextStickerView;
import com.taltanix.photoeditor.studiogrf.pip.ImageSettings;
import com.taltanix.photoeditor.studiogrf.pip.StickerTouchListener;
import com.taltanix.photoeditor.studiogrf.pip.StickerView;
import com.taltanix.photoeditor.studiogrf.pip.f.BitmapThumbnailAdapter;
import com.taltanix.photoeditor.studiogrf.pip.f.FilterThumbnailAdapter;
import com.taltanix.photoeditor.studiogrf.pip.f.ImageResourceAdapter;
import com.taltanix.photoeditor.studiogrf.pip.f.ResourceIds;
import com.taltanix.photoeditor.studiogrf.pip.touch.TouchCallbackReceiver;
import com.taltanix.photoeditor.studiogrf.pip.touch.TouchHandler;
import com.taltanix.photoeditor.studiogrf.pip.g.TutorialFragment;
import com.taltanix.photoeditor.studiogrf.pip.utils.FilterChain;
import com.taltanix.photoeditor.studiogrf.pip.utils.ImageUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Acts as the click handler for every button and radio, as the change listener of the vertical
 * alpha slider, and as the callback target of every sticker's touch listener.
 */
public class PipActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerTouchListener.TouchCallback, TouchCallbackReceiver {
    /**
     * Shared statically: the panel holding the vertical alpha slider, shown while a sticker is
     * selected and hidden by clearStickerBorders.
     */
    public static LinearLayout seekbarLayout;
    public static VerticalSeekBar verticalSeekBar;
    /**
     * tempBitmap holds the composite captured in saveImage; savedBitmap is set to that same object
     * just before the JPEG is written.
     */
    public static Bitmap tempBitmap, savedBitmap;
    SharedPreferences prefs;
    private ImageView bgImageView;
    private ImageView mainImageView;
    private FrameLayout mainFrame;
    private FrameLayout pipFrameLayout;
    private MaskableFrameLayout pipFrame;
    private ImageView frameImageView;
    private RecyclerView resRecycler;
    /**
     * Adapters for the sticker, frame and filter lists, built in initPipEditor and swapped into
     * resRecycler by showTab.
     */
    private BitmapThumbnailAdapter smileyAdapter;
    private ImageResourceAdapter frameAdapter;
    private FilterThumbnailAdapter pipAdapter;
    private RelativeLayout resLayout;
    private Animation slideUpAnimation;
    private Animation rightInAnimation;
    private RelativeLayout stickerContainer;
    private TextView frameRadio;
    private TextView imageRadio;
    private TextView backgroundRadio;
    private TextView foregroundRadio;
    /**
     * One flag per tab index 0 to 3, used by showTab to replay the slide-up animation only when
     * the open tab changes.
     */
    private boolean[] tabSelected = new boolean[]{false, false, false, false};
    private TextView bothRadio;
    private LinearLayout radio1Layout;
    private LinearLayout radio2Layout;
    private LinearLayout radio3Layout;
    private LinearLayout radio4Layout;
    /**
     * Canvas size computed in initPipEditor and used to centre new stickers and the default text
     * box; targetWidth is never below the display width.
     */
    int canvasWidth, canvasHeight, targetWidth;
    private SeekBar seekBar;
    /**
     * mainBitmap is the unfiltered source every filter starts from; bgBitmap is what the blur
     * slider blurs, replaced by a filtered copy when a filter targets the background.
     */
    private Bitmap mainBitmap;
    private Bitmap bgBitmap;
    private ImageView hintImageView;
    /**
     * Measured width of mainFrame after layout, which is also its height once the frame is made
     * square; it is passed on to the tutorial.
     */
    int screenWidth;
    int frameHeight;
    /**
     * Last value from the vertical alpha slider, restored on the next sticker touch unless it is
     * 0.
     */
    private int seekValue;
    /**
     * Set by a double tap on a text sticker so that the text editor's result updates that sticker
     * instead of adding a new one.
     */
    boolean editingText = false;
    GestureDetector gestureDetector = null;
    /**
     * While true, onClick ignores every click and background touches leave the move modes alone.
     */
    private boolean needTutorial = true;
    private TutorialFragment tutorialFragment;
    /**
     * Hint drawable shown over the photo in image-move mode; it starts as this drawable and
     * follows each frame the user picks.
     */
    private int hintBackgroundRes = R.drawable.fs1;
    /**
     * Tab backgrounds that highlightTab recolours; filled in onCreate before the first showTab
     * call.
     */
    private View[] tabViews = new View[4];
    /**
     * The sticker last reported as touched, so touching it again does not clear the other borders.
     */
    private View selectedView;
    LinearLayout logoLayout;
    private InterstitialAd interstitialAd;

    /**
     * Draws the layout at its current size into a new ARGB_8888 bitmap, 4 bytes per pixel, so a
     * 1080 by 1080 frame takes about 4.7 MB; the layout must already be measured, as a zero width
     * or height makes Bitmap.createBitmap throw.
     */
    private Bitmap createBitmapFromLayout(FrameLayout tv) {
        int width = tv.getWidth();
        int height = tv.getHeight();

        Bitmap bitmap;

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            tv.draw(canvas);
        } finally {
            // Clears the layout's drawing cache whether or not creation or drawing threw; an
            // exception still reaches the caller.
            tv.destroyDrawingCache();
        }
        return bitmap;
    }


    /**
     * Writes the bitmap as a quality-100 JPEG into a folder named after the app, under external
     * storage, with a name stamped to the second. Any file with the same name is replaced. No
     * path is returned when the write fails.
     */
    private String saveBitmap(Bitmap finalBitmap) {
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws and the catch branch reports the error.
        File file = new File(Environment.getExternalStorageDirectory().toString(), "/" + getResources().getString(R.string.app_name));
        file.mkdirs();
        // The stamp resolves to seconds, so two saves within the same second share one name.
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File image_path = new File(file, "Image-" + date + ".jpg");
        if (image_path.exists()) {
            image_path.delete();
        }
        // try-with-resources closes the stream on both the success and the failure path.
        try (FileOutputStream fileOutputStream = new FileOutputStream(image_path)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("MAINACTIVITY", "Exception" + e.getMessage());
            Toast.makeText(PipActivity.this, getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
            return null;
        }
        return image_path.getAbsolutePath();
    }

    /**
     * These TextViews act as radio buttons: the tag string "checked" or "unchecked" is the state
     * that isRadioChecked reads, and the text colour only mirrors it.
     */
    private void setRadioChecked(TextView tv, boolean checked) {
        if (checked) {
            tv.setTag("checked");
            tv.setTextColor(getColorCompat(R.color.enable));
        } else {
            tv.setTag("unchecked");
            tv.setTextColor(getColorCompat(R.color.disable));
        }
    }

    private boolean isRadioChecked(TextView tv) {
        // Each view passed here needs a tag already, since toString on a missing tag throws.
        if ("checked".equals(tv.getTag().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds an image sticker for drawable resId. The horizontal and vertical values are half the
     * canvas size minus 70dp and the size values are 140dp: if dpToPx(70) gives 210, a 1080-wide
     * canvas yields 540 - 210 = 330. The values go into the ImageSettings setters as written, with
     * the resource id passed through setHeight and the label STICKER.
     */
    private void addSticker(int resId) {
        ImageSettings component = new ImageSettings();
        component.setScaleX(canvasWidth / 2 - BitmapUtils.dpToPx(this, 70));
        component.setOffsetX(canvasHeight / 2 - BitmapUtils.dpToPx(this, 70));
        component.setQuality(BitmapUtils.dpToPx(this,140));
        component.setWidth(BitmapUtils.dpToPx(this,140));
        component.setScaleY(0);
        component.setHeight(resId);
        component.setLabel("STICKER");

        // The new view goes on top of the container; its listener reports touches back to this
        // activity's callbacks, and its border is shown so it starts out selected.
        StickerView view = new StickerView(this);
        view.setComponentInfo(component);
        stickerContainer.addView(view);

        StickerTouchListener touchListener = new StickerTouchListener();
        touchListener.setDragEnabled(true);
        touchListener.setCallback(this);
        view.setOnTouchListener(touchListener);
        view.setBorderVisibility(true);

    }

    private int getColorCompat(int color) {
        // Context.getColor exists from API 23; older releases use the Resources overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(color);
        } else {
            return getResources().getColor(color);
        }
    }

    /**
     * Shows the bottom panel for tab 0 frames, 1 filters, 2 blur slider or 3 stickers, clearing
     * the old adapter first. Opening a hidden panel marks the tab and slides it up; switching tabs
     * on an open panel resets all four flags and slides up again, e.g. tab 0 open then tab 1 gives
     * {false, true, false, false}. Picking the tab already open just sets its adapter again
     * without animation.
     */
    private void showTab(int index) {
        resRecycler.setAdapter(null);
        resRecycler.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);

        if (resLayout.getVisibility() != View.VISIBLE) {
            tabSelected[index] = true;
            resLayout.setVisibility(View.VISIBLE);
            resLayout.startAnimation(slideUpAnimation);
        } else {
            if (!tabSelected[index]) {
                tabSelected = new boolean[]{false, false, false, false};
                tabSelected[index] = true;
                resLayout.startAnimation(slideUpAnimation);
            }
        }


        if (index == 0) {
            resRecycler.setAdapter(frameAdapter);
            highlightTab(R.id.lay_pip);
        } else if (index == 1) {
            resRecycler.setAdapter(pipAdapter);
            highlightTab(R.id.lay_effect);
        } else if (index == 2) {
            // The blur tab has no list: the RecyclerView is hidden and the horizontal seekBar
            // takes its place.
            resRecycler.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            highlightTab(R.id.lay_bg);
        } else if (index == 3) {
            resRecycler.setAdapter(smileyAdapter);
            highlightTab(R.id.lay_smiley);
        }

    }

    /**
     * Starts the text editor for a new 200dp box centred on the canvas, e.g. with dpToPx(100) at
     * 300 and canvasWidth 1080, X is 540 - 300 = 240. Request code 9082 routes the result to
     * onActivityResult, which adds a new sticker while editingText is false.
     */
    private void openTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);
        //Create a bundle object
        Bundle b = new Bundle();
        b.putInt("X", canvasWidth / 2 - BitmapUtils.dpToPx(this, 100));
        b.putInt("Y", canvasHeight / 2 - BitmapUtils.dpToPx(this, 100));
        b.putInt("wi", BitmapUtils.dpToPx(this, 200));
        b.putInt("he", BitmapUtils.dpToPx(this, 200));
        b.putString("text", "");
        b.putString("fontName", "");
        b.putInt("tColor", Color.WHITE);
        b.putInt("tAlpha", 100);
        b.putInt("shadowColor", Color.BLACK);
        b.putInt("shadowProg", 5);
        b.putInt("bgDrawable", 0);
        b.putInt("bgColor", 0);
        b.putInt("bgAlpha", 255);
        b.putFloat("rotation", 0.0f);
        //Add the bundle to the intent
        intent.putExtras(b);
        startActivityForResult(intent, 9082);
    }

    /**
     * Gesture detector given only to text stickers. Both the double tap and the down handlers act
     * on the last child of the sticker container. The down handler runs before the touched text is
     * brought to the front, so the touch callback then selects the text itself.
     */
    private void initGestureDetector() {
        // Returning true from onDoubleTapEvent and onDown passes a handled result back through
        // GestureDetector.onTouchEvent.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Flags an edit before launching, so the result replaces this sticker's TextInfo;
                // a cancelled result clears the flag again.
                editingText = true;
                // The cast needs the container's last child to be a TextStickerView.
                TextInfo textInfo = ((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getTextInfo();
                Intent intent = new Intent(PipActivity.this, TextActivity.class);
                //Create a bundle object
                Bundle b = new Bundle();
                // The sticker's current geometry, text, colours and rotation are sent so the
                // editor opens pre-filled.
                b.putInt("X", (int) textInfo.getXPos());
                b.putInt("Y", (int) textInfo.getYPos());
                b.putInt("wi", textInfo.getWidth());
                b.putInt("he", textInfo.getHeight());
                b.putString("text", textInfo.getText());
                b.putString("fontName", textInfo.getFontName());
                b.putInt("tColor", textInfo.getTextColor());
                b.putInt("tAlpha", textInfo.getTextAlpha());
                b.putInt("shadowColor", textInfo.getShadowColor());
                b.putInt("shadowProg", textInfo.getShadowProgress());
                b.putString("bgDrawable", textInfo.getBgDrawable());
                b.putInt("bgColor", textInfo.getBgColor());
                b.putInt("bgAlpha", textInfo.getBgAlpha());
                b.putFloat("rotation", textInfo.getRotation());
                //Add the bundle to the intent
                intent.putExtras(b);
                startActivityForResult(intent, 9082);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // When the top child differs from the remembered selection, every border is hidden
                // and the top child becomes selectedView; the alpha slider is shown either way.
                if (stickerContainer.getChildAt(stickerContainer.getChildCount() - 1) != selectedView) {
                    clearStickerBorders();
                    selectedView = stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
                }
                seekbarLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    /**
     * Looks up the views, hooks up the buttons and radios, and makes mainFrame square after
     * layout. The final performClick calls go through onClick, so they only act when needTutorial
     * is false, and they need stickerContainer, seekbarLayout and the hint and frame views already
     * found.
     */
    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // The seekBar must exist before initPipEditor sets its progress and before showTab toggles
        // its visibility.
        initSeekBar();

        bgImageView = (ImageView) findViewById(R.id.img_bg);
        mainImageView = (ImageView) findViewById(R.id.img_main);
        frameImageView = (ImageView) findViewById(R.id.frame_image);
        hintImageView = (ImageView) findViewById(R.id.img_hint);
        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        pipFrameLayout = (FrameLayout) findViewById(R.id.pip_frame_layout);
        stickerContainer = (RelativeLayout) findViewById(R.id.sticker_container);
        pipFrame = (MaskableFrameLayout) findViewById(R.id.pip_frame);

        // A touch on the blurred background leaves both move modes and hides the hint, the alpha
        // slider and sticker borders; returning false lets the view's own touch handling still
        // run.
        bgImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!needTutorial) {
                    setRadioChecked(frameRadio, false);
                    setRadioChecked(imageRadio, false);
                    hintImageView.setBackgroundResource(0);
                    pipFrameLayout.setOnTouchListener(null);
                    mainImageView.setOnTouchListener(null);
                    seekbarLayout.setVisibility(View.GONE);
                    clearStickerBorders();
                }

                return false;
            }
        });

        // Posted so it runs after layout, when getWidth is the real width; the height is then set
        // equal, e.g. 1080 wide gives a 1080 by 1080 frame. The tutorial starts from here because
        // it needs screenWidth.
        mainFrame.post(
                new Runnable() {
                    public void run() {
                        screenWidth = mainFrame.getWidth();
                        frameHeight = screenWidth;
                        ViewGroup.LayoutParams params = mainFrame.getLayoutParams();
                        params.height = frameHeight;
                        mainFrame.setLayoutParams(params);
                        if (needTutorial) {
                            showTutorial();
                        }
                    }
                });

        resLayout = (RelativeLayout) findViewById(R.id.res_layout);
        resRecycler = (RecyclerView) findViewById(R.id.res_vault);
        resRecycler.setHasFixedSize(true);
        // Horizontal list shared by the frame, filter and sticker adapters; showTab swaps which
        // one is set.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resRecycler.setLayoutManager(mLayoutManager);

        frameRadio = (TextView) findViewById(R.id.radio_frame);
        imageRadio = (TextView) findViewById(R.id.radio_image);
        foregroundRadio = (TextView) findViewById(R.id.radio_foreground);
        backgroundRadio = (TextView) findViewById(R.id.radio_background);
        bothRadio = (TextView) findViewById(R.id.radio_both);
        frameRadio.setOnClickListener(this);
        imageRadio.setOnClickListener(this);
        foregroundRadio.setOnClickListener(this);
        backgroundRadio.setOnClickListener(this);
        bothRadio.setOnClickListener(this);

        radio1Layout = (LinearLayout) findViewById(R.id.radio1);
        radio2Layout = (LinearLayout) findViewById(R.id.radio2);
        radio3Layout = (LinearLayout) findViewById(R.id.radio3);
        radio4Layout = (LinearLayout) findViewById(R.id.radio4);

        // Makes foreground the default filter target and, outside the tutorial, starts in
        // frame-move mode.
        foregroundRadio.performClick();
        if (!needTutorial) {
            frameRadio.performClick();
        }

    }

    /**
     * Loads the photo from the intent data, builds the blurred background, sizes the canvas and
     * creates the three adapters. An IOException shows a toast and finishes the activity before
     * anything else here runs.
     */
    private void initPipEditor() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        // This local shadows the field and holds the display width, not the measured frame width.
        int screenWidth = metrics.widthPixels;

        try {
            mainBitmap = ImageUtils.loadScaledBitmap(getIntent().getData(), this, screenWidth);

            // bgBitmap starts as an immutable copy of the photo; its first blur radius of 50
            // matches the seekBar progress set at the end of this method.
            bgBitmap = mainBitmap.copy(mainBitmap.getConfig(), false);
            bgImageView.setImageBitmap(ImageUtils.blurBitmap(this, bgBitmap, 50));
            mainImageView.setImageBitmap(mainBitmap);


        } catch (IOException e) {
            // If loading fails, the screen says so and closes.
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Bitmap scaledBitmap = BitmapUtils.scaleToScreen(this, mainBitmap);

        int w = scaledBitmap.getWidth();
        int h = scaledBitmap.getHeight();

        // A scaled photo narrower than the display is widened to it and its height grows by the
        // same pixel count, e.g. 900 by 1200 on a 1080 display gives a 1080 by 1380 canvas;
        // otherwise the scaled size is kept.
        if (w < screenWidth) {
            targetWidth = screenWidth;
            h = h + (screenWidth - w);
        } else {
            targetWidth = w;
        }
        canvasWidth = targetWidth;
        canvasHeight = h;


        pipFrame.setMask(R.drawable.ff1);
        frameImageView.setBackgroundResource(R.drawable.f1);

        frameAdapter = new ImageResourceAdapter(this, ResourceIds.stickerIds, ResourceIds.backgroundIds);
        frameAdapter.setListener(new ImageResourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, int val) {
                if (!needTutorial) {
                    // backgroundIds holds three entries per frame, frame drawable, mask and hint,
                    // and index is 1-based: index 2 reads entries 3, 4 and 5.
                    frameImageView.setBackgroundResource(ResourceIds.backgroundIds[(index - 1) * 3]);
                    pipFrame.setMask(ResourceIds.backgroundIds[(index - 1) * 3 + 1]);

                    hintBackgroundRes = ResourceIds.backgroundIds[(index - 1) * 3 + 2];

                    // The new hint is only shown at once when image-move mode is on; otherwise
                    // toggleImageMode picks it up later.
                    if (isRadioChecked(imageRadio)) {
                        hintImageView.setBackgroundResource(hintBackgroundRes);
                    }
                    // Resets the frame's scale, rotation and position so a newly chosen design
                    // starts unmoved.
                    pipFrameLayout.setScaleX(1.0f);
                    pipFrameLayout.setScaleY(1.0f);
                    pipFrameLayout.setRotation(0.0f);
                    pipFrameLayout.setX(0.0f);
                    pipFrameLayout.setY(0.0f);


                }

            }
        });

        pipAdapter = new FilterThumbnailAdapter(this, ResourceIds.ribbonIds, ResourceIds.ribbonIndexes, mainBitmap);
        pipAdapter.setListener(new FilterThumbnailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, int val) {
                // val 0 means no filter: the original bitmap is restored on whichever layers the
                // radios select, and bgBitmap too, so later blur changes stay unfiltered.
                if (val == 0) {
                    if (isRadioChecked(backgroundRadio) || isRadioChecked(bothRadio)) {
                        bgBitmap = mainBitmap;
                        bgImageView.setImageBitmap(ImageUtils.blurBitmap(PipActivity.this, mainBitmap, seekBar.getProgress()));
                    }
                    if (isRadioChecked(foregroundRadio) || isRadioChecked(bothRadio)) {
                        mainImageView.setImageBitmap(mainBitmap);
                    }
                } else {
                    // Each filtered layer gets its own GPUImage run from the unfiltered
                    // mainBitmap, so filters never stack, and the Both radio renders twice. The
                    // filtered background replaces bgBitmap so the blur slider re-blurs it at the
                    // current progress.
                    if (isRadioChecked(backgroundRadio) || isRadioChecked(bothRadio)) {
                        GPUImage helper = new GPUImage(PipActivity.this);
                        helper.setFilter(FilterChain.buildFilter(PipActivity.this, val));
                        helper.requestRender();
                        bgBitmap = helper.getBitmapWithFilterApplied(mainBitmap);
                        bgImageView.setImageBitmap(ImageUtils.blurBitmap(PipActivity.this, bgBitmap, seekBar.getProgress()));
                    }

                    if (isRadioChecked(foregroundRadio) || isRadioChecked(bothRadio)) {
                        GPUImage helper = new GPUImage(PipActivity.this);
                        helper.setFilter(FilterChain.buildFilter(PipActivity.this, val));
                        helper.requestRender();
                        // The filtered foreground is not stored; only the image view holds it.
                        mainImageView.setImageBitmap(helper.getBitmapWithFilterApplied(mainBitmap));
                    }
                }
            }
        });

        smileyAdapter = new BitmapThumbnailAdapter(this, ResourceIds.effectIds, ResourceIds.effectIds);
        smileyAdapter.setListener(new BitmapThumbnailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, int val) {
                // Borders are cleared first so that only the new sticker, shown with its border by
                // addSticker, is selected; val is the drawable id from effectIds.
                clearStickerBorders();
                addSticker(val);
            }
        });

        seekBar.setProgress(50);
    }

    private void saveImage() {
        // Hides the alpha slider, sticker borders, hint and move radios so none of them is drawn
        // into the capture, then grabs mainFrame and saves once the progress dialog closes.
        seekbarLayout.setVisibility(View.GONE);
        clearStickerBorders();
        hintImageView.setBackgroundResource(0);
        setRadioChecked(frameRadio, false);
        setRadioChecked(imageRadio, false);

        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
        dialog.setCancelable(false);
        // The views are drawn on the UI thread; the half-second sleep keeps the dialog on screen.
        tempBitmap = createBitmapFromLayout(mainFrame);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }).start();

        // The listener is set after the thread starts, but the 500 ms sleep comes first, so it is
        // in place before dismiss. On dismiss the JPEG is written and SaveActivity opened with its
        // path; on a failed write saveBitmap has already shown a toast and the screen stays.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                logoLayout.setVisibility(View.VISIBLE);
                logoLayout.setDrawingCacheEnabled(true);

//create bitmap screen capture
                Bitmap b = Bitmap.createBitmap(logoLayout.getDrawingCache());
                logoLayout.setDrawingCacheEnabled(false);
                logoLayout.setVisibility(View.INVISIBLE);
                savedBitmap = tempBitmap;
                String path = saveBitmap(tempBitmap);
                if (path == null) {
                    return;
                }
                Intent intent = new Intent(PipActivity.this, SaveActivity.class);
                Log.e("path3", path + "");
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the tutorial fragment in tutorial_container; each callback prepares the next step. The
     * frame and image steps turn on a move mode with a TouchHandler whose touch-up advances the
     * tutorial, the background step opens the blur tab, whose seekBar release calls
     * showEffectStep, and onNextClicked ends it.
     */
    private void showTutorial() {
        needTutorial = true;
        tutorialFragment = new TutorialFragment();
        tutorialFragment.setCallback(new TutorialFragment.TutorialCallback() {
            @Override
            public void onNextClicked() {
                // Ending removes the fragment and commits needForTut false to MyPrefs; the
                // foreground radio click then goes through onClick because needTutorial is already
                // false.
                getFragmentManager().beginTransaction().remove(tutorialFragment).commit();

                needTutorial = false;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("needForTut", needTutorial);
                editor.commit();

                foregroundRadio.performClick();
            }

            @Override
            public void onFrameStepStarted() {
                // The toggle turns frame mode on only if it was off, so the tutorial handler is
                // attached only when the radio ends up checked.
                toggleFrameMode();
                if (isRadioChecked(frameRadio)) {
                    TouchHandler th = new TouchHandler(PipActivity.this);
                    th.setCallbackListener(new TouchHandler.TouchCallbackListener() {
                        @Override
                        public void onTouchCallback(View view) {

                        }

                        @Override
                        public void onTouchUpCallback(View view) {
                            tutorialFragment.showImageStep();

                        }
                    });
                    // Replaces the plain TouchHandler set by toggleFrameMode with one that reports
                    // touch-up to the tutorial.
                    pipFrameLayout.setOnTouchListener(th);
                }
            }

            @Override
            public void onImageStepStarted() {
                toggleImageMode();
                if (isRadioChecked(imageRadio)) {
                    TouchHandler th = new TouchHandler(PipActivity.this);
                    th.setCallbackListener(new TouchHandler.TouchCallbackListener() {
                        @Override
                        public void onTouchCallback(View view) {

                        }

                        @Override
                        public void onTouchUpCallback(View view) {
                            tutorialFragment.showBackgroundStep();
                        }
                    });
                    mainImageView.setOnTouchListener(th);
                }
            }

            @Override
            public void onBackgroundSelected() {
                // Opens the tab and radio row as the btn_bg click would, since onClick ignores
                // clicks during the tutorial.
                showTab(2);
                radio1Layout.setVisibility(View.GONE);
                radio2Layout.setVisibility(View.GONE);
                radio3Layout.setVisibility(View.VISIBLE);
                radio4Layout.setVisibility(View.GONE);
                radio3Layout.startAnimation(rightInAnimation);
            }

            @Override
            public void onEffectSelected() {
                showTab(1);
                radio1Layout.setVisibility(View.GONE);
                radio2Layout.setVisibility(View.VISIBLE);
                radio3Layout.setVisibility(View.GONE);
                radio4Layout.setVisibility(View.GONE);
                radio2Layout.startAnimation(rightInAnimation);
            }
        });
        Bundle args = new Bundle();
        // The fragment gets the measured frame width, so this must run after the layout pass that
        // sets screenWidth.
        args.putInt("width", screenWidth);
        tutorialFragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.tutorial_container, tutorialFragment).commit();
    }

    @Override
    public void onClick(View view) {
        // Nothing in this handler runs while needTutorial is true.
        if (!needTutorial) {
            switch (view.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_save:
                    // The interstitial only shows if it has already loaded; saving goes ahead
                    // either way.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                    clearStickerBorders();
                    saveImage();
                    break;
                // Each tool button opens its tab and shows only its own radio row, sliding it in
                // from the right.
                case R.id.btn_pip:
                    clearStickerBorders();
                    showTab(0);
                    radio1Layout.setVisibility(View.VISIBLE);
                    radio2Layout.setVisibility(View.GONE);
                    radio3Layout.setVisibility(View.GONE);
                    radio4Layout.setVisibility(View.GONE);
                    radio1Layout.startAnimation(rightInAnimation);
                    break;
                case R.id.btn_effect:
                    clearStickerBorders();
                    showTab(1);
                    radio1Layout.setVisibility(View.GONE);
                    radio2Layout.setVisibility(View.VISIBLE);
                    radio3Layout.setVisibility(View.GONE);
                    radio4Layout.setVisibility(View.GONE);
                    radio2Layout.startAnimation(rightInAnimation);
                    break;
                case R.id.btn_bg:
                    clearStickerBorders();
                    showTab(2);
                    radio1Layout.setVisibility(View.GONE);
                    radio2Layout.setVisibility(View.GONE);
                    radio3Layout.setVisibility(View.VISIBLE);
                    radio4Layout.setVisibility(View.GONE);
                    radio3Layout.startAnimation(rightInAnimation);
                    break;
                case R.id.btn_smiley:
                    clearStickerBorders();
                    showTab(3);
                    radio1Layout.setVisibility(View.GONE);
                    radio2Layout.setVisibility(View.GONE);
                    radio3Layout.setVisibility(View.GONE);
                    radio4Layout.setVisibility(View.VISIBLE);
                    radio4Layout.startAnimation(rightInAnimation);
                    break;
                case R.id.btn_text:
                    clearStickerBorders();
                    openTextEditor();
                    break;
                case R.id.radio_frame:
                    clearStickerBorders();
                    toggleFrameMode();
                    break;
                case R.id.radio_image:
                    clearStickerBorders();
                    toggleImageMode();
                    break;
                case R.id.radio_foreground:
                    clearStickerBorders();
                    // Foreground, background and both exclude each other; clicking the one already
                    // checked changes nothing, so one filter target always stays selected.
                    if (!isRadioChecked(foregroundRadio)) {
                        setRadioChecked(foregroundRadio, true);
                        setRadioChecked(backgroundRadio, false);
                        setRadioChecked(bothRadio, false);
                    }
                    break;
                case R.id.radio_background:
                    clearStickerBorders();
                    if (!isRadioChecked(backgroundRadio)) {
                        setRadioChecked(foregroundRadio, false);
                        setRadioChecked(backgroundRadio, true);
                        setRadioChecked(bothRadio, false);
                    }
                    break;
                case R.id.radio_both:
                    clearStickerBorders();
                    if (!isRadioChecked(bothRadio)) {
                        setRadioChecked(foregroundRadio, false);
                        setRadioChecked(backgroundRadio, false);
                        setRadioChecked(bothRadio, true);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: seekbarLayout is found before initViews because its performClick calls
        // reach clearStickerBorders, and tabViews and slideUpAnimation are ready before
        // showTab(0).
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pip);
        // The interstitial is requested here so it may be loaded by the time save is clicked.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ads_inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        prefs = getSharedPreferences("MyPrefs", 0);
        SharedPreferences.Editor editPrefs = prefs.edit();

        SharedPreferences prefsManager = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // With needTutorial false from here on, the performClick calls in initViews take effect
        // and the posted sizing step does not start the tutorial.
        needTutorial = false;

        seekbarLayout = (LinearLayout) findViewById(R.id.layout_seekbar);

        initViews();
        initPipEditor();
        verticalSeekBar = (VerticalSeekBar) findViewById(R.id.seekBar2);
        tabViews[0] = findViewById(R.id.lay_pip);
        tabViews[1] = findViewById(R.id.lay_effect);
        tabViews[2] = findViewById(R.id.lay_bg);
        tabViews[3] = findViewById(R.id.lay_smiley);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        rightInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);

        showTab(0);
        Typeface tf = Typeface.createFromAsset(getAssets(), "arial-rounded-mt-bold-591be48a75654.ttf");
        TextView toolbarTitle = (TextView) findViewById(R.id.txt_toolbar);
        toolbarTitle.setTypeface(tf);
        frameRadio.setTypeface(tf);
        imageRadio.setTypeface(tf);
        foregroundRadio.setTypeface(tf);
        backgroundRadio.setTypeface(tf);
        bothRadio.setTypeface(tf);
        TextView txtbg = (TextView) findViewById(R.id.rad_bg);
        txtbg.setTypeface(tf);
        TextView txtstk = (TextView) findViewById(R.id.rad_stck);
        txtstk.setTypeface(tf);

        initGestureDetector();
        verticalSeekBar.setOnSeekBarChangeListener(this);
        // The tag lets onProgressChanged tell this slider's events apart from other seekbars.
        verticalSeekBar.setTag("seekV");


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        // Applies the vertical slider's value as content alpha to every image or text sticker
        // whose border is shown, that is the selected ones, and remembers it in seekValue.
        if (seekBar.getTag().equals("seekV")) {
            seekValue = progress;
            int count = stickerContainer.getChildCount();

            for (int i = 0; i < count; i++) {
                View actualView = stickerContainer.getChildAt(i);
                if (actualView instanceof TextStickerView) {
                    TextStickerView TextStickerView = (TextStickerView) actualView;
                    if (((TextStickerView) actualView).getBorderVisbilty()) {
                        TextStickerView.setContentAlpha(progress);
                    }
                }
                if (actualView instanceof StickerView) {
                    StickerView sticker = (StickerView) actualView;
                    if (sticker.getBorderVisbilty()) {
                        sticker.setContentAlpha(progress);
                    }
                }
            }
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStickerEvent(int event) {
        // Event code 2 hides every border; all other codes are ignored.
        if (event == 2) {
            clearStickerBorders();
        }
    }

    @Override
    public void onTouchCallback(View v) {
        // A touched sticker becomes selectedView, clearing the others' borders only when the
        // selection changes; the alpha slider is shown and set back to the last value, left
        // unchanged when that value is 0.
        if (v != selectedView) {
            clearStickerBorders();
            selectedView = v;
        }
        seekbarLayout.setVisibility(View.VISIBLE);
        if (seekValue != 0) {
            verticalSeekBar.setProgress(seekValue);
        }
    }

    @Override
    public void onTouchUpCallback(View v) {

    }

    public void highlightTab(int viewID) {
        // Paints the tab with the given id black and the rest transparent; every entry of tabViews
        // must be non-null first.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].getId() == viewID) {
                tabViews[i].setBackgroundColor(Color.BLACK);
            } else {
                tabViews[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Frame and image move modes exclude each other: turning one on drops the other's touch
     * handler and unchecks its radio. Frame mode shows the full-size hint tagged h1 and gives
     * pipFrameLayout a TouchHandler; turning it off removes the hint and that handler.
     */
    public void toggleFrameMode() {
        if (isRadioChecked(frameRadio)) {
            setRadioChecked(frameRadio, false);
            hintImageView.setBackgroundResource(0);
            hintImageView.setTag("0");
            pipFrameLayout.setOnTouchListener(null);
        } else {
            clearStickerBorders();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            hintImageView.setLayoutParams(params);

            hintImageView.setBackgroundResource(R.drawable.h1);
            hintImageView.setTag("h1");
            pipFrameLayout.setOnTouchListener(null);
            mainImageView.setOnTouchListener(null);
            pipFrameLayout.setOnTouchListener(new TouchHandler(this));
            setRadioChecked(frameRadio, true);
            setRadioChecked(imageRadio, false);

        }
    }

    /**
     * Image mode insets the hint by 25 pixels on each side, shows the hint belonging to the chosen
     * frame, tagged sb, and gives mainImageView its own TouchHandler so touches act on the photo
     * view alone.
     */
    public void toggleImageMode() {
        if (isRadioChecked(imageRadio)) {
            setRadioChecked(imageRadio, false);
            hintImageView.setBackgroundResource(0);
            hintImageView.setTag("0");
            mainImageView.setOnTouchListener(null);
        } else {
            clearStickerBorders();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            params.setMargins(25, 25, 25, 25);
            hintImageView.setLayoutParams(params);
            hintImageView.setBackgroundResource(hintBackgroundRes);
            hintImageView.setTag("sb");


            pipFrameLayout.setOnTouchListener(null);
            mainImageView.setOnTouchListener(null);
            mainImageView.setOnTouchListener(new TouchHandler(this));
            setRadioChecked(imageRadio, true);
            setRadioChecked(frameRadio, false);
        }
    }

    public void initSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Blur is applied only when the thumb is released, so a drag costs one blur of bgBitmap at
        // the final progress; during the tutorial that release moves on to the effect step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                bgImageView.setImageBitmap(ImageUtils.blurBitmap(PipActivity.this, bgBitmap, seekBar.getProgress()));
                if (needTutorial) {
                    tutorialFragment.showEffectStep();
                }
            }
        });
    }

    /**
     * Hides every image and text sticker border and the alpha slider; selectedView is left as it
     * is.
     */
    public void clearStickerBorders() {
        seekbarLayout.setVisibility(View.GONE);
        int count = stickerContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            View actualView = stickerContainer.getChildAt(i);
            if (actualView instanceof TextStickerView) {
                TextStickerView TextStickerView = (TextStickerView) actualView;
                TextStickerView.setBorderVisibility(false);
            }
            if (actualView instanceof StickerView) {
                StickerView sticker = (StickerView) actualView;
                sticker.setBorderVisibility(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Log.e("gtext is", data + " ," + requestCode);
            if (requestCode == 9082) {
                Bundle extras = data.getExtras();

                // Missing extras fall back to defaults, e.g. a 200dp box at 0,0 with text alpha
                // 100 and background alpha 255.
                TextInfo mTextInfo = new TextInfo();
                mTextInfo.setXPos(extras.getInt("X", 0));
                mTextInfo.setYPos(extras.getInt("Y", 0));
                mTextInfo.setWidth(extras.getInt("wi", BitmapUtils.dpToPx(this, 200)));
                mTextInfo.setHeight(extras.getInt("he", BitmapUtils.dpToPx(this, 200)));
                mTextInfo.setText(extras.getString("text", ""));
                mTextInfo.setFontName(extras.getString("fontName", ""));
                mTextInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                mTextInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                mTextInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                mTextInfo.setShadowProgress(extras.getInt("shadowProg", 5));
                mTextInfo.setBgColor(extras.getInt("bgColor", 0));
                mTextInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                mTextInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                mTextInfo.setRotation(extras.getFloat("rotation", 0.0f));

                // An edit replaces the TextInfo of the container's last child, the sticker the
                // double tap acted on.
                if (editingText) {
                    ((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).setTextInfo(mTextInfo);
                    editingText = false;
                } else {
                    // New text stickers are added before their TextInfo is set, and only they
                    // receive the gesture detector, so double-tap editing works on text stickers
                    // but not on image stickers.
                    TextStickerView textStickerView = new TextStickerView(this);
                    stickerContainer.addView(textStickerView);
                    textStickerView.setTextInfo(mTextInfo);
                    StickerTouchListener touchListener = new StickerTouchListener();
                    touchListener.setDragEnabled(true);
                    touchListener.setGestureDetector(gestureDetector);
                    touchListener.setCallback(this);
                    textStickerView.setOnTouchListener(touchListener);
                }
            } else if (requestCode == 977) {
                finish();
            }
        } else {
            if (requestCode == 9082) {
                editingText = false;
            }
        }
    }
}
