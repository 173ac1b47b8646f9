/*
 * Rebuilds its tag views from a TagAdapter whenever the adapter reports a change, and keeps the
 * selection as a set of positions. onChanged seeds that set from the adapter's pre-checked
 * positions and creates one child per position in order. That order lets showSelection treat child
 * index i as adapter position i. Taps go through onTagTap, which changes the set, refreshes the
 * selected flag on each child and only then calls the listener.
 */
package com.caldelix.mangrove.view.TagLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout filled from a TagAdapter. One tag at a time is selected (shown as View.setSelected):
 * tapping another tag moves the selection, tapping the selected tag clears it unless the mode is
 * LEAST_ONE_MODE. The click listener is told after the selection changed.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    /**
     * Any other mode value, including the default 0, allows a tap to clear the selection.
     */
    public static final int LEAST_ONE_MODE = 1;

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private int mode;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Registering as the adapter's listener means a later setSelectedList on the adapter
        // rebuilds this layout.
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    @Override
    public void onChanged() {
        removeAllViews();
        // Any selection made by taps is discarded on each rebuild, and only the adapter's
        // pre-checked positions survive.
        selected.clear();
        for (Object position : adapter.getPreCheckedList()) {
            // Positions beyond the adapter's count are dropped, so a stale pre-selection cannot
            // mark a child that does not exist.
            if ((Integer) position < adapter.getCount()) {
                selected.add((Integer) position);
            }
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the view is created. It stays correct only
                    // because every change rebuilds all children.
                    onTagTap(tag, position);
                }
            });
            addView(tag);
        }
        showSelection();
    }

    private void onTagTap(View tag, int position) {
        if (selected.contains(position)) {
            if (mode != LEAST_ONE_MODE) {
                selected.remove(position);
            }
        } else {
            // Several positions can be pre-checked, but one tap on an unselected tag clears them
            // all and keeps just that tag.
            selected.clear();
            selected.add(position);
        }
        showSelection();
        if (onTagClickListener != null) {
            // The listener's return value is not used.
            onTagClickListener.onTagClick(tag, position, this);
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(i));
        }
    }
}
