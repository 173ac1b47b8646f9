package com.caldelix.mangrove.util;

import android.support.design.widget.CoordinatorLayout;

/**
 * The coordinator layout field must be set before run is called, or run throws
 * NullPointerException.
 */
final class StatusBarUtil$1 implements Runnable {
    CoordinatorLayout val$coordinatorLayout;

    @Override
    public void run() {
        this.val$coordinatorLayout.requestLayout();
    }
}
