/*
 * Walks the photomixer flow that starts from a pick on the main screen: Crop_Activity,
 * After_Crop's erase screen with MaskPaintView, Effect_Overlay's two image layers, and the masking
 * screens. Each screen hands its picture to the next through statics such as
 * Crop_Activity.sourceBitmap, After_Crop.croppedBitmap and resultBitmap, and
 * Effect_Overlay.editedBitmap. Tests therefore build the screens in order and read those fields.
 * The static helpers crop, afterCrop, stroke, erased and near are also used by MaskPaintViewTest.
 * Pixel positions in the checks rely on the coloured regions of the picked test photo.
 */
package com.taltanix.photoeditor.studiogrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.Callable;

/**
 * The photomixer flow from the main screen's pick: crop, erase, effects, and the masking screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotomixerTest {

    /** The photo picked in photomixer mode, in the crop screen. */
    static Crop_Activity crop() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = TestSupport.pick(main, R.id.photomixer);
        Crop_Activity crop = Robolectric.buildActivity(Crop_Activity.class, intent).setup().get();
        // Lets the crop screen finish work it posted for the picked file before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    /** The whole photo cropped and opened in the erase screen, its tutorial closed. */
    static After_Crop afterCrop() throws Exception {
        Crop_Activity crop = crop();
        // Done with the crop window untouched keeps the whole photo.
        crop.findViewById(R.id.crop_done).performClick();
        // TestSupport.next builds the activity that the given screen started.
        After_Crop after = TestSupport.next(crop);
        shadowOf(Looper.getMainLooper()).idle();
        // The first run of the erase screen shows its tutorial dialog, which is closed so that
        // touches reach the view.
        ShadowDialog.getLatestDialog().dismiss();
        return after;
    }

    /** A brush stroke along a row of the erase view, drawn as the screen would draw it. */
    static void stroke(MaskPaintView view, float x1, float x2, float y) {
        TestSupport.drag(view, x1, y, x2, y);
        TestSupport.draw(view);
    }

    /** A stroke erased in the red half, then done: the effects screen. */
    private Effect_Overlay effectOverlay() throws Exception {
        After_Crop after = afterCrop();
        // An erase stroke along row 50, from x 40 to 120, in the photo's red area.
        stroke(after.editorView, 40, 120, 50);
        after.findViewById(R.id.after_crop_done).performClick();
        return TestSupport.next(after);
    }

    /** Mostly transparent: the brush's blurred edge leaves a trace of alpha even at its centre. */
    static boolean erased(int pixel) {
        // The threshold is 32 of 255.
        return Color.alpha(pixel) < 32;
    }

    /** Each channel within 16 of the expected colour's. */
    static boolean near(int expected, int actual) {
        // For example, near(RED, opaque rgb(240, 10, 0)) holds, since each channel differs by 15
        // or less.
        return Math.abs(Color.alpha(expected) - Color.alpha(actual)) <= 16
                && Math.abs(Color.red(expected) - Color.red(actual)) <= 16
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 16;
    }

    @Test
    public void cropShowsThePhotoAndDoneOpensAfterCropWithTheCrop() throws Exception {
        Crop_Activity crop = crop();
        View view = crop.findViewById(R.id.crop_image);
        Bitmap screen = TestSupport.draw(view);
        // The photo's green square lies at the centre of the drawn crop view.
        assertEquals(Color.GREEN, screen.getPixel(view.getWidth() / 2, view.getHeight() / 2));
        assertEquals(240, Crop_Activity.sourceBitmap.getWidth());

        // The window's top-left corner dragged to the middle of the top keeps the photo's right half.
        float top = (view.getHeight() - 160f * view.getWidth() / 240) / 2;
        // The window's left edge moves from x 0 to the middle, so only the right half stays.
        TestSupport.drag(view, 0, top, view.getWidth() / 2f, top);
        crop.findViewById(R.id.crop_done).performClick();
        Intent intent = shadowOf(crop).getNextStartedActivity();
        assertEquals(After_Crop.class.getName(), intent.getComponent().getClassName());
        Bitmap cropped = Crop_Activity.sourceBitmap;
        // The right half of the 240x160 photo is 120x160.
        assertEquals(120, cropped.getWidth());
        assertEquals(160, cropped.getHeight());
        // Green at (0, 60) and blue at the bottom-right corner show that the kept part is the
        // right half, unscaled.
        assertEquals(Color.GREEN, cropped.getPixel(0, 60));
        assertEquals(Color.BLUE, cropped.getPixel(119, 159));

        // The portrait crop fills the height of After_Crop's 320x330 space, not its width.
        Robolectric.buildActivity(After_Crop.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // 120x160 scaled to a height of 330 gives a width of 120 * 330 / 160 = 247.5, kept as 247.
        assertEquals(247, After_Crop.croppedBitmap.getWidth());
        assertEquals(330, After_Crop.croppedBitmap.getHeight());
    }

    @Test
    public void tutorialShowsThreePagesOnFirstRunAndFromHelp() throws Exception {
        Crop_Activity crop = crop();
        crop.findViewById(R.id.crop_done).performClick();
        After_Crop after = TestSupport.next(crop);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) dialog.findViewById(R.id.tutorial_text);
        // Each page shows its text, and the button moves on; after the third page the dialog
        // closes.
        for (int page : new int[]{R.string.tutorial_text_1, R.string.tutorial_text_2, R.string.tutorial_text_3}) {
            assertTrue(dialog.isShowing());
            assertEquals(after.getString(page), text.getText().toString());
            dialog.findViewById(R.id.tutorial_button).performClick();
        }
        assertFalse(dialog.isShowing());

        // A second erase screen brings no new dialog, so the tutorial opens by itself only on the
        // first run.
        Robolectric.buildActivity(After_Crop.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Help reopens the tutorial at its first page.
        after.findViewById(R.id.after_crop_help).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals(after.getString(R.string.tutorial_text_1),
                ((TextView) again.findViewById(R.id.tutorial_text)).getText().toString());
    }

    @Test
    public void brushErasesAndUndoRedo() throws Exception {
        After_Crop after = afterCrop();
        MaskPaintView view = after.editorView;
        stroke(view, 40, 120, 50);
        // The stroke clears (80, 50), while (80, 150), off the stroke, stays exactly red.
        assertTrue(erased(view.getFinalBitmap().getPixel(80, 50)));
        assertEquals(Color.RED, view.getFinalBitmap().getPixel(80, 150));

        // Undo restores the exact red, and redo erases it again.
        after.findViewById(R.id.after_crop_undo).performClick();
        assertEquals(Color.RED, view.getFinalBitmap().getPixel(80, 50));
        after.findViewById(R.id.after_crop_redo).performClick();
        assertTrue(erased(view.getFinalBitmap().getPixel(80, 50)));
    }

    @Test
    public void sizeAndOffsetBarsChangeTheBrush() throws Exception {
        After_Crop after = afterCrop();
        MaskPaintView view = after.editorView;
        stroke(view, 40, 120, 60);
        // With the default brush, a stroke at row 60 does not reach row 90, 30 px away; with the
        // size bar at 100 it does.
        assertFalse(erased(view.getFinalBitmap().getPixel(80, 90)));
        after.findViewById(R.id.after_crop_undo).performClick();
        ((SeekBar) after.findViewById(R.id.after_crop_seek_circle)).setProgress(100);
        stroke(view, 40, 120, 60);
        assertTrue(erased(view.getFinalBitmap().getPixel(80, 90)));

        // The offset bar at its top puts the brush 75 px above the finger.
        after.findViewById(R.id.after_crop_undo).performClick();
        ((SeekBar) after.findViewById(R.id.after_crop_seek_offset)).setProgress(300);
        stroke(view, 40, 120, 180);
        assertTrue(erased(view.getFinalBitmap().getPixel(80, 105)));
        assertFalse(erased(view.getFinalBitmap().getPixel(80, 180)));
    }

    @Test
    public void doneOpensEffectOverlayWithTheErasedPhoto() throws Exception {
        After_Crop after = afterCrop();
        stroke(after.editorView, 40, 120, 50);
        after.findViewById(R.id.after_crop_done).performClick();
        // Done shows a ProgressDialog while the result is built, and waitForStart waits for the
        // next screen to be started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent intent = TestSupport.waitForStart(after);
        assertEquals(Effect_Overlay.class.getName(), intent.getComponent().getClassName());
        // resultBitmap carries the erased pixels on to the effects screen.
        assertTrue(erased(After_Crop.resultBitmap.getPixel(80, 50)));
        assertEquals(Color.RED, After_Crop.resultBitmap.getPixel(80, 150));
    }

    @Test
    public void effectOverlayShowsTheDefaultAndEachModeChangesTheLayers() throws Exception {
        Effect_Overlay effect = effectOverlay();
        ImageView lower = (ImageView) effect.findViewById(R.id.effect_original_image);
        ImageView upper = (ImageView) effect.findViewById(R.id.effect_overlay_image);
        int width = After_Crop.croppedBitmap.getWidth();
        int height = After_Crop.croppedBitmap.getHeight();
        // The expected effect is effect_1_1 fitted to the crop's size with the screen's own
        // fitBitmap, so pixels can be compared one to one.
        Bitmap first = effect.fitBitmap(BitmapFactory.decodeResource(effect.getResources(), R.drawable.effect_1_1), width, height);
        // Mask mode: the photo below, the effect above it except where the brush erased.
        assertEquals(Color.RED, TestSupport.shown(lower).getPixel(80, 150));
        assertEquals(first.getPixel(80, 150), TestSupport.shown(upper).getPixel(80, 150));
        // The erased part of the photo is transparent in the upper layer.
        assertTrue(erased(TestSupport.shown(upper).getPixel(80, 50)));

        // Base mode of the same effect: the effect below, the erased part of the photo above it.
        ViewGroup row = (ViewGroup) effect.findViewById(R.id.effect_overlay_hori_linear1);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The upper layer now holds only the erased part of the photo: red at (80, 50) and
        // transparent at (80, 150). The lower layer is no longer the plain photo.
        assertTrue(near(Color.RED, TestSupport.shown(upper).getPixel(80, 50)));
        assertTrue(erased(TestSupport.shown(upper).getPixel(80, 150)));
        assertTrue(Color.RED != TestSupport.shown(lower).getPixel(80, 150));

        // Mask mode of the second effect.
        ((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
        Bitmap second = effect.fitBitmap(BitmapFactory.decodeResource(effect.getResources(), R.drawable.effect_2_1), width, height);
        assertEquals(second.getPixel(80, 150), TestSupport.shown(upper).getPixel(80, 150));
        assertEquals(Color.RED, TestSupport.shown(lower).getPixel(80, 150));
    }

    @Test
    public void thumbnailsShowTheirImages() throws Exception {
        final Effect_Overlay effect = effectOverlay();
        final int[] rows = {R.id.effect_overlay_hori_linear1, R.id.effect_overlay_hori_linear2,
                R.id.effect_overlay_hori_linear3, R.id.effect_overlay_hori_linear4, R.id.effect_overlay_hori_linear5};
        // Thumbnails fill in asynchronously, so the test polls until the first 30 entries of each
        // of the five rows have a drawable.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : rows) {
                    ViewGroup row = (ViewGroup) effect.findViewById(id);
                    for (int i = 0; i < 30; i++) {
                        if (((ImageView) ((ViewGroup) row.getChildAt(i)).getChildAt(0)).getDrawable() == null) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        ViewGroup row = (ViewGroup) effect.findViewById(R.id.effect_overlay_hori_linear3);
        ImageView thumbnail = (ImageView) ((ViewGroup) row.getChildAt(2)).getChildAt(0);
        Bitmap image = BitmapFactory.decodeResource(effect.getResources(), R.drawable.effect_2_3);
        // The thumbnail's drawable is drawn into 92x92 and compared with a pixel of the source
        // image, within near's tolerance for scaling.
        Bitmap drawn = Bitmap.createBitmap(92, 92, Bitmap.Config.ARGB_8888);
        thumbnail.getDrawable().setBounds(0, 0, 92, 92);
        thumbnail.getDrawable().draw(new Canvas(drawn));
        assertTrue(near(image.getPixel(48, 48), drawn.getPixel(46, 46)));
    }

    @Test
    public void categoryMenuSwitchesTheVisibleRow() throws Exception {
        Effect_Overlay effect = effectOverlay();
        int[] panels = {R.id.blend_RR1, R.id.blend_RR2, R.id.blend_RR3, R.id.blend_RR4, R.id.blend_RR5};
        effect.findViewById(R.id.blend_type).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // Items are chosen from last to first, so each choice must also hide the panel shown
        // before it; exactly the matching panel is visible.
        for (int item = 4; item >= 0; item--) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(item));
            for (int i = 0; i < 5; i++) {
                assertEquals(i == item ? View.VISIBLE : View.GONE, effect.findViewById(panels[i]).getVisibility());
            }
        }
    }

    @Test
    public void opacityBarSetsTheUpperLayersAlpha() throws Exception {
        Effect_Overlay effect = effectOverlay();
        ((SeekBar) effect.findViewById(R.id.effect_overlay_seek)).setProgress(77);
        assertEquals(77, ((ImageView) effect.findViewById(R.id.effect_overlay_image)).getImageAlpha());
    }

    @Test
    public void blendLabelsFilterTheTwoLayers() throws Exception {
        Effect_Overlay effect = effectOverlay();
        ImageView upper = (ImageView) effect.findViewById(R.id.effect_overlay_image);
        // The blend inputs are replaced with 4x4 solid bitmaps, so each blend gives a known
        // colour.
        Effect_Overlay.currentBitmap = solid(Color.GRAY);
        Effect_Overlay.resultBitmap = solid(Color.RED);
        effect.findViewById(R.id.effect_overlay_blend_diff).performClick();
        int gray = Color.GRAY;
        // The difference of GRAY (136, 136, 136) and RED (255, 0, 0) per channel is (119, 136,
        // 136), which equals 255 - 136 in red and the grey's own green and blue.
        assertEquals(Color.rgb(255 - Color.red(gray), Color.green(gray), Color.blue(gray)), TestSupport.shown(upper).getPixel(2, 2));

        ViewGroup labels = (ViewGroup) effect.findViewById(R.id.effect_overlay_blend_diff).getParent();
        // The label row holds 23 labels. Each click must give the upper view a new bitmap object;
        // assertNotSame checks identity, not pixels.
        assertEquals(23, labels.getChildCount());
        for (int i = 0; i < labels.getChildCount(); i++) {
            Bitmap before = TestSupport.shown(upper);
            labels.getChildAt(i).performClick();
            assertNotSame(before, TestSupport.shown(upper));
        }
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void doneOpensExtraModificationsWithTheTrimmedCapture() throws Exception {
        Effect_Overlay effect = effectOverlay();
        View layout = effect.findViewById(R.id.effect_overlay_image_layout);
        // The layout is drawn before done, so the capture can be compared with what the screen
        // showed.
        Bitmap screen = TestSupport.draw(layout);
        effect.findViewById(R.id.effect_overlay_done).performClick();
        Intent intent = TestSupport.waitForStart(effect);
        assertEquals(Extra_Modifications.class.getName(), intent.getComponent().getClassName());
        Bitmap edited = Effect_Overlay.editedBitmap;
        // editedBitmap is trimmed to the crop's size, and its pixels match the drawn layout.
        assertEquals(After_Crop.croppedBitmap.getWidth(), edited.getWidth());
        assertEquals(After_Crop.croppedBitmap.getHeight(), edited.getHeight());
        assertEquals(screen.getPixel(80, 150), edited.getPixel(80, 150));
    }

    @Test
    public void maskingShowsTheCutOutAndMaskingEffectTheMaskedBase() throws Exception {
        After_Crop after = afterCrop();
        stroke(after.editorView, 40, 120, 50);
        after.findViewById(R.id.after_crop_done).performClick();
        TestSupport.waitForStart(after);

        // Masking_Activity is started by hand with the resId extra that names the base image.
        Intent start = new Intent(after, Masking_Activity.class).putExtra("resId", R.drawable.effect_2_3);
        Masking_Activity masking = Robolectric.buildActivity(Masking_Activity.class, start).setup().get();
        Bitmap cutOut = TestSupport.shown((ImageView) masking.findViewById(R.id.masking_image));
        // The cut-out is smaller than the crop on both sides, so it is trimmed around the stroke
        // rather than the full crop, and its centre is the red under the stroke.
        assertTrue(cutOut.getWidth() < After_Crop.croppedBitmap.getWidth());
        assertTrue(cutOut.getHeight() < After_Crop.croppedBitmap.getHeight());
        assertTrue(near(Color.RED, cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2)));

        masking.findViewById(R.id.masking_done).performClick();
        Masking_Effect effect = TestSupport.next(masking);
        // The resId extra is passed on to Masking_Effect unchanged.
        assertEquals(R.drawable.effect_2_3, effect.getIntent().getIntExtra("resId", 0));
        ImageView preview = (ImageView) effect.findViewById(R.id.masking_effect_image);
        Bitmap base = BitmapFactory.decodeResource(effect.getResources(), R.drawable.effect_2_3);
        Bitmap masked = TestSupport.shown(preview);
        // The base image shows through at the centre, while the corner outside the cut-out is
        // transparent.
        assertTrue(near(base.getPixel(48, 48), masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2)));
        assertTrue(erased(masked.getPixel(0, 0)));
        ((SeekBar) effect.findViewById(R.id.masking_effect_alpha)).setProgress(90);
        assertEquals(90, preview.getImageAlpha());

        // With the stroke undone nothing is cut out, and there is no masked image to show.
        after.findViewById(R.id.after_crop_undo).performClick();
        after.findViewById(R.id.after_crop_done).performClick();
        TestSupport.waitForStart(after);
        // A new Masking_Effect built from the same start intent must then show no image.
        effect = Robolectric.buildActivity(Masking_Effect.class, start).setup().get();
        assertNull(TestSupport.shown(effect.findViewById(R.id.masking_effect_image)));
    }
}
