/*
 * Stand-in for androidx.core's ActivityCompat. The served AAR cannot be compiled here (see
 * AppCompatActivity); the platform call it wraps is enough on the API levels this app runs on.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /** Asks the user for the permissions; the answer comes to onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
