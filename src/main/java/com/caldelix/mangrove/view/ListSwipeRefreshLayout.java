package com.caldelix.mangrove.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout that asks its list child (not only the direct child) whether it can still
 * scroll up, so the pull starts only at the top of the list.
 */
public class ListSwipeRefreshLayout extends SwipeRefreshLayout {

    public ListSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ListSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        View list = findViewById(android.R.id.list);
        return list != null ? list.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
