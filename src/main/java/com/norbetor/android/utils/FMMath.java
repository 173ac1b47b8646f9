/*
 * Static helpers for bounding a value to a range and for converting between degrees and radians.
 */
package com.norbetor.android.utils;

/**
 * 数学工具，实现基本数学计算
 *
 */
public class FMMath {

    private FMMath() {
    }

    /**
     * 限制值，范围最小最大值之间
     * @param value
     * @param min
     * @param max
     * @return
     */
    public static double clamp(double value,double min,double max) {
        // Checks min first, so clamp(15, 0, 10) gives 10, and if min exceeds max, clamp(5, 10, 0)
        // returns min, here 10.
        value = value < min ? min : value > max ? max : value;
        return value;
    }

    public static long clamp(long value,long min,long max) {
        value = value < min ? min : value > max ? max : value;
        return value;
    }

    /**
     * 角度转弧度
     * @param degree
     * @return
     */
    public static double degreeToRad(double degree) {
        return Math.PI * degree / 180.0;
    }

    public static double radToDegree(double rad) {
        return 180.0 * rad / Math.PI;
    }
}
