// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: the tab selection listener.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tab other than the current one was clicked and is now selected. */
    void onTabSelect(int position);

    /** The current tab was clicked again. */
    void onTabReselect(int position);
}
