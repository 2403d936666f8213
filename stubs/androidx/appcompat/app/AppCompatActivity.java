/*
 * Stand-in for androidx.appcompat's AppCompatActivity. The served AAR pulls a tree of further
 * AARs and themes that Maven does not put on a class path and Debian's aapt cannot compile, so
 * the activity here is the plain platform Activity that MainActivity needs.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
