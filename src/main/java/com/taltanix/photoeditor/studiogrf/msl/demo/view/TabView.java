/*
 * Each tab is a TextView appended to one horizontal LinearLayout held inside the scroll view. A
 * click looks up the tab's position in that row, restyles every tab through setTabSelected and
 * then passes the index and title to the listener, if one is set. setTabSelected can also be
 * called directly to show a selection without notifying anyone.
 */
package com.taltanix.photoeditor.studiogrf.msl.demo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanix.photoeditor.studiogrf.utils.DisplayUtils;

/**
 * A row of text tabs that scrolls sideways when they do not fit; the selected tab shows white on
 * black, the others grey on transparent. A click selects the tab and tells the listener.
 */
public class TabView extends HorizontalScrollView {

    private LinearLayout tabRow;
    private OnTabClickListener onTabClickListener;

    public TabView(Context context) {
        super(context);
        // When the tabs together are narrower than the view, the row is stretched to the view's
        // width; when they are wider, the row keeps its width and scrolls.
        setFillViewport(true);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addTab(final String title) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextColor(Color.GRAY);
        int padding = DisplayUtils.dpToPx(getContext(), 10);
        tab.setPadding(padding, 0, padding, 0);
        // Weight 1 makes the tabs share the row's spare width equally once it has been stretched
        // to fill the view.
        tabRow.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the row at click time instead of being stored when the
                // tab is added.
                int index = tabRow.indexOfChild(tab);
                // Tabs are restyled before the listener runs, so the listener sees the new
                // selection already shown.
                setTabSelected(index);
                if (onTabClickListener != null)
                    onTabClickListener.onTabClick(index, title);
            }
        });
    }

    /**
     * An index outside 0 to count-1, such as -1, leaves every tab grey on transparent.
     */
    public void setTabSelected(int index) {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            // The cast holds because addTab is the only code that adds children to the private
            // row.
            TextView tab = (TextView) tabRow.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.WHITE : Color.GRAY);
            tab.setBackgroundColor(i == index ? Color.BLACK : Color.TRANSPARENT);
        }
    }

    /**
     * Passing null stops notifications, but clicks still change the selection.
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index, String title);
    }
}
