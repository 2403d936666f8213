/*
 * Robolectric tests of the blur mode, from picking a photo through to saving. Each test builds
 * MainActivity, takes the intent TestSupport.pick returns for the blur entry and starts
 * CropActivity1 with it. blurScreen then presses done and waits for the footer to be visible
 * before the next screen is used. Most checks read the alpha of the overlay's shown bitmap: near 0
 * inside the sharp circle and near 255 outside it. The static CropActivity1.croppedBitmap is
 * compared against the thumbnails.
 */
package com.taltanix.photoeditor.studiogrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.taltanix.photoeditor.studiogrf.pip.AdjustEffectsActivityCenter;
import com.taltanix.photoeditor.studiogrf.pip.CropActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BlurModeTest {

    /**
     * Kept in the same order as img1 to img5 in the thumbnail check, so index i pairs each blur
     * button with its thumbnail.
     */
    private static final int[] BUTTONS = {R.id.imag_blur_simple, R.id.imag_blur_line, R.id.imag_blur_glassrine,
            R.id.imag_blur_box, R.id.imag_blur_pixl};

    /**
     * Each call builds a fresh MainActivity and crop screen, so no test depends on a screen left
     * over from another.
     */
    private CropActivity1 crop() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = TestSupport.pick(main, R.id.blur);
        return Robolectric.buildActivity(CropActivity1.class, intent).setup().get();
    }

    /**
     * The blur screen after the crop's done, once its layers are rendered.
     */
    private AdjustEffectsActivityCenter blurScreen() throws Exception {
        CropActivity1 crop = crop();
        crop.findViewById(R.id.crop_done).performClick();
        final AdjustEffectsActivityCenter blur = TestSupport.next(crop);
        // The footer becoming visible is the test's signal that the blur screen has finished its
        // first render.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return blur.findViewById(R.id.footer).getVisibility() == View.VISIBLE;
            }
        });
        return blur;
    }

    /**
     * x and y are pixel coordinates in the overlay's shown bitmap, not in screen space.
     */
    private static int alpha(AdjustEffectsActivityCenter blur, int x, int y) {
        return Color.alpha(TestSupport.shown(blur.findViewById(R.id.overlay_image)).getPixel(x, y));
    }

    @Test
    public void cropShowsThePhotoAndDoneOpensTheBlurScreen() throws Exception {
        CropActivity1 crop = crop();
        View view = crop.findViewById(R.id.crop_image);
        Bitmap shown = TestSupport.draw(view);
        // The test photo's centre is expected to show as pure green in the crop view.
        assertEquals(Color.GREEN, shown.getPixel(view.getWidth() / 2, view.getHeight() / 2));
        crop.findViewById(R.id.crop_done).performClick();
        // With no crop handle moved, the crop is expected to come out 240 by 160.
        assertEquals(240, CropActivity1.croppedBitmap.getWidth());
        assertEquals(160, CropActivity1.croppedBitmap.getHeight());
        assertEquals(AdjustEffectsActivityCenter.class.getName(), TestSupport.waitForStart(crop).getComponent().getClassName());
    }

    @Test
    public void eachBlurButtonShowsItsEffectOutsideASharpCircle() throws Exception {
        AdjustEffectsActivityCenter blur = blurScreen();
        Bitmap[] overlays = new Bitmap[5];
        Bitmap[] thumbnails = new Bitmap[5];
        // For each of the five buttons: the centre must be nearly transparent, a point 5 px in
        // from the bottom-left corner nearly opaque, and the thumbnail unlike the plain crop. The
        // inner loop then compares the overlay and thumbnail with every earlier button's, covering
        // all 10 pairs by the fifth button.
        for (int i = 0; i < 5; i++) {
            blur.findViewById(BUTTONS[i]).performClick();
            overlays[i] = TestSupport.shown(blur.findViewById(R.id.overlay_image));
            thumbnails[i] = TestSupport.shown(blur.findViewById(new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5}[i]));
            int width = overlays[i].getWidth();
            int height = overlays[i].getHeight();
            // Before any tap the sharp circle sits at the overlay's centre.
            assertTrue(alpha(blur, width / 2, height / 2) < 10);
            assertTrue(alpha(blur, 5, height - 5) > 245);
            assertFalse(thumbnails[i].sameAs(CropActivity1.croppedBitmap));
            for (int j = 0; j < i; j++) {
                assertFalse(overlays[i].sameAs(overlays[j]));
                assertFalse(thumbnails[i].sameAs(thumbnails[j]));
            }
        }
    }

    @Test
    public void aTapMovesTheCircleAndItsOutline() throws Exception {
        AdjustEffectsActivityCenter blur = blurScreen();
        blur.findViewById(R.id.imag_blur_simple).performClick();
        View overlay = blur.findViewById(R.id.overlay_image);
        int centerX = overlay.getWidth() / 2;
        int centerY = overlay.getHeight() / 2;
        // A down and an up at the same point make a tap at (60, 60) in the overlay's coordinates.
        TestSupport.touch(overlay, MotionEvent.ACTION_DOWN, 60, 60);
        TestSupport.touch(overlay, MotionEvent.ACTION_UP, 60, 60);
        // 300 ms of main-looper time lets a grow animation of that length, like
        // DrawerCircleView's, end at its full radius.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(alpha(blur, 60, 60) < 10);
        // After the tap, a point 100 px right of the old centre lies outside the moved circle and
        // is covered again.
        assertTrue(alpha(blur, centerX + 100, centerY) > 245);
        SeekBar size = (SeekBar) blur.findViewById(R.id.seekbar);
        Bitmap outline = TestSupport.draw(blur.findViewById(R.id.drawView));
        // The white stroke lies size.getProgress() pixels right of the tap, so the seekbar's
        // progress is the outline's radius. The tap point itself stays fully transparent.
        assertEquals(Color.WHITE, outline.getPixel(60 + size.getProgress(), 60));
        assertEquals(0, outline.getPixel(60, 60));

        // A tap re-renders the line blur around it: just left of the red and blue edge, below a
        // tap left of that edge, the photo is streaked toward the red side only.
        blur.findViewById(R.id.imag_blur_line).performClick();
        // The old bitmap is kept so that the wait below can spot a new render by reference.
        Bitmap before = TestSupport.shown(overlay);
        TestSupport.touch(overlay, MotionEvent.ACTION_DOWN, 150, 40);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.shown(overlay) != before;
            }
        });
        assertEquals(Color.RED, TestSupport.shown(overlay).getPixel(157, 200));
    }

    @Test
    public void theBarsChangeTheRadiusAndTheAlpha() throws Exception {
        AdjustEffectsActivityCenter blur = blurScreen();
        View overlay = blur.findViewById(R.id.overlay_image);
        // A point 50 px right of the centre: the largest size puts it inside the circle, and
        // progress 10 leaves it outside.
        int x = overlay.getWidth() / 2 + 50;
        int y = overlay.getHeight() / 2;
        SeekBar size = (SeekBar) blur.findViewById(R.id.seekbar);
        size.setProgress(size.getMax());
        assertTrue(alpha(blur, x, y) < 20);
        size.setProgress(10);
        assertTrue(alpha(blur, x, y) > 245);
        ((SeekBar) blur.findViewById(R.id.overlay_transparency)).setProgress(50);
        assertEquals(51, ((ImageView) overlay).getImageAlpha());
    }

    @Test
    public void doneSavesAJpegThatTheSaveScreenShows() throws Exception {
        AdjustEffectsActivityCenter blur = blurScreen();
        // The probe is attached before done is pressed, so it sees the drawing that saving causes.
        TestSupport.DrawnOn probe = new TestSupport.DrawnOn((ViewGroup) blur.findViewById(R.id.complete_image));
        blur.findViewById(R.id.done).performClick();
        // The saved JPEG is expected to be as wide as the complete_image view.
        assertEquals(blur.findViewById(R.id.complete_image).getWidth(), TestSupport.saved(blur).getWidth());
        // complete_image must have been drawn on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), probe.thread);
    }
}
