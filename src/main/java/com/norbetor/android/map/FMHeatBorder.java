package com.norbetor.android.map;

/**
 * 热力图边界
 */
public abstract class FMHeatBorder {
}
