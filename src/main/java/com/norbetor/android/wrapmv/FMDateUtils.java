/*
 * Formats the current system time with the pattern yyyy-MM-dd HH:mm:ss using one shared formatter,
 * returning an empty string if formatting throws.
 */
package com.norbetor.android.wrapmv;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 *
 */
public class FMDateUtils {

    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat sDateFormat = new SimpleDateFormat(DATETIME_FORMAT);

    /**
     * 获取当前系统时间
     * @return
     */
    public static String getCurrentTime() {
        String time = "";
        try {
            time = sDateFormat.format(new Date());
        } catch (Exception e) {
        }
        return time;
    }
}
