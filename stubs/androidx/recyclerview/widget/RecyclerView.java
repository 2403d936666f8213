/*
 * Stand-in for androidx.recyclerview's RecyclerView. The served AAR pulls further AARs that Maven
 * does not put on a class path. This one shows the adapter's items in a scrolling row: it creates
 * one holder per item through the adapter and binds it once; nothing is recycled.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class RecyclerView extends HorizontalScrollView {

    /** Holds one item view per adapter position, in order. */
    private final LinearLayout row;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Replaces the shown items with the adapter's; null leaves the row empty. */
    public void setAdapter(Adapter<?> adapter) {
        row.removeAllViews();
        if (adapter != null) {
            adapter.fill(row);
        }
        scrollTo(0, 0);
    }

    /** The layout manager sets how the row lays out its items. */
    public void setLayoutManager(LayoutManager layoutManager) {
        layoutManager.arrange(row);
    }

    /** Nothing to do: every item keeps its own view, so sizes never change on a rebind. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Makes and binds the views that show a data set. */
    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Adds a new holder's view for every item to the row, bound to its position. */
        final void fill(LinearLayout row) {
            for (int position = 0; position < getItemCount(); position++) {
                VH holder = onCreateViewHolder(row, 0);
                holder.position = position;
                onBindViewHolder(holder, position);
                row.addView(holder.itemView);
            }
        }
    }

    /** One item's view and the adapter position it shows. */
    public abstract static class ViewHolder {

        public final View itemView;

        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The adapter position of this holder's item. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Decides how the items are placed in the row. */
    public abstract static class LayoutManager {

        abstract void arrange(LinearLayout row);
    }
}
