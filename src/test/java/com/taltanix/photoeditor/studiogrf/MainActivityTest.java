/*
 * Tests of the start screen: the mode buttons, the permission request, the privacy link, the rate
 * dialog shown on back, and how a gallery pick is copied and routed to each mode. start builds a
 * fresh MainActivity through the full lifecycle. Each pick goes through TestSupport.pick, which
 * returns the intent the screen opened, or null when it opened nothing. The tests then read
 * MainActivity.imageUri and PhotoEditor.originalBitmap, static fields the pick leaves set.
 */
package com.taltanix.photoeditor.studiogrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.taltanix.photoeditor.studiogrf.msl.editormodule.PhotoEditor;
import com.taltanix.photoeditor.studiogrf.pip.CropActivity1;
import com.taltanix.photoeditor.studiogrf.pip.ppe.PipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsModesAndHidesTheEmptyBanner() {
        MainActivity main = start();
        for (int id : new int[]{R.id.photomixer, R.id.blur, R.id.pip, R.id.edit, R.id.imageButton}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, main.findViewById(R.id.nativead).getVisibility());
        // The last permission request must include the camera permission.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("android.permission.CAMERA"));
    }

    @Test
    public void privacyButtonOpensThePolicyOrToastsWithoutABrowser() {
        MainActivity main = start();
        main.findViewById(R.id.imageButton).performClick();
        // With a browser able to handle it, the first click starts an ACTION_VIEW intent for the
        // policy page.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://privacy.example/policy.html"), view.getData());

        // checkActivities(true) makes starting an intent that no activity handles throw. This is
        // the no-browser case, which the screen must report with a toast.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.imageButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are not connected"));
    }

    @Test
    public void backAsksToRateAndBothAnswersFinish() {
        MainActivity main = start();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us:", shadowOf(dialog).getTitle().toString());
        // The positive answer opens this package's store page and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(main.isFinishing());

        // A second screen is built because the first one is already finishing; the negative answer
        // only has to finish it.
        MainActivity other = start();
        other.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aPickIsCopiedAndRoutedByMode() throws Exception {
        // Every copy is expected in a folder under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera Makeup");
        byte[] photo = null;
        // Each row pairs a mode button with the activity that a pick in that mode must open.
        Object[][] modes = {{R.id.photomixer, Crop_Activity.class}, {R.id.blur, CropActivity1.class},
                {R.id.pip, PipActivity.class}, {R.id.edit, PhotoEditor.class}};
        for (Object[] mode : modes) {
            MainActivity main = start();
            Intent opened = TestSupport.pick(main, (Integer) mode[0]);
            assertEquals(((Class<?>) mode[1]).getName(), opened.getComponent().getClassName());
            // The picked source is read once, and every mode's copy must equal it byte for byte.
            if (photo == null) {
                photo = Files.readAllBytes(new File(TestSupport.GalleryProvider.path).toPath());
            }
            // imageUri points at the copy made by this loop's pick.
            File copy = new File(MainActivity.imageUri.getPath());
            assertEquals(folder, copy.getParentFile());
            assertTrue(Arrays.equals(photo, Files.readAllBytes(copy.toPath())));
        }
        // The last mode in the table, edit, must leave the decoded photo in
        // PhotoEditor.originalBitmap.
        assertNotNull(PhotoEditor.originalBitmap);
    }

    @Test
    public void aPickThatCannotBeCopiedIsRefusedByCropModeAndClosesPip() throws Exception {
        // A gallery that gives no path: PIP gets the content Uri, which this gallery cannot open.
        Intent opened = TestSupport.pick(start(), R.id.pip, null);
        // With no path the content Uri is passed on unchanged. PipActivity finishing at once is
        // how it refuses that Uri.
        assertEquals(TestSupport.PICKED, opened.getData());
        assertTrue(Robolectric.buildActivity(PipActivity.class, opened).setup().get().isFinishing());

        // A path with no file: crop mode, which reads a file, opens nothing and says so.
        MainActivity main = start();
        // A null intent means the crop mode opened nothing, and the toast carries the error
        // string.
        assertNull(TestSupport.pick(main, R.id.photomixer, "/missing.png"));
        assertEquals(main.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
    }
}
