/*
 * Tests of the editor module. Crop and contrast screens opened from the editor feed their results
 * back to the decoration screen's preview; the compare button shows the unedited photo only while
 * held; edit mode from the main screen saves its result; and each crop ratio gives its shape. The
 * screens share pictures through the statics PhotoEditor.currentBitmap and originalBitmap, not
 * through intents. open builds each child screen from the intent the parent started. cropSquare
 * pauses the editor before the crop screen and resumes it after done, as the system does around a
 * child screen.
 */
package com.taltanix.photoeditor.studiogrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.taltanix.photoeditor.studiogrf.msl.editormodule.CBSSActivity;
import com.taltanix.photoeditor.studiogrf.msl.editormodule.CropActivity;
import com.taltanix.photoeditor.studiogrf.msl.editormodule.PhotoEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    /**
     * Returns the bitmap that the view with this id currently shows.
     */
    private static Bitmap shown(Activity activity, int id) {
        return TestSupport.shown(activity.findViewById(id));
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded start, and the class is checked before the
        // screen is built from that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the new screen posted during setup before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Opens the crop screen from the editor, chooses 1:1 and done, and brings the editor back.
     */
    private static void cropSquare(ActivityController<PhotoEditor> editor) {
        editor.get().findViewById(R.id.editor_crop).performClick();
        // The editor is paused before the child opens and resumed after done, so its resume runs
        // once the crop has replaced the shared bitmap.
        editor.pause();
        CropActivity crop = open(editor.get(), CropActivity.class);
        crop.findViewById(R.id.square).performClick();
        crop.findViewById(R.id.done).performClick();
        editor.resume();
    }

    @Test
    public void anEditorCropAndContrastComeBackIntoThePreview() {
        // A 240x160 photo whose left half is grey 96 and whose right half is grey 160, so a rise
        // in contrast shows as the halves moving apart.
        Bitmap photo = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(96, 96, 96));
        Paint light = new Paint();
        light.setColor(Color.rgb(160, 160, 160));
        new Canvas(photo).drawRect(120, 0, 240, 160, light);
        Effect_Overlay.editedBitmap = photo;
        Extra_Modifications extra = Robolectric.buildActivity(Extra_Modifications.class).setup().get();
        extra.findViewById(R.id.extra_modification_editor).performClick();
        ShadowActivity.IntentForResult started = shadowOf(extra).getNextStartedActivityForResult();
        // The decoration screen is expected to start the editor with the extra id set to "1".
        assertEquals("1", started.intent.getStringExtra("id"));
        ActivityController<PhotoEditor> editor = Robolectric.buildActivity(PhotoEditor.class, started.intent).setup();

        cropSquare(editor);
        // A 1:1 crop of a 160-high photo is 160 wide.
        assertEquals(160, shown(editor.get(), R.id.editor_image).getWidth());
        editor.get().findViewById(R.id.editor_adjust).performClick();
        editor.pause();
        CBSSActivity adjust = open(editor.get(), CBSSActivity.class);
        View contrast = adjust.findViewById(R.id.coseek);
        // Dragging the contrast bar from its middle to near its end raises contrast.
        TestSupport.drag(contrast, contrast.getWidth() / 2f, 5, contrast.getWidth() - 5, 5);
        adjust.findViewById(R.id.done).performClick();
        editor.resume();
        editor.get().findViewById(R.id.editor_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());

        // The result carries no data, because the picture comes back through the shared statics.
        shadowOf(extra).receiveResult(started.intent, Activity.RESULT_OK, null);
        Bitmap preview = shown(extra, R.id.extra_modification_image);
        assertEquals(160, preview.getWidth());
        assertEquals(160, preview.getHeight());
        // x 20 falls in the darker half and x 140 in the lighter half of the square preview. Each
        // must move more than 15 away from its original grey, 96 down and 160 up.
        assertTrue(Color.red(preview.getPixel(20, 80)) < 96 - 15);
        assertTrue(Color.red(preview.getPixel(140, 80)) > 160 + 15);
    }

    @Test
    public void compareShowsTheUneditedPhotoOnlyWhileHeld() throws Exception {
        PhotoEditor.currentBitmap = BitmapFactory.decodeFile(TestSupport.makePhoto().getPath());
        CBSSActivity adjust = Robolectric.buildActivity(CBSSActivity.class).setup().get();
        View compare = adjust.findViewById(R.id.compare);
        // While the button is held, image1 is shown with the unedited currentBitmap; after the UP
        // it is no longer visible.
        TestSupport.touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, adjust.findViewById(R.id.image1).getVisibility());
        assertTrue(shown(adjust, R.id.image1).sameAs(PhotoEditor.currentBitmap));
        TestSupport.touch(compare, MotionEvent.ACTION_UP, 5, 5);
        assertNotEquals(View.VISIBLE, adjust.findViewById(R.id.image1).getVisibility());
    }

    @Test
    public void theMainScreensEditModeSavesTheEditedPhotoAndShowsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A pick in edit mode, whose intent starts the editor directly.
        Intent intent = TestSupport.pick(main, R.id.edit);
        ActivityController<PhotoEditor> editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup();
        cropSquare(editor);
        editor.get().findViewById(R.id.editor_done).performClick();

        // The saved picture is the 160x160 square cut from the 240x160 photo.
        Bitmap saved = TestSupport.saved(editor.get());
        assertEquals(160, saved.getWidth());
        assertEquals(160, saved.getHeight());
    }

    @Test
    public void eachCropRatioGivesItsShape() throws Exception {
        PhotoEditor.originalBitmap = BitmapFactory.decodeFile(TestSupport.makePhoto().getPath());
        // ids and ratios are in matching order. cutom is expected to keep the photo's own ratio of
        // 240/160.
        int[] ids = {R.id.cutom, R.id.square, R.id.ratio1, R.id.ratio2, R.id.ratio3, R.id.ratio4, R.id.ratio5,
                R.id.ratio6, R.id.ratio7, R.id.ratio8, R.id.ratio9, R.id.ratio10, R.id.ratio11, R.id.ratio12,
                R.id.ratio13, R.id.ratio14, R.id.ratio15};
        float[] ratios = {240 / 160f, 1, 1 / 2f, 2, 2 / 3f, 3 / 2f, 3 / 4f, 3 / 5f, 4 / 3f, 4 / 5f, 4 / 7f,
                5 / 3f, 5 / 4f, 5 / 6f, 5 / 7f, 9 / 16f, 16 / 9f};
        for (int i = 0; i < ids.length; i++) {
            // Reset on each pass, because done replaces currentBitmap with the crop.
            PhotoEditor.currentBitmap = PhotoEditor.originalBitmap;
            CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            crop.findViewById(ids[i]).performClick();
            crop.findViewById(R.id.done).performClick();
            Bitmap cropped = PhotoEditor.currentBitmap;
            // The 0.02 tolerance absorbs rounding to whole pixels; for example, 5/7 at full height
            // 160 gives width 114, which is 0.7125 against 0.714.
            assertEquals(ratios[i], (float) cropped.getWidth() / cropped.getHeight(), 0.02f);
            // The crop must be as large as fits, using the full width or the full height of the
            // 240x160 photo.
            assertTrue(cropped.getWidth() == 240 || cropped.getHeight() == 160);
        }
    }
}
