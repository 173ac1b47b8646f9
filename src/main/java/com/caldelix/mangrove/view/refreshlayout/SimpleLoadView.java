package com.caldelix.mangrove.view.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Footer of a SimpleRefreshLayout; the layout sets its text while pulling and loading.
 */
public class SimpleLoadView extends TextView {

    public SimpleLoadView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setPadding(0, 20, 0, 20);
        setText("上拉加载更多");
    }
}
