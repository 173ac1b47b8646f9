/*
 * Builds a white popup with one centred text row per entry of NAMES and reports taps as one-based
 * ids. Row i carries id i + 1, which is the id that showAtLocation compares with checkedId to
 * colour that row. The listener is looked up when a row is tapped, so setClickListener may be
 * called before or after the popup is shown.
 */
package com.caldelix.mangrove.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down under the destination tab for choosing the destination block: 1 国内, 2 海外.
 */
public class NavigationPopupWindow extends PopupWindow {
    private static final String[] NAMES = {"国内", "海外"};

    private final LinearLayout content;
    private ClickListener clickListener;

    public NavigationPopupWindow(Activity activity) {
        super(activity);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < NAMES.length; i++) {
            // Ids start at 1, so NAMES[0] reports 1 and NAMES[1] reports 2.
            final int itemId = i + 1;
            TextView item = new TextView(activity);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 30, 0, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until a listener is set.
                    if (clickListener != null) {
                        clickListener.click(itemId);
                    }
                }
            });
            content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is given a background drawable as well as the content's white colour.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public interface ClickListener {
        void click(int itemId);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows the list below anchor with checkedId (1 or 2) marked.
     */
    public void showAtLocation(View anchor, int checkedId) {
        // Only the row whose id matches is marked. With checkedId 2, row 1 gets the accent colour
        // and row 0 stays dark grey. An id outside 1..2 leaves every row grey.
        for (int i = 0; i < content.getChildCount(); i++) {
            ((TextView) content.getChildAt(i)).setTextColor(i + 1 == checkedId ? Color.parseColor("#f39800") : Color.DKGRAY);
        }
        // The popup is placed with showAsDropDown, so it opens below the anchor and no screen
        // coordinates are needed.
        showAsDropDown(anchor);
    }
}
