/*
 * Robolectric tests of the Extra_Modifications decoration screen, driven through its real views.
 * Touches are sent through the window, as a finger would send them. Before each test, start puts
 * the photo in the static Effect_Overlay.editedBitmap and builds a fresh activity; overlay is the
 * container the tests read stickers and text from. The helpers turn view-relative points into
 * screen points and idle the main looper after each gesture, so posted work has run before any
 * check. answerText plays the TextActivity round trip by hand and delivers its result back through
 * the shadow.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExtraModificationsTest {

    private Extra_Modifications extra;
    private ViewGroup overlay;

    /**
     * Starts the screen as Effect_Overlay's done does: with the trimmed photo in editedBitmap.
     */
    @Before
    public void start() throws Exception {
        // The photo is set first because setup runs the whole lifecycle, so the screen reads the
        // static while it is being built.
        Effect_Overlay.editedBitmap = BitmapFactory.decodeFile(TestSupport.makePhoto().getPath());
        extra = Robolectric.buildActivity(Extra_Modifications.class).setup().get();
        overlay = (ViewGroup) extra.findViewById(R.id.extra_modifications_sticker_container);
        // Runs anything the screen posted during start-up before a test touches it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a touch at (x, y) of the view through the window, as a finger does: the raw
     * coordinates are the screen's.
     */
    private static boolean touch(View view, int action, float x, float y) {
        // getLocationOnScreen gives the view's offset, and adding it turns a view-relative point
        // into a screen point; a view at (0, 100) touched at (12, 12) gets an event at (12, 112).
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Dispatching at the root view lets the window's own hit-testing pick the target, so
        // overlapping views and handles are resolved as on a device.
        return TestSupport.touch(view.getRootView(), action, at[0] + x, at[1] + y);
    }

    /**
     * A DOWN and an UP at the same point, then an idle, so click or double-tap work posted to the
     * looper has run before the caller checks anything.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both ends get the same screen offset as in touch; the moves between them are left to
     * TestSupport.drag.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        TestSupport.drag(view.getRootView(), at[0] + x, at[1] + y, at[0] + x + dx, at[1] + y + dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the sticker panel, clicks the thumbnail at that index in the current tab, and returns
     * the overlay's last child, relying on a new sticker being appended at the end.
     */
    private StickerView addSticker(int thumbnail) {
        extra.findViewById(R.id.extra_modification_sticker).performClick();
        ((ViewGroup) extra.findViewById(R.id.extra_modification_hori_linear)).getChildAt(thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (StickerView) overlay.getChildAt(overlay.getChildCount() - 1);
    }

    @Test
    public void eachTabShowsItsOwnStickers() {
        extra.findViewById(R.id.extra_modification_sticker).performClick();
        // The tab views sit two levels below the tab layout, and the loop clicks those views.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) extra.findViewById(R.id.extra_modification_tab_layout)).getChildAt(0)).getChildAt(0);
        ViewGroup thumbnails = (ViewGroup) extra.findViewById(R.id.extra_modification_hori_linear);
        // counts[i] is the number of thumbnails expected once tab i is shown, in tab order.
        int[] counts = {17, 18, 22, 39, 29, 13};
        for (int i = 0; i < counts.length; i++) {
            tabs.getChildAt(i).performClick();
            assertEquals(counts[i], thumbnails.getChildCount());
            for (int j = 0; j < counts[i]; j++) {
                // Each thumbnail must have an image loaded, not merely exist.
                assertNotNull(((ImageView) thumbnails.getChildAt(j)).getDrawable());
            }
        }
    }

    @Test
    public void aTappedThumbnailAddsItsStickerOnTheImage() {
        StickerView sticker = addSticker(2);
        assertEquals(1, overlay.getChildCount());
        // Thumbnail 2 of the first tab is expected to be the drawable named monster_3.
        int monster3 = extra.getResources().getIdentifier("monster_3", "drawable", extra.getPackageName());
        assertEquals(monster3, sticker.getComponentInfo().getHeight()); // the drawable id slot
        assertNotNull(sticker.contentImage.getDrawable());
    }

    @Test
    public void aStickerIsDraggedFromItsPictureButNotFromItsClearCorner() {
        StickerView sticker = addSticker(0);
        float x = sticker.getX(), y = sticker.getY();
        // A drag that starts 12 px in, in the corner the test name calls clear, must neither move
        // the sticker nor show its border.
        drag(sticker, 12, 12, 30, 20);
        assertEquals(x, sticker.getX(), 0.5f);
        assertFalse(sticker.getBorderVisbilty());

        // Starting at (70, 30), on the picture, the sticker moves by exactly the drag of (30, 20),
        // to within half a pixel, and becomes selected with its border shown.
        drag(sticker, 70, 30, 30, 20);
        assertEquals(x + 30, sticker.getX(), 0.5f);
        assertEquals(y + 20, sticker.getY(), 0.5f);
        assertTrue(sticker.getBorderVisbilty());
    }

    @Test
    public void handlesFlipResizeAndRemoveTheSticker() {
        StickerView sticker = addSticker(0);
        // The centre tap selects the sticker so its handles respond; the tap at (22, 22) then hits
        // the flip handle, which mirrors the picture to rotationY -180.
        tap(sticker, 70, 70);
        tap(sticker, 22, 22);
        assertEquals(-180f, sticker.contentImage.getRotationY(), 0f);

        // A drag of (40, 20) that starts near the bottom-right corner resizes the sticker, and the
        // test expects 180 by 160 afterwards.
        drag(sticker, 118, 118, 40, 20);
        assertEquals(180, sticker.getWidth());
        assertEquals(160, sticker.getHeight());

        // (158, 22) is near the top-right corner of the sticker, now 180 wide. Advancing the clock
        // 300 ms lets any delayed removal finish before the overlay is counted.
        tap(sticker, 158, 22);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void theVerticalBarSetsTheAlphaOfTheSelectedStickerOnly() {
        StickerView first = addSticker(0);
        StickerView second = addSticker(1);
        // Only the second sticker is selected when the bar moves. Progress 51 is expected to give
        // alpha 0.2, that is 51/255.
        tap(second, 70, 70);
        ((SeekBar) extra.findViewById(R.id.seekBar2)).setProgress(51);
        assertEquals(0.2f, second.contentImage.getAlpha(), 0.001f);
        // The unselected sticker keeps full alpha, so the bar acts on the selected sticker only.
        assertEquals(1f, first.contentImage.getAlpha(), 0f);
    }

    /**
     * Drives the real TextActivity with the intent that the screen started: types the text,
     * taps a colour swatch (-1 leaves the colour) and done, and feeds its result back.
     */
    private void answerText(String text, int swatch) {
        // getNextStartedActivityForResult consumes the recorded start, so each call of answerText
        // answers the next request.
        ShadowActivity.IntentForResult started = shadowOf(extra).getNextStartedActivityForResult();
        // Building TextActivity with the very intent the screen sent hands it the same extras,
        // such as the text and colour to edit.
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.text_input)).setText(text);
        if (swatch >= 0) {
            ((ViewGroup) editor.findViewById(R.id.text_colors)).getChildAt(swatch).performClick();
        }
        editor.findViewById(R.id.text_done).performClick();
        // receiveResult delivers the editor's result code and data to the screen, as if the editor
        // had finished for real.
        shadowOf(extra).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts exact matches over every pixel, so anti-aliased edge pixels of another shade are not
     * counted.
     */
    private static int countColor(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void typedTextAppearsInItsColourAndADoubleTapEditsIt() {
        extra.findViewById(R.id.extra_modification_text).performClick();
        // Swatch 3 is expected to be yellow, as the later colour checks show.
        answerText("Hello", 3);
        TextStickerView text = (TextStickerView) overlay.getChildAt(0);
        assertEquals("Hello", text.getTextInfo().getText());
        // More than 50 exactly yellow pixels in the drawn image layout show that the text was
        // rendered in the chosen colour.
        assertTrue(countColor(TestSupport.draw(extra.findViewById(R.id.extra_modification_image_layout)), Color.YELLOW) > 50);

        tap(text, 100, 100);
        // Two taps 100 ms apart form a double tap, which must reopen the text editor.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tap(text, 100, 100);
        // peek leaves the recorded start in place, so answerText can still take it.
        Intent again = shadowOf(extra).peekNextStartedActivityForResult().intent;
        assertEquals("Hello", again.getStringExtra("text"));
        assertEquals(Color.YELLOW, again.getIntExtra("tColor", 0));
        // With -1 no swatch is clicked. A single child afterwards means the edit replaced the text
        // sticker instead of adding a second one.
        answerText("Bye", -1);
        assertEquals(1, overlay.getChildCount());
        assertEquals("Bye", ((TextStickerView) overlay.getChildAt(0)).getTextInfo().getText());
        assertEquals(Color.YELLOW, ((TextStickerView) overlay.getChildAt(0)).getTextInfo().getTextColor());
    }

    @Test
    public void backInTheTextEditorCancelsAndAddsNothing() {
        extra.findViewById(R.id.extra_modification_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(extra).getNextStartedActivityForResult();
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        // Back in the editor must set RESULT_CANCELED. That result is then delivered with no data,
        // and the overlay must stay empty.
        editor.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        shadowOf(extra).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void doneSavesTheDecoratedPhotoAsAJpegThatSaveActivityShows() throws Exception {
        addSticker(0);
        // The probe records the thread that draws the image layout, so the check can require the
        // main thread.
        TestSupport.DrawnOn probe = new TestSupport.DrawnOn((ViewGroup) extra.findViewById(R.id.extra_modification_image_layout));
        extra.findViewById(R.id.extra_modification_done).performClick();
        // TestSupport.saved decodes the image that the done click saved.
        Bitmap jpeg = TestSupport.saved(extra);
        assertSame(Looper.getMainLooper().getThread(), probe.thread);
        // The saved JPEG keeps the photo's 240-pixel width.
        assertEquals(240, jpeg.getWidth());
        // (110, 80) lies under the sticker. Red and green are checked against a margin rather than
        // an exact colour, because JPEG compression shifts colours.
        int sticker = jpeg.getPixel(110, 80);
        assertTrue(Color.red(sticker) > 150 && Color.green(sticker) > 150);
    }
}
