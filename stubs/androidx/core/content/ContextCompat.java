/*
 * Stand-in for androidx.core's ContextCompat. The served AAR cannot be compiled here (see
 * AppCompatActivity); the platform call it wraps is enough on the API levels this app runs on.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
