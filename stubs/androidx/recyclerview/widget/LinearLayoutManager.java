/*
 * Stand-in for androidx.recyclerview's LinearLayoutManager (see RecyclerView): it lays the items
 * out in one line, across or down.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    private int orientation = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    void arrange(LinearLayout row) {
        row.setOrientation(orientation);
    }
}
