/*
 * Lets the user decorate the image in Effect_Overlay.editedBitmap with picture stickers and text
 * boxes, send it to PhotoEditor for more edits, and save the result. Stickers (StickerView) and
 * text (TextStickerView) are added as children of overlayContainer, and this activity listens to
 * both. A view's visible border serves as the selection mark that the opacity seek bar acts on.
 * Bitmaps move between screens through static fields: PhotoEditor.originalBitmap goes out,
 * PhotoEditor.exportBitmap comes back, and sharedBitmap holds the saved image. Text is edited in
 * TextActivity under request code 2, with every setting passed both ways as bundle extras; Done
 * captures imageLayout, trims it on a worker thread, writes a JPEG and opens SaveActivity with its
 * path.
 */
package com.taltanix.photoeditor.studiogrf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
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

import com.taltanix.photoeditor.studiogrf.msl.demo.view.TabView;
import com.taltanix.photoeditor.studiogrf.msl.editormodule.PhotoEditor;
import com.taltanix.photoeditor.studiogrf.msl.textmodule.TextActivity;
import com.taltanix.photoeditor.studiogrf.msl.textmodule.TextInfo;
import com.taltanix.photoeditor.studiogrf.msl.textmodule.TextStickerView;
import com.taltanix.photoeditor.studiogrf.pip.ImageSettings;
import com.taltanix.photoeditor.studiogrf.pip.StickerView;
import com.taltanix.photoeditor.studiogrf.utils.DisplayUtils;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Extra_Modifications extends Activity implements StickerView.StickerListener,TextStickerView.TextStickerListener {
    /**
     * Row that holds the 70 by 70 pixel sticker thumbnails. Each load method only appends to it,
     * so callers clear it before loading another set.
     */
    LinearLayout thumbnailContainer;
    ImageView backButton, doneButton, previewImage;
    TextView titleText;
    /**
     * stickerContainer is the picker panel that showStickerTabs shows and the other buttons hide.
     * overlayContainer is the parent of every added sticker and text view, and editLastText and
     * onActivityResult depend on the order of its children.
     */
    RelativeLayout imageMainLayout, stickerContainer, overlayContainer;
    /**
     * Opacity control. onProgressChanged passes its progress as content alpha to each overlay view
     * whose border is visible.
     */
    VerticalSeekBar seekBar;
    /**
     * Holds the trimmed bitmap that the Done flow saved. It is public and static, so other classes
     * can read it once SaveActivity has been started.
     */
    public static Bitmap sharedBitmap;
    /**
     * Last overlay view reported to onTouchDown. It is only used to tell a touch on a newly
     * selected view from a repeated touch on the same one.
     */
    View selectedView;
    LinearLayout editorLayout, stickerButton, textButton,seekBarLayout;
    RelativeLayout tabLayout;
    /**
     * Last progress reported by the seek bar, put back on the bar when another view is selected. A
     * value of 0 is never restored.
     */
    int seekProgress;
    SharedPreferences prefs;
    LinearLayout logoLayout;
    /**
     * Set on the UI thread by the capture, replaced on the worker thread by the trimmed result,
     * then read in the dialog's dismiss listener.
     */
    Bitmap processedBitmap;
    /**
     * Inner layout sized to the bitmap's pixel dimensions in onCreate. Done captures it, and its
     * current width and height are used to center new stickers and text boxes.
     */
    RelativeLayout imageLayout;
    /**
     * Request code for PhotoEditor, matched in onActivityResult to tell its result from
     * TextActivity's, which uses 2.
     */
    public static int requestCode = 1;
    /**
     * Set by editLastText so the next TextActivity result overwrites the top text view instead of
     * adding a new one. It is cleared when that result is applied or when TextActivity returns
     * without RESULT_OK.
     */
    private boolean editingText = false;

    /**
     * Renders the layout with all of its children into a new bitmap through the view drawing
     * cache. The cache is copied while caching is on, then caching is switched off again so the
     * layout does not keep rendering into it.
     */
    private Bitmap captureLayout(RelativeLayout layout) {
        layout.setDrawingCacheEnabled(true);
        Bitmap layoutBitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);
        return layoutBitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder under the external storage root,
     * named after the app_name string, and returns the file's absolute path. On any exception it
     * shows an error toast and returns null, and the Done flow stops on that null.
     */
    private String saveBitmap(Bitmap layoutBitmap) {
        File file = new File(Environment.getExternalStorageDirectory().toString(), "/" + getResources().getString(R.string.app_name));
        Log.e("myDir", R.string.app_name + "");
        // mkdirs returns false when the folder already exists, which does no harm here. If the
        // folder really cannot be made, opening the stream below throws and the catch handles it.
        file.mkdirs();
        // The pattern yyyyMMddHHmmss goes down to the second, so two saves within the same second
        // get the same name. The delete below then removes the earlier file before the new one is
        // written.
        File imageFile = new File(file, "Image-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        // try-with-resources closes the stream on both the success path and the error path. The
        // toast and the scan broadcast run only after compress and flush have returned without
        // throwing.
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            layoutBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            Toast.makeText(this, getResources().getString(R.string.image_saved_to) + " " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            // Asks the media scanner to index the new file, so apps that list media can show it.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(imageFile)));
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("MAINACTIVITY", "Exception" + e.getMessage());
            Toast.makeText(this, getResources().getString(R.string.error_on_save), Toast.LENGTH_LONG).show();
            // No path when writing failed, so no screen opens a missing or partial file.
            return null;
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Places a new 140 dp square StickerView for the given drawable id, centered in imageLayout.
     * For example, if dpToPx(70) gives 210, a 1080 by 1440 pixel layout puts the sticker at x =
     * 540 - 210 = 330 and y = 720 - 210 = 510, with width and height of 420 pixels.
     */
    private void addSticker(int drawable) {
        hideAllBorders();
        // The ImageSettings slots are used the way StickerView reads them: x and y go through
        // setScaleX and setOffsetX, width and height through setQuality and setWidth, the
        // rotation through setScaleY and the drawable id through setHeight.
        ImageSettings info = new ImageSettings();
        info.setScaleX((float) ((imageLayout.getWidth() / 2) - DisplayUtils.dpToPx(this, 70)));
        info.setOffsetX((float) ((imageLayout.getHeight() / 2) - DisplayUtils.dpToPx(this, 70)));
        info.setQuality(DisplayUtils.dpToPx(this, 140));
        info.setWidth(DisplayUtils.dpToPx(this, 140));
        // New stickers start with no rotation.
        info.setScaleY(0.0f);
        info.setHeight(drawable);
        info.setLabel("STICKER");
        StickerView stickerView = new StickerView(this);
        stickerView.setComponentInfo(info);
        overlayContainer.addView(stickerView);
        // Registers this activity for the sticker's callbacks, so touching it reaches onTouchDown.
        stickerView.setStickerListener((StickerView.StickerListener) this);
        // Hides borders a second time after the add, which also covers any border the new sticker
        // shows on its own.
        hideAllBorders();
    }

    /**
     * Opens TextActivity for a new, empty text box: 200 dp square and centered in imageLayout,
     * with white text at alpha 100, a black shadow at level 5, no background, background alpha 125
     * and no rotation. The result comes back under request code 2 and is handled in
     * onActivityResult.
     */
    private void openNewTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", (imageLayout.getWidth() / 2) - DisplayUtils.dpToPx(this, 100));
        bundle.putInt("Y", (imageLayout.getHeight() / 2) - DisplayUtils.dpToPx(this, 100));
        bundle.putInt("wi", DisplayUtils.dpToPx(this, 200));
        bundle.putInt("he", DisplayUtils.dpToPx(this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", 0);
        bundle.putInt("bgAlpha", 125);
        bundle.putFloat("rotation", 0.0f);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    @Override
    public void editLastText() {
        editingText = true;
        RelativeLayout relativeLayout = overlayContainer;
        // The first tap of the double tap brought the tapped text to the front, so it is the last
        // child of the overlay container.
        TextInfo textInfo = ((TextStickerView) relativeLayout.getChildAt(relativeLayout.getChildCount() - 1)).getTextInfo();
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", (int) textInfo.getXPos());
        bundle.putInt("Y", (int) textInfo.getYPos());
        bundle.putInt("wi", textInfo.getWidth());
        bundle.putInt("he", textInfo.getHeight());
        bundle.putString("text", textInfo.getText());
        bundle.putString("fontName", textInfo.getFontName());
        bundle.putInt("tColor", textInfo.getTextColor());
        bundle.putInt("tAlpha", textInfo.getTextAlpha());
        bundle.putInt("shadowColor", textInfo.getShadowColor());
        bundle.putInt("shadowProg", textInfo.getShadowProgress());
        bundle.putString("bgDrawable", textInfo.getBgDrawable());
        bundle.putInt("bgColor", textInfo.getBgColor());
        bundle.putInt("bgAlpha", textInfo.getBgAlpha());
        bundle.putFloat("rotation", textInfo.getRotation());
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onPhotoPicked(View view, Uri uri) {
    }

    @Override
    public void onPanelClosed() {
    }

    /**
     * Fills the thumbnail row from drawables named b1 to b39, since the loop stops before 40. Each
     * click looks the id up by name again and adds that sticker. getIdentifier returns 0 for a
     * name it cannot find.
     */
    public void loadBasicStickers() {
        for (int i = 1; i < 40; i++) {
            final int id = getResources().getIdentifier("b" + i, "drawable", getPackageName());
            ImageView imageView = new ImageView(this);
            // Size and margins are raw pixels, not dp, so thumbnails take up less physical space
            // on denser screens. The same values are used in every load method.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(70, 70);
            layoutParams.setMargins(10, 5, 5, 5);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(id);
            // Final copy of the loop index so the click listener can use it.
            final int stickerNumber = i;
            thumbnailContainer.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addSticker(getResources().getIdentifier("b" + stickerNumber, "drawable", getPackageName()));
                }
            });
        }
    }

    /**
     * Same pattern as loadBasicStickers, over drawables fun1 to fun18.
     */
    public void loadFunStickers() {
        for (int i = 1; i < 19; i++) {
            final int id = getResources().getIdentifier("fun" + i, "drawable", getPackageName());
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(70, 70);
            layoutParams.setMargins(10, 5, 5, 5);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(id);
            final int stickerNumber = i;
            thumbnailContainer.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addSticker(getResources().getIdentifier("fun" + stickerNumber, "drawable", getPackageName()));
                }
            });
        }
    }

    /**
     * Same pattern over drawables invit1 to invit13.
     */
    public void loadInvitationStickers() {
        for (int i = 1; i < 14; i++) {
            final int id = getResources().getIdentifier("invit" + i, "drawable", getPackageName());
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(70, 70);
            layoutParams.setMargins(10, 5, 5, 5);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(id);
            final int stickerNumber = i;
            thumbnailContainer.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addSticker(getResources().getIdentifier("invit" + stickerNumber, "drawable", getPackageName()));
                }
            });
        }
    }

    /**
     * Same pattern over drawables love1 to love29.
     */
    public void loadLoveStickers() {
        for (int i = 1; i < 30; i++) {
            final int id = getResources().getIdentifier("love" + i, "drawable", getPackageName());
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(70, 70);
            layoutParams.setMargins(10, 5, 5, 5);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(id);
            final int stickerNumber = i;
            thumbnailContainer.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addSticker(getResources().getIdentifier("love" + stickerNumber, "drawable", getPackageName()));
                }
            });
        }
    }

    /**
     * Same pattern over drawables monster_1 to monster_17. This is the set shown first when the
     * sticker panel opens.
     */
    public void loadMonsterStickers() {
        for (int i = 1; i < 18; i++) {
            final int id = getResources().getIdentifier("monster_" + i, "drawable", getPackageName());
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(70, 70);
            layoutParams.setMargins(10, 5, 5, 5);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(id);
            final int stickerNumber = i;
            thumbnailContainer.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addSticker(getResources().getIdentifier("monster_" + stickerNumber, "drawable", getPackageName()));
                }
            });
        }
    }

    /**
     * Shows the picker panel, adds a six-tab TabView to tabLayout and preloads tab 0. It only
     * appends, so the caller must empty tabLayout and thumbnailContainer first, as the sticker
     * button does. Otherwise a second TabView and a second set of thumbnails would be added.
     */
    public void showStickerTabs() {
        stickerContainer.setVisibility(View.VISIBLE);
        DisplayUtils.dpToPx(getApplicationContext(), 50);
        final TabView tabView = new TabView(this);
        tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tabView.addTab(getResources().getString(R.string.mons));
        tabView.addTab(getResources().getString(R.string.fun));
        tabView.addTab(getResources().getString(R.string.smiley));
        tabView.addTab(getResources().getString(R.string.bday));
        tabView.addTab(getResources().getString(R.string.love));
        tabView.addTab(getResources().getString(R.string.invite));
        loadMonsterStickers();
        tabView.setTabSelected(0);
        tabLayout.addView(tabView);
        tabView.setOnTabClickListener(new TabView.OnTabClickListener() {
            @Override
            public void onTabClick(int index, String title) {
                // The index follows the addTab order above: 0 loads monster_, 1 loads fun, 2 loads
                // s, 3 loads b, 4 loads love and 5 loads invit. Any other index returns without
                // changing anything. Each branch clears the row before loading, so thumbnail sets
                // never mix.
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index != 4) {
                                    if (index != 5) {
                                        return;
                                    }
                                    thumbnailContainer.removeAllViews();
                                    loadInvitationStickers();
                                    return;
                                }
                                thumbnailContainer.removeAllViews();
                                loadLoveStickers();
                                return;
                            }
                            thumbnailContainer.removeAllViews();
                            loadBasicStickers();
                            return;
                        }
                        thumbnailContainer.removeAllViews();
                        loadSymbolStickers();
                        return;
                    }
                    thumbnailContainer.removeAllViews();
                    loadFunStickers();
                    return;
                }
                thumbnailContainer.removeAllViews();
                loadMonsterStickers();
            }
        });
    }

    /**
     * Turns off the selection border on each sticker and text child of overlayContainer and skips
     * any other child type. The seek bar only acts on bordered views, so after this call opacity
     * changes affect no view until one is touched again.
     */
    public void hideAllBorders() {
        int childCount = overlayContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = overlayContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                ((TextStickerView) child).setBorderVisibility(false);
            }
            if (child instanceof StickerView) {
                ((StickerView) child).setBorderVisibility(false);
            }
        }
    }

    /**
     * Called when an overlay view is touched. The seek bar is shown on every touch, but borders
     * are cleared, the selection is recorded and the stored progress is put back only when the
     * touched view differs from the last one.
     */
    @Override
    public void onTouchDown(View view) {
        seekBarLayout.setVisibility(View.VISIBLE);
        if (view != selectedView) {
            hideAllBorders();
            selectedView = view;
            seekBarLayout.setVisibility(View.VISIBLE);
            if (seekProgress != 0) {
                seekBar.setProgress(seekProgress);
            }
        }
    }

    @Override
    public void onTouchUp(View view) {
    }

    /**
     * Same pattern as the other load methods, over drawables s1 to s22.
     */
    public void loadSymbolStickers() {
        for (int i = 1; i < 23; i++) {
            final int id = getResources().getIdentifier("s" + i, "drawable", getPackageName());
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(70, 70);
            layoutParams.setMargins(10, 5, 5, 5);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(id);
            final int stickerNumber = i;
            thumbnailContainer.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addSticker(getResources().getIdentifier("s" + stickerNumber, "drawable", getPackageName()));
                }
            });
        }
    }

    /**
     * Handles results from two screens: requestCode for PhotoEditor and 2 for TextActivity.
     */
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == requestCode && resultCode == RESULT_OK) {
            // The export is copied into a mutable bitmap before the original is recycled, because
            // a recycled bitmap can no longer be copied. The copy becomes the new base image.
            Bitmap copy = PhotoEditor.exportBitmap;
            Effect_Overlay.editedBitmap = copy.copy(copy.getConfig(), true);
            PhotoEditor.exportBitmap.recycle();
            previewImage.setImageBitmap(Effect_Overlay.editedBitmap);
        } else if (reqCode == 2) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                TextInfo textInfo = new TextInfo();
                textInfo.setXPos((float) extras.getInt("X", 0));
                textInfo.setYPos((float) extras.getInt("Y", 0));
                textInfo.setWidth(extras.getInt("wi", DisplayUtils.dpToPx(this, 200)));
                textInfo.setHeight(extras.getInt("he", DisplayUtils.dpToPx(this, 200)));
                textInfo.setText(extras.getString("text", ""));
                textInfo.setFontName(extras.getString("fontName", ""));
                textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                textInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setShadowProgress(extras.getInt("shadowProg", 5));
                textInfo.setBgColor(extras.getInt("bgColor", 0));
                textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                textInfo.setRotation(extras.getFloat("rotation", 0.0f));
                // When editing, the top child is overwritten. This relies on it still being the
                // view whose settings editLastText sent. The return skips adding a new view.
                if (editingText) {
                    RelativeLayout relativeLayout = overlayContainer;
                    ((TextStickerView) relativeLayout.getChildAt(relativeLayout.getChildCount() - 1)).setTextInfo(textInfo);
                    editingText = false;
                    return;
                }
                // A new text view is added last, which puts it on top; that makes it the child
                // editLastText reads on a later double tap.
                hideAllBorders();
                TextStickerView textStickerView = new TextStickerView(this);
                overlayContainer.addView(textStickerView);
                textStickerView.setTextInfo(textInfo);
                textStickerView.setTextStickerListener((TextStickerView.TextStickerListener) this);
            } else if (reqCode == 2) {
                editingText = false;
            }
        }
    }

    /**
     * Binds the views, sizes imageLayout to the incoming bitmap, and wires the back, editor,
     * sticker, text, done and seek bar controls.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.extra_modificaton);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        backButton = (ImageView) findViewById(R.id.extra_modification_back);
        doneButton = (ImageView) findViewById(R.id.extra_modification_done);
        previewImage = (ImageView) findViewById(R.id.extra_modification_image);
        titleText = (TextView) findViewById(R.id.extra_modifications_text);
        imageMainLayout = (RelativeLayout) findViewById(R.id.extra_modification_image_main_layout);
        imageLayout = (RelativeLayout) findViewById(R.id.extra_modification_image_layout);
        stickerContainer = (RelativeLayout) findViewById(R.id.extra_modification_sticker_container);
        tabLayout = (RelativeLayout) findViewById(R.id.extra_modification_tab_layout);
        overlayContainer = (RelativeLayout) findViewById(R.id.extra_modifications_sticker_container);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekBar2);
        editorLayout = (LinearLayout) findViewById(R.id.extra_modification_editor);
        stickerButton = (LinearLayout) findViewById(R.id.extra_modification_sticker);
        textButton = (LinearLayout) findViewById(R.id.extra_modification_text);
        thumbnailContainer = (LinearLayout) findViewById(R.id.extra_modification_hori_linear);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        seekBarLayout =(LinearLayout)findViewById(R.id.layout_seekbar);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "arial-rounded-mt-bold-591be48a75654.ttf"));
        // Effect_Overlay.editedBitmap must be set before this activity starts. Sizing imageLayout
        // to the bitmap's pixel width and height makes the captured layout match the image's
        // dimensions.
        if (Effect_Overlay.editedBitmap != null) {
            imageLayout.getLayoutParams().width = Effect_Overlay.editedBitmap.getWidth();
            imageLayout.getLayoutParams().height = Effect_Overlay.editedBitmap.getHeight();
            previewImage.setImageBitmap(Effect_Overlay.editedBitmap);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
            // finish only schedules the close, so the rest of onCreate still runs and the
            // listeners below are still registered.
            finish();
        }
        prefs.getBoolean("isAdsDisabled", false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Handles touches on the main layout itself, such as the area around the stickers. Such a
        // touch clears the selection and hides the seek bar. Returning false leaves the event to
        // the layout's normal handling.
        imageMainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideAllBorders();
                seekBarLayout.setVisibility(View.GONE);
                return false;
            }
        });
        editorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the selection and hides the panels before leaving. A mutable copy of the
                // base image is passed through the static PhotoEditor.originalBitmap, and the
                // edited result returns through onActivityResult under requestCode.
                Extra_Modifications.this.hideAllBorders();
                seekBarLayout.setVisibility(View.GONE);
                Extra_Modifications.this.stickerContainer.setVisibility(View.GONE);
                Bitmap bitmap = Effect_Overlay.editedBitmap;
                PhotoEditor.originalBitmap = bitmap.copy(bitmap.getConfig(), true);
                Intent intent = new Intent(Extra_Modifications.this, PhotoEditor.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("id", "1");
                Extra_Modifications.this.startActivityForResult(intent, requestCode);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Extra_Modifications.this.hideAllBorders();
                seekBarLayout.setVisibility(View.GONE);
                // Emptying both containers before showStickerTabs keeps a repeated tap from
                // stacking a second TabView and a second set of thumbnails.
                tabLayout.removeAllViews();
                thumbnailContainer.removeAllViews();
                showStickerTabs();
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Extra_Modifications.this.hideAllBorders();
                seekBarLayout.setVisibility(View.GONE);
                // The picker panel is hidden before TextActivity opens; the new text box is added
                // when its result arrives.
                stickerContainer.setVisibility(View.GONE);
                openNewTextEditor();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the screen in its unselected state, with no borders, seek bar or picker,
                // before the layout is captured.
                tabLayout.removeAllViews();
                thumbnailContainer.removeAllViews();
                hideAllBorders();
                seekBarLayout.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);
                // Indeterminate dialog that cannot be cancelled. Only the worker thread below
                // dismisses it, and that dismissal starts the save.
                final ProgressDialog show = ProgressDialog.show(Extra_Modifications.this, "", Extra_Modifications.this.getResources().getString(R.string.save_image_), true);
                show.setCancelable(false);
                // The layout is captured on the UI thread; trimming runs off it while the progress
                // dialog is shown, and the short sleep keeps the dialog visible briefly.
                // Dismissing the dialog triggers the save below.
                processedBitmap = captureLayout(imageLayout);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If trimming throws, processedBitmap keeps the untrimmed capture and
                            // the dialog is still dismissed, so the save goes ahead with the full
                            // layout.
                            processedBitmap = Effect_Overlay.trimTransparent(processedBitmap);
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dialog.dismiss can be called from this worker thread, and the dismiss
                        // listener then runs on the UI thread, where saving and starting an
                        // activity are allowed.
                        show.dismiss();
                    }
                }).start();
                show.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (processedBitmap != null) {
                            logoLayout.setVisibility(View.VISIBLE);
                            logoLayout.setDrawingCacheEnabled(true);
                            Bitmap logoLayoutBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
                            logoLayout.setDrawingCacheEnabled(false);
                            logoLayout.setVisibility(View.INVISIBLE);
                            sharedBitmap = processedBitmap;
                            // A null path means the write failed and saveBitmap has already shown
                            // an error toast, so SaveActivity is not opened.
                            String filePath = saveBitmap(sharedBitmap);
                            if (filePath == null) {
                                return;
                            }
                            // SaveActivity receives the absolute path of the written JPEG in the
                            // "path" extra.
                            Intent saveIntent = new Intent(Extra_Modifications.this, SaveActivity.class);
                            Log.e("path1", filePath + "");
                            saveIntent.putExtra("path", filePath);
                            startActivity(saveIntent);
                        }
                    }
                });
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Stored so onTouchDown can put this value back on the bar when another view is
                // selected.
                seekProgress = progress;
                // Applies the progress as content alpha to each sticker or text view whose border
                // is visible. With all borders hidden, moving the bar changes nothing. The range
                // comes from the bar's maximum, which is not set here.
                int childCount = overlayContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = overlayContainer.getChildAt(i);
                    if (child instanceof TextStickerView) {
                        TextStickerView textStickerView = (TextStickerView) child;
                        if (textStickerView.getBorderVisbilty()) {
                            textStickerView.setContentAlpha(progress);
                        }
                    }
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setContentAlpha(progress);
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
        });
    }
}
