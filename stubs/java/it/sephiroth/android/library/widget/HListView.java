// Stand-in for the outside horizontal list view library (package it.sephiroth.android.library.widget),
// which no registry serves. Here: a small horizontal list: a HorizontalScrollView holding a
// horizontal LinearLayout with one view per adapter item. It follows the adapter's changes
// (rebuilt on onChanged / onInvalidated). Header and footer dividers are kept as plain fields;
// nothing is drawn for them. Items handle their own clicks (the app sets no item click listener).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private boolean headerDividersEnabled;
    private boolean footerDividersEnabled;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the adapter's views, one per item, and follows its changes; null clears the list. */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        headerDividersEnabled = enabled;
    }

    public void setFooterDividersEnabled(boolean enabled) {
        footerDividersEnabled = enabled;
    }

    private void rebuild() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is made with no recycled view and all are laid out at once, unlike the
            // real list, which creates views only for visible items and reuses them.
            View child = adapter.getView(i, null, row);
            if (child != null) {
                row.addView(child);
            }
        }
    }
}
