/*
 * Drives MaskPaintView on the erase screen built by PhotomixerTest.afterCrop, switching modes with
 * setMODE and reading results from getFinalBitmap. In magic-wand mode the fill runs behind a
 * progress dialog, so tap waits for the view to clear that dialog. The line and brush strokes here
 * are checked right after their touches. The test names show what each mode does: 1 erases, 2 is
 * the magic wand, 3 draws lines and 4 restores.
 */
package com.taltanix.photoeditor.studiogrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * MaskPaintView's public modes, set through setMODE on the erase screen's view.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskPaintViewTest {

    /** Taps the view in magic-wand mode and waits for the fill's progress dialog to close. */
    private static void tap(final MaskPaintView view, int x, int y) throws Exception {
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(view, MotionEvent.ACTION_UP, x, y);
        // A dialog right after the UP shows that the fill has started; waitUntil then polls until
        // the view sets the dialog back to null.
        assertNotNull(view.progressDialog);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.progressDialog == null;
            }
        });
    }

    /** Every pixel of the photo in one of the colours is cleared, and every other pixel kept. */
    private static void assertCleared(Bitmap photo, Bitmap result, int... colors) {
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int pixel = photo.getPixel(x, y);
                boolean cleared = false;
                for (int color : colors) {
                    cleared |= pixel == color;
                }
                // The message names the pixel's x,y. Cleared pixels must be exactly 0, which is
                // transparent black, and every other pixel must be unchanged.
                assertEquals(x + "," + y, cleared ? 0 : pixel, result.getPixel(x, y));
            }
        }
    }

    @Test
    public void magicWandClearsTheTappedRegionWhereItLies() throws Exception {
        MaskPaintView view = PhotomixerTest.afterCrop().editorView;
        // Its coordinates are used both for the taps and for comparing against the view's result.
        Bitmap photo = After_Crop.croppedBitmap;
        view.setMODE(2);
        // A one-element array lets the anonymous listener record the thread it was called on.
        final Thread[] told = new Thread[1];
        view.setUndoRedoListener(new MaskPaintView.UndoRedoListener() {
            @Override
            public void onUndoStateChanged(boolean enabled, int remainingSteps) {
                told[0] = Thread.currentThread();
            }

            @Override
            public void onRedoStateChanged(boolean enabled, int remainingSteps) {
            }
        });
        // The green square, inside the photo, then the red half, from the first row to the last.
        tap(view, photo.getWidth() / 2, photo.getHeight() / 2);
        assertCleared(photo, view.getFinalBitmap(), Color.GREEN);
        // The undo listener must be told on the main thread, even though the fill ran behind a
        // dialog.
        assertSame(Looper.getMainLooper().getThread(), told[0]);
        // (10, height - 5) lies in the red half near the bottom, so the red region joins the green
        // in the set of cleared colours.
        tap(view, 10, photo.getHeight() - 5);
        assertCleared(photo, view.getFinalBitmap(), Color.GREEN, Color.RED);
    }

    @Test
    public void lineModeDrawsTheDashedLineAndCutsOutWhatItCloses() throws Exception {
        MaskPaintView view = PhotomixerTest.afterCrop().editorView;
        Bitmap photo = view.getFinalBitmap();
        view.setMODE(3);
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, 180, 20);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, 300, 20);
        // The view is drawn before any UP, to see the dashed guide line drawn while the finger
        // moves.
        Bitmap screen = TestSupport.draw(view);
        boolean red = false;
        // Dashes leave gaps, so any one strongly red, weakly blue pixel on row 20 between x 180
        // and 259 is enough.
        for (int x = 180; x < 260; x++) {
            red |= Color.red(screen.getPixel(x, 20)) > 200 && Color.blue(screen.getPixel(x, 20)) < 100;
        }
        assertTrue(red);
        // Lifting at (180, 100) closes the rectangle back to (180, 20); undo brings it back.
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, 300, 100);
        TestSupport.touch(view, MotionEvent.ACTION_UP, 180, 100);
        // (240, 60) lies inside the closed shape spanning x 180 to 300 and y 20 to 100, so it is
        // cleared; (100, 60) lies outside and keeps the photo's pixel.
        assertEquals(0, view.getFinalBitmap().getPixel(240, 60));
        assertEquals(photo.getPixel(100, 60), view.getFinalBitmap().getPixel(100, 60));
        view.undo();
        assertEquals(photo.getPixel(240, 60), view.getFinalBitmap().getPixel(240, 60));
    }

    @Test
    public void restoreBringsErasedPixelsBackAndEraseClearsAgain() throws Exception {
        MaskPaintView view = PhotomixerTest.afterCrop().editorView;
        // The first stroke erases row 50 in the default mode. The restore stroke over the same row
        // must bring the red back to within near's tolerance.
        PhotomixerTest.stroke(view, 40, 120, 50);
        view.setMODE(4);
        PhotomixerTest.stroke(view, 40, 120, 50);
        assertTrue(PhotomixerTest.near(Color.RED, view.getFinalBitmap().getPixel(80, 50)));
        // Erasing elsewhere leaves the restored stroke restored.
        view.setMODE(1);
        PhotomixerTest.stroke(view, 40, 120, 150);
        // The new erase at row 150 must take effect without undoing the restore at row 50.
        assertTrue(PhotomixerTest.erased(view.getFinalBitmap().getPixel(80, 150)));
        assertTrue(PhotomixerTest.near(Color.RED, view.getFinalBitmap().getPixel(80, 50)));
    }
}
