package com.caldelix.mangrove.view.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Header of a SimpleRefreshLayout; the layout sets its text while pulling and refreshing.
 */
public class SimpleRefreshView extends TextView {

    public SimpleRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setPadding(0, 20, 0, 20);
        setText("下拉刷新");
    }
}
