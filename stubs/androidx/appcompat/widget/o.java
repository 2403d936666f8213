/*
 * Stand-in for androidx.appcompat's image view, under the short name o that MaskPaintView extends.
 * The served AAR cannot be compiled here (see AppCompatActivity), so o is a plain ImageView.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class o extends ImageView {

    public o(Context context) {
        super(context);
    }

    public o(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
