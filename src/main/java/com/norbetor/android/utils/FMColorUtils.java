/*
 * Converts between a packed ARGB int and a four-float array ordered red, green, blue, alpha, each
 * in 0 to 1.
 */
package com.norbetor.android.utils;

/**
 * 颜色工具
 */

public class FMColorUtils {
    private FMColorUtils(){}

    /**
     * int类型颜色转换float[]颜色
     * @param color int颜色
     * @return
     */
    public static float[] colorToFloat(int color) {
        float[] c = new float[4];
        // Alpha goes last. For example, 0xffff0000 becomes [1, 0, 0, 1].
        c[3] =  ((color >> 24) & 0XFF) / 255f;
        c[0] =  ((color >> 16) & 0xff) / 255f;
        c[1] =  ((color >> 8)  & 0XFF) / 255f;
        c[2] =  (color & 0XFF) / 255f;
        return c;
    }

    /**
     * float[] 颜色转int型颜色
     * @param fc float[]颜色
     * @return
     */
    public static int colorToInt(float[] fc) {
        // The int casts truncate, so 0.5 becomes 127.
        return ((int)(fc[3] * 255f) << 24)
                | ((int)(fc[0] * 255f) << 16)
                | ((int)(fc[1] * 255f) << 8 )
                | ((int)(fc[2] * 255f));
    }
}
