/*
 * Shows a list of strings as rows of equal height inside a scroll view that is exactly three rows
 * tall. OFFSET blank rows above and below the items let the first and last item reach the middle
 * row. Every scroll change reschedules the snap runnable, so it runs 100 ms after scrolling stops.
 * It rounds the scroll offset to the nearest item and passes it to select, which is also the
 * target of taps. select scrolls the item to the middle, recolours the rows and calls the listener
 * only when the index actually changes.
 */
package com.caldelix.mangrove.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-row wheel: the item in the middle row is the selected one. Scrolling snaps to an item,
 * tapping an item scrolls it to the middle.
 */
public class WheelView extends ScrollView {
    /**
     * The number of blank rows at each end. The view's height of OFFSET * 2 + 1 rows depends on
     * it.
     */
    private static final int OFFSET = 1;

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Row height in pixels for 40dp. Scroll offsets are converted to indexes by dividing by it.
     */
    private final int itemHeight;
    private int selectedIndex;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable snap = new Runnable() {
        @Override
        public void run() {
            // Example: with 120-pixel rows, scrollY 170 gives 1.42, which rounds to item 1, and
            // scrollY 190 rounds to item 2.
            select(Math.round(getScrollY() / (float) itemHeight));
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            addRow("", -1);
        }
        for (int i = 0; i < items.size(); i++) {
            addRow(items.get(i), i);
        }
        for (int i = 0; i < OFFSET; i++) {
            addRow("", -1);
        }
        // selectedIndex is reset before scrolling, so the snap caused by scrollTo finds index 0
        // already selected and does not call the listener.
        selectedIndex = 0;
        scrollTo(0, 0);
        showSelection();
    }

    /**
     * The selected item, or "" when there are none.
     */
    public String getContent() {
        // selectedIndex is always clamped into range by select, so this lookup stays valid while
        // there are items.
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    private void addRow(String text, final int index) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Padding rows get index -1 and no click listener, so tapping them does nothing.
        if (index >= 0) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
    }

    private void select(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Out-of-range indexes from a snap past either end are pulled back to the first or last
        // item.
        index = Math.max(0, Math.min(index, items.size() - 1));
        // Scrolling to index * itemHeight puts item index in the middle row, because one blank row
        // sits above it. The check avoids starting a smooth scroll that is already finished.
        if (getScrollY() != index * itemHeight) {
            smoothScrollTo(0, index * itemHeight);
        }
        // The smooth scroll schedules another snap that lands on the same index. This test keeps
        // the listener from being called twice.
        if (index != selectedIndex) {
            selectedIndex = index;
            showSelection();
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(index, items.get(index));
            }
        }
    }

    private void showSelection() {
        for (int i = 0; i < items.size(); i++) {
            ((TextView) views.getChildAt(i + OFFSET)).setTextColor(i == selectedIndex ? Color.parseColor("#f39800") : Color.GRAY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Removing the pending snap before posting it again turns it into a debounce: only the
        // last scroll change within 100 ms causes a snap.
        removeCallbacks(snap);
        postDelayed(snap, 100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly three rows, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }
}
