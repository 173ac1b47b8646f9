/*
 * Both touch handlers return false, so the pager neither takes nor consumes touches, and pages
 * change only from code through setCurrentItem.
 */
package com.caldelix.mangrove.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager moved only by its tabs: swipes are left to the pages.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Every one-argument call switches pages without the scroll animation.
        super.setCurrentItem(item, false);
    }
}
