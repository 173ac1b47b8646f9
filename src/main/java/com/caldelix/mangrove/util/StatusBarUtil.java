package com.caldelix.mangrove.util;

public class StatusBarUtil {
    /**
     * Named as an alpha. On a 0–255 scale, 112 is about 44% opacity.
     */
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;
}
