/*
 * Holds an alpha constant and a runnable that asks a CoordinatorLayout to lay itself out again.
 */
package com.caldelix.mangrove.util;

import android.support.design.widget.CoordinatorLayout;

public class StatusBarUtil {
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    static final class RequestLayoutRunnable implements Runnable {
        /**
         * Must be assigned before run is called, because run uses it with no null check.
         */
        CoordinatorLayout coordinatorLayout;

        @Override
        public void run() {
            this.coordinatorLayout.requestLayout();
        }
    }
}
