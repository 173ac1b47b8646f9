// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: a segmented control of text tabs.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends TabStrip {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SegmentTabLayout(Context context) {
        this(context, null, 0);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSelectColor = 0xFFFFFFFF;
        textUnselectColor = indicatorColor;
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * FlycoTabLayout throws IllegalStateException for null or empty titles, but this stub checks
     * neither and passes them straight to buildTabs.
     */
    public void setTabData(String[] titles) {
        buildTabs(titles);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** The selected segment is filled with the indicator colour, the bar is outlined with it. */
    @Override
    protected void onDraw(Canvas canvas) {
        View tab = tabsContainer.getChildAt(currentTab);
        indicatorPaint.setColor(indicatorColor);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), 0, tab.getRight(), getHeight(), indicatorPaint);
        }
        strokePaint.setColor(indicatorColor);
        strokePaint.setStrokeWidth(dp(1));
        canvas.drawRect(0, 0, tabsContainer.getWidth(), getHeight(), strokePaint);
    }
}
