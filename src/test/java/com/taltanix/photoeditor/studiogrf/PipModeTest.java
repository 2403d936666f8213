/*
 * Robolectric tests of the picture-in-picture screen: each test picks the test photo through the
 * main screen's pip button, starts PipActivity with the intent that pick returns, then drives it
 * with clicks, touches and seek bars and checks the bitmaps, drawable resource ids, alphas and
 * translations of its views. The helpers read the item views of the list in res_vault, add a
 * smiley sticker, and answer the TextActivity that the screen starts for a result. Colour checks
 * rest on the photo TestSupport builds: red left half, blue right half, green square in the
 * middle.
 */
package com.taltanix.photoeditor.studiogrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.taltanix.photoeditor.studiogrf.msl.textmodule.TextActivity;
import com.taltanix.photoeditor.studiogrf.msl.textmodule.TextStickerView;
import com.taltanix.photoeditor.studiogrf.pip.StickerView;
import com.taltanix.photoeditor.studiogrf.pip.ppe.PipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PipModeTest {

    private PipActivity open() throws Exception {
        // The pick helper taps the mode button on this main screen and returns the intent that
        // MainActivity started after it received the picked Uri.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = TestSupport.pick(main, R.id.pip);
        PipActivity pip = Robolectric.buildActivity(PipActivity.class, intent).setup().get();
        // Runs posted work so the views are laid out and hold their images before any test reads
        // sizes or pixels.
        shadowOf(Looper.getMainLooper()).idle();
        return pip;
    }

    /**
     * The item views of the list that the tab shows.
     */
    private static ViewGroup items(Activity activity) {
        // Assumes the list is the first child of res_vault and that each item is its own child, so
        // child n is the item at position n.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.res_vault)).getChildAt(0);
    }

    private static ImageView item(Activity activity, int position) {
        return (ImageView) items(activity).getChildAt(position).findViewById(R.id.imageView1);
    }

    private static Bitmap shown(Activity activity, int id) {
        return TestSupport.shown(activity.findViewById(id));
    }

    private static int drawable(Activity activity, String name) {
        // getIdentifier gives 0 for a name with no drawable, so a missing resource would compare
        // as 0.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    private static int resId(Drawable drawable) {
        // Robolectric's shadow keeps the resource id a drawable was loaded from, which lets
        // backgrounds be matched against named drawables.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static StickerView addSmiley(PipActivity pip, int position) {
        // The smiley list must be opened first so that res_vault holds smileys when the item is
        // clicked.
        pip.findViewById(R.id.btn_smiley).performClick();
        item(pip, position).performClick();
        ViewGroup stickers = (ViewGroup) pip.findViewById(R.id.sticker_container);
        shadowOf(Looper.getMainLooper()).idle();
        // The new sticker is taken as the last child of sticker_container, so this relies on
        // stickers being appended.
        return (StickerView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    @Test
    public void startShowsTheBlurredBackgroundAndTheFramedPhoto() throws Exception {
        PipActivity pip = open();
        // Frame mode, on at the start, lays a hint over the frame.
        pip.findViewById(R.id.radio_frame).performClick();
        Bitmap background = shown(pip, R.id.img_bg);
        int middle = background.getWidth() / 2;
        // Row 5 of the middle column sits on the red and blue boundary, so a blurred background
        // has both channels above 40 there, while the unblurred photo would not.
        int mixed = background.getPixel(middle, 5);
        assertTrue(Color.red(mixed) > 40 && Color.blue(mixed) > 40);
        Bitmap frame = TestSupport.draw(pip.findViewById(R.id.main_frame));
        assertEquals(frame.getWidth(), frame.getHeight());
        // The green square sits in the photo's centre, so the frame's centre pixel being pure
        // green shows the photo is drawn unfiltered inside the frame.
        assertEquals(Color.GREEN, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        Bitmap behind = TestSupport.draw(pip.findViewById(R.id.img_bg));
        // At (3, 160) the frame drawing matches the background drawing, so the background shows
        // through there outside the pip shape.
        assertEquals(behind.getPixel(3, 160), frame.getPixel(3, 160));
        assertEquals(drawable(pip, "f1"), resId(pip.findViewById(R.id.frame_image).getBackground()));
    }

    @Test
    public void theListsShowTheirItems() throws Exception {
        PipActivity pip = open();
        int[] buttons = {R.id.btn_pip, R.id.btn_effect, R.id.btn_smiley};
        // Item counts follow the order of the buttons: 30 for pip, 26 for effect, 70 for smiley.
        int[] counts = {30, 26, 70};
        for (int i = 0; i < buttons.length; i++) {
            pip.findViewById(buttons[i]).performClick();
            assertEquals(counts[i], items(pip).getChildCount());
            for (int position = 0; position < counts[i]; position++) {
                assertNotNull(item(pip, position).getDrawable());
            }
        }
        pip.findViewById(R.id.btn_bg).performClick();
        assertEquals(View.VISIBLE, pip.findViewById(R.id.seekbar).getVisibility());
        assertEquals(View.GONE, pip.findViewById(R.id.res_vault).getVisibility());
    }

    @Test
    public void eachFrameChangesFrameMaskAndHint() throws Exception {
        PipActivity pip = open();
        pip.findViewById(R.id.radio_image).performClick();
        View mask = pip.findViewById(R.id.pip_frame);
        // No list button is clicked, so the test relies on the frame list being the one shown at
        // the start.
        for (int n = 1; n <= 30; n++) {
            // The n-th item reports index n.
            item(pip, n - 1).performClick();
            assertEquals(drawable(pip, "f" + n), resId(pip.findViewById(R.id.frame_image).getBackground()));
            assertEquals(drawable(pip, "fs" + n), resId(pip.findViewById(R.id.img_hint).getBackground()));
            Bitmap expected = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Drawable shape = pip.getDrawable(drawable(pip, "ff" + n));
            shape.setBounds(0, 0, mask.getWidth(), mask.getHeight());
            shape.draw(new Canvas(expected));
            // Only alpha is compared: the mask must take the shape of drawable ff<n> stretched to
            // its size, whatever its colours.
            assertTrue(expected.extractAlpha().sameAs(TestSupport.draw(mask).extractAlpha()));
        }
    }

    @Test
    public void frameModeDragsTheFrameAndImageModeThePhotoDeselectingStickers() throws Exception {
        PipActivity pip = open();
        View frame = pip.findViewById(R.id.pip_frame_layout);
        View photo = pip.findViewById(R.id.img_main);
        StickerView sticker = addSmiley(pip, 0);
        // A newly added sticker is selected, which shows its border.
        assertTrue(sticker.getBorderVisbilty());
        TestSupport.drag(frame, 100, 100, 140, 130);
        assertTrue(frame.getTranslationX() > 0 && frame.getTranslationY() > 0);
        // In frame mode the drag moves only the frame and leaves the photo at translation 0.
        assertEquals(0, photo.getTranslationX(), 0);
        assertFalse(sticker.getBorderVisbilty());

        pip.findViewById(R.id.radio_image).performClick();
        sticker.setBorderVisibility(true);
        float frameX = frame.getTranslationX();
        // Dragging from (100, 100) to (60, 80) moves left and up, so both photo translations must
        // turn negative.
        TestSupport.drag(photo, 100, 100, 60, 80);
        assertTrue(photo.getTranslationX() < 0 && photo.getTranslationY() < 0);
        assertEquals(frameX, frame.getTranslationX(), 0);
        assertFalse(sticker.getBorderVisbilty());
    }

    @Test
    public void eachFilterShowsItsLookAndAppliesWhereTheRadiosSay() throws Exception {
        PipActivity pip = open();
        Bitmap photo = shown(pip, R.id.img_main);
        pip.findViewById(R.id.btn_effect).performClick();
        // Sized 26 so indices match positions; position 0 is skipped because it is the no-filter
        // item that later restores the photo.
        Bitmap[] looks = new Bitmap[26];
        for (int i = 1; i <= 25; i++) {
            looks[i] = ((BitmapDrawable) item(pip, i).getDrawable()).getBitmap();
            for (int j = 1; j < i; j++) {
                // Every pair of the 25 filter previews must differ.
                assertFalse(looks[i].sameAs(looks[j]));
            }
        }
        Bitmap background = shown(pip, R.id.img_bg);
        item(pip, 2).performClick();
        Bitmap front = shown(pip, R.id.img_main);
        assertFalse(front.sameAs(photo));
        // With no radio clicked the filter goes to the front photo only; assertSame shows the
        // background bitmap object is not even replaced.
        assertSame(background, shown(pip, R.id.img_bg));

        pip.findViewById(R.id.radio_background).performClick();
        item(pip, 3).performClick();
        assertSame(front, shown(pip, R.id.img_main));
        assertFalse(background.sameAs(shown(pip, R.id.img_bg)));

        pip.findViewById(R.id.radio_both).performClick();
        background = shown(pip, R.id.img_bg);
        item(pip, 4).performClick();
        assertFalse(front.sameAs(shown(pip, R.id.img_main)));
        assertFalse(background.sameAs(shown(pip, R.id.img_bg)));

        item(pip, 0).performClick();
        // The no-filter item puts back the very same photo bitmap, not a filtered copy.
        assertSame(photo, shown(pip, R.id.img_main));
    }

    @Test
    public void theBlurBarChangesTheBackground() throws Exception {
        PipActivity pip = open();
        // A filter on both layers, then none: the background is unfiltered again.
        pip.findViewById(R.id.btn_effect).performClick();
        pip.findViewById(R.id.radio_both).performClick();
        item(pip, 4).performClick();
        item(pip, 0).performClick();
        pip.findViewById(R.id.btn_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap before = shown(pip, R.id.img_bg);
        // Three pixels left of the middle lies in the red half, close enough to the blue boundary
        // that blur mixes blue in.
        int x = before.getWidth() / 2 - 3;
        assertTrue(Color.blue(before.getPixel(x, 5)) > 40);
        SeekBar bar = (SeekBar) pip.findViewById(R.id.seekbar);
        // A touch at x = 0 moves the bar to its minimum, so progress becomes 0.
        TestSupport.touch(bar, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2);
        TestSupport.touch(bar, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2);
        assertEquals(0, bar.getProgress());
        // With progress 0 the background is unblurred, so the pixel in the red half is pure red
        // again.
        assertEquals(Color.RED, shown(pip, R.id.img_bg).getPixel(x, 5));
    }

    @Test
    public void aSmileyAppearsAsAStickerAndCanBeDragged() throws Exception {
        PipActivity pip = open();
        StickerView sticker = addSmiley(pip, 5);
        assertEquals(1, ((ViewGroup) pip.findViewById(R.id.sticker_container)).getChildCount());
        // Names are 1-based: position 5 shows sm6.
        assertEquals(drawable(pip, "sm6"), resId(sticker.contentImage.getDrawable()));
        TestSupport.drag(sticker, 50, 50, 80, 90);
        assertTrue(sticker.getTranslationX() > 0 && sticker.getTranslationY() > 0);
    }

    @Test
    public void theAlphaBarChangesTheSelectedStickerOnly() throws Exception {
        PipActivity pip = open();
        StickerView first = addSmiley(pip, 0);
        StickerView second = addSmiley(pip, 1);
        assertFalse(first.getBorderVisbilty());
        ((SeekBar) pip.findViewById(R.id.seekBar2)).setProgress(51);
        assertEquals(0.2f, second.contentImage.getAlpha(), 0.001f);
        // The first smiley, deselected when the second was added, keeps full alpha.
        assertEquals(1f, first.contentImage.getAlpha(), 0);

        // A tap on the first smiley, then on a text, leaves the text alone selected.
        pip.findViewById(R.id.btn_text).performClick();
        typeText(pip, "Hi");
        // Index 2 because the two smileys were added before the text.
        TextStickerView text = (TextStickerView) ((ViewGroup) pip.findViewById(R.id.sticker_container)).getChildAt(2);
        TestSupport.touch(first, MotionEvent.ACTION_DOWN, 50, 50);
        TestSupport.touch(first, MotionEvent.ACTION_UP, 50, 50);
        assertTrue(first.getBorderVisbilty());
        TestSupport.touch(text, MotionEvent.ACTION_DOWN, 20, 20);
        TestSupport.touch(text, MotionEvent.ACTION_UP, 20, 20);
        assertTrue(text.getBorderVisbilty());
        assertFalse(first.getBorderVisbilty());
    }

    /**
     * Types the text in the TextActivity that the screen opened and returns its result there.
     */
    private static Intent typeText(PipActivity pip, String text) throws Exception {
        // The text screen is started for a result, so its intent is read from the pending
        // started-for-result list.
        Intent opened = shadowOf(pip).getNextStartedActivityForResult().intent;
        assertEquals(TextActivity.class.getName(), opened.getComponent().getClassName());
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, opened).setup().get();
        ((EditText) editor.findViewById(R.id.text_input)).setText(text);
        editor.findViewById(R.id.text_done).performClick();
        // The editor's result intent is handed back with RESULT_OK as the framework would on
        // finish.
        shadowOf(pip).receiveResult(opened, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Returns the opening intent so the caller can check what the editor was given.
        return opened;
    }

    @Test
    public void textIsAddedAndADoubleTapEditsIt() throws Exception {
        PipActivity pip = open();
        pip.findViewById(R.id.btn_text).performClick();
        typeText(pip, "Hello");
        ViewGroup stickers = (ViewGroup) pip.findViewById(R.id.sticker_container);
        TextStickerView text = (TextStickerView) stickers.getChildAt(0);
        assertEquals("Hello", text.getTextInfo().getText());

        // Pending messages run first so they don't fall between the taps below.
        shadowOf(Looper.getMainLooper()).idle();
        for (int tap = 0; tap < 2; tap++) {
            TestSupport.touch(text, MotionEvent.ACTION_DOWN, 20, 20);
            // Each down and up is followed by 50 ms of looper time, keeping the two taps close
            // enough to count as a double tap.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            TestSupport.touch(text, MotionEvent.ACTION_UP, 20, 20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        Intent edit = typeText(pip, "Bye");
        // The edit screen receives the current text under the extra "text".
        assertEquals("Hello", edit.getStringExtra("text"));
        // Editing changes the existing sticker in place instead of adding a second one.
        assertEquals(1, stickers.getChildCount());
        assertEquals("Bye", text.getTextInfo().getText());
    }

    @Test
    public void saveWritesAJpegThatTheSaveScreenShows() throws Exception {
        PipActivity pip = open();
        // The probe sits inside main_frame and notes the thread of its last draw, so it tells
        // where the saved picture was drawn.
        TestSupport.DrawnOn probe = new TestSupport.DrawnOn((ViewGroup) pip.findViewById(R.id.main_frame));
        pip.findViewById(R.id.btn_save).performClick();
        // The saved JPEG must be as wide as main_frame, so the whole frame is captured.
        assertEquals(pip.findViewById(R.id.main_frame).getWidth(), TestSupport.saved(pip).getWidth());
        // The capture of main_frame must have been drawn on the main looper thread.
        assertSame(Looper.getMainLooper().getThread(), probe.thread);
    }
}
