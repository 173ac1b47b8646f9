// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: one tab of a CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    /** Icon shown while the tab is selected; 0 for a text-only tab. */
    int getTabSelectedIcon();

    /** Icon shown while the tab is not selected; 0 for a text-only tab. */
    int getTabUnselectedIcon();
}
