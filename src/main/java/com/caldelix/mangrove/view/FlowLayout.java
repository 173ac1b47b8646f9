/*
 * Fills a flow layout from a standard Adapter and keeps it in step with that adapter. setAdapter
 * moves a DataSetObserver from the old adapter to the new one and fills at once. After that, every
 * change or invalidation the adapter reports rebuilds all children through fill. The spacing
 * setters write the parent's protected fields and ask for a new layout.
 */
package com.caldelix.mangrove.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;

/**
 * A flow layout whose children come from an adapter; it refills whenever the adapter's data
 * changes.
 */
public class FlowLayout extends com.caldelix.mangrove.view.TagLayout.FlowLayout {
    private Adapter adapter;
    /**
     * Both callbacks do the same full rebuild, so the layout never tries to update only the rows
     * that changed.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering first stops the old adapter's changes from refilling this layout after it
        // has been replaced.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so each fill inflates new views and reuses none of the
            // ones just removed.
            addView(adapter.getView(i, null, this));
        }
    }
}
