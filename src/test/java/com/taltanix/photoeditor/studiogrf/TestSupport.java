package com.taltanix.photoeditor.studiogrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shared steps of the screen tests: a photo picked from a gallery, touches, and waiting for the
 * app's worker threads.
 */
final class TestSupport {
    static final Uri PICKED = Uri.parse("content://test.gallery/images/1");

    /**
     * A gallery app's provider: it answers the picked Uri with the file's path in _data.
     */
    public static class GalleryProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A 240x160 photo: red on the left half, blue on the right, with a green square in the middle.
     */
    static File makePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(120, 0, 240, 160, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(100, 60, 140, 100, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Taps a mode button of the main screen, lets its bounce run out, answers the PICK chooser
     * with a photo as a gallery app would, and returns the intent of the screen the mode opened,
     * or null when it opened none.
     */
    static Intent pick(MainActivity main, int buttonId) throws Exception {
        return pick(main, buttonId, makePhoto().getPath());
    }

    /**
     * The same pick from a gallery that gives the path for the photo.
     */
    static Intent pick(MainActivity main, int buttonId, String path) throws Exception {
        GalleryProvider.path = path;
        Robolectric.setupContentProvider(GalleryProvider.class, "test.gallery");
        main.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, chooser.getAction());
        // The chooser's intent stays in the app's list of started activities; only what the pick
        // opens is to be seen.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICKED));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Starts the screen that the activity opened last, with the intent it was given.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = waitForStart(from);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The next intent the activity starts, waiting while worker threads and progress dialogs
     * finish first.
     */
    static Intent waitForStart(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 seconds.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Sends a touch event at view coordinates (x, y) straight to the view.
     */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /**
     * A one-finger drag from (x1, y1) to (x2, y2) in view coordinates.
     */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    /**
     * The bitmap that an ImageView shows.
     */
    static Bitmap shown(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /**
     * Opens the save screen that the activity started, checks that the file it names is a JPEG in
     * the folder named app_name on external storage and that the screen shows it, and returns it.
     */
    static Bitmap saved(Activity from) throws Exception {
        SaveActivity save = next(from);
        File file = new File(save.getIntent().getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), from.getString(R.string.app_name)), file.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(shown(save.findViewById(R.id.save_image)).sameAs(jpeg));
        return jpeg;
    }

    /**
     * A view put into a layout that notes the thread that last drew it, so a capture of the
     * layout tells where it ran.
     */
    static class DrawnOn extends View {
        Thread thread;

        DrawnOn(ViewGroup layout) {
            super(layout.getContext());
            layout.addView(this, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            thread = Thread.currentThread();
        }
    }

    /**
     * What the view shows, drawn into a bitmap of its size.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
