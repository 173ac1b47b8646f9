/*
 * Draws a header view that is not a child of the list on top of the first visible group's rows.
 * After every layout and every scroll callback, refreshHeader asks the listener to fill the header
 * for that group, measures it to the list width and places it. When the next group's row reaches
 * the header, refreshHeader pushes it upward. dispatchDraw then paints it over the children.
 * dispatchTouchEvent takes touches that land within the header's current bounds, so the list below
 * never sees them.
 */
package com.caldelix.mangrove.view.pinnedHeaderExpandableListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the first visible group pinned at its top. The
 * listener supplies the header view and fills it for a group; the next group's row pushes it up.
 * Tapping the pinned header expands or collapses its group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private OnHeaderUpdateListener headerUpdateListener;
    private View header;
    private boolean headerTouched;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // The list is its own scroll listener, which keeps the header in step while scrolling.
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // header and headerUpdateListener are set together, so refreshHeader can call the listener
        // whenever header is non-null.
        header = listener == null ? null : listener.getPinnedHeader();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && getChildCount() > 0) {
            drawChild(canvas, header, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down inside the header is consumed and remembered, and an up there toggles the group.
        // Any event outside the header's bounds clears the flag and goes to the list.
        if (header != null && getChildCount() > 0 && ev.getY() >= header.getTop() && ev.getY() <= header.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                headerTouched = true;
                return true;
            }
            if (ev.getAction() == MotionEvent.ACTION_UP && headerTouched) {
                headerTouched = false;
                int group = firstVisibleGroup();
                if (group >= 0) {
                    if (isGroupExpanded(group)) {
                        collapseGroup(group);
                    } else {
                        expandGroup(group);
                    }
                }
                return true;
            }
            if (headerTouched) {
                return true;
            }
        }
        headerTouched = false;
        return super.dispatchTouchEvent(ev);
    }

    private int firstVisibleGroup() {
        return getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
    }

    private void refreshHeader() {
        if (header == null || getChildCount() == 0) {
            return;
        }
        int group = firstVisibleGroup();
        // Negative when the first visible row belongs to no group.
        if (group < 0) {
            return;
        }
        headerUpdateListener.updatePinnedHeader(header, group);
        // Measured after filling, since the text may change its size.
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = header.getMeasuredHeight();
        int offset = 0;
        int nextFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View next = getChildAt(nextFlat - getFirstVisiblePosition());
        if (next != null && next.getTop() < headerHeight) {
            // Example: a 60 px header with the next group's row at top 40 gives offset -20, so the
            // header spans -20 to 40 and ends where that row begins.
            offset = next.getTop() - headerHeight;
        }
        header.layout(0, offset, getWidth(), headerHeight + offset);
        // Redraws so dispatchDraw paints the header at its new position.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refreshHeader();
    }
}
