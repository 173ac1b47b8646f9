// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: the row of tabs the three layouts share.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A horizontal row of text tabs with an indicator under the selected one. Clicking a tab selects it
 * and tells the listener; selecting from code does not.
 */
abstract class TabStrip extends HorizontalScrollView {
    final LinearLayout tabsContainer;
    final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int currentTab;
    int textSelectColor = 0xFF333333;
    int textUnselectColor = 0xFF999999;
    int indicatorColor = 0xFF333333;
    float tabWidthDp;
    OnTabSelectListener listener;

    TabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Rebuilds the tabs with the given titles; the current tab is kept when it still exists. */
    void buildTabs(CharSequence[] titles) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i] == null ? "" : titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = dp(10);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            LinearLayout.LayoutParams lp = tabWidthDp > 0
                    ? new LinearLayout.LayoutParams(dp(tabWidthDp), LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabsContainer.addView(tab, lp);
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabs();
    }

    /** A click: a new tab is selected and reported, the current one is reported as reselected. */
    void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
        } else {
            selectTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        }
    }

    void selectTab(int position) {
        currentTab = position;
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    /** Gives every tab the look of its state. */
    void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == currentTab);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            indicatorPaint.setColor(indicatorColor);
            int height = getHeight();
            canvas.drawRect(tab.getLeft(), height - dp(2), tab.getRight(), height, indicatorPaint);
        }
    }

    int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
