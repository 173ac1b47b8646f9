package com.caldelix.mangrove.view.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown at the end of a SimpleRefreshLayout when there is nothing more to load.
 */
public class SimpleBottomView extends TextView {

    public SimpleBottomView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setPadding(0, 20, 0, 20);
        setText("没有更多了");
    }
}
