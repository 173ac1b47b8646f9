// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: tabs that follow and move a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends TabStrip {
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One tab per page, titled by the adapter's page titles. */
    public void setViewPager(ViewPager vp) {
        PagerAdapter adapter = vp.getAdapter();
        CharSequence[] titles = new CharSequence[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = adapter.getPageTitle(i);
        }
        bind(vp, titles);
    }

    /** One tab per page, titled by the given titles. */
    public void setViewPager(ViewPager vp, String[] titles) {
        bind(vp, titles);
    }

    private void bind(ViewPager vp, CharSequence[] titles) {
        viewPager = vp;
        currentTab = vp.getCurrentItem();
        buildTabs(titles);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /** Width of each tab in dp; tabs share the width equally while it is not set. */
    public void setTabWidth(float tabWidth) {
        tabWidthDp = tabWidth;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).getLayoutParams().width = dp(tabWidth);
        }
        tabsContainer.requestLayout();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** A click on another tab moves the pager there (which selects the tab) and tells the listener. */
    @Override
    void onTabClick(int position) {
        if (viewPager == null || position == currentTab) {
            super.onTabClick(position);
            return;
        }
        viewPager.setCurrentItem(position);
        selectTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }
}
