/*
 * Switches a window's status bar to dark icons by trying several mechanisms in a fixed order.
 * setStatusBarLightMode tries the reflective extra-flag helper first. It then tries the reflective
 * meizuFlags helper. On API 23 and up it finally falls back to the platform light-status-bar flag,
 * and the first route that succeeds decides the returned code. Both reflective helpers swallow
 * every exception and report the outcome only through their boolean, so on a window lacking the
 * hidden class, field or method they just return false.
 */
package com.caldelix.mangrove.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏深色图标设置工具（MIUI、Flyme 以及 Android 6.0 及以上）
 */
public class StatusUtil {

    /**
     * 设置状态栏为深色图标模式，返回所用方式：1 MIUI，2 Flyme，3 Android 6.0+，0 未设置
     */
    public static int setStatusBarLightMode(Activity activity) {
        // Below API 19 nothing is attempted and 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiStatusBarDarkMode(activity.getWindow(), true)) {
                return 1;
            }
            // Reached only when the extra-flag route failed, so at most one reflective mechanism
            // is applied per call.
            if (setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
                return 2;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The platform branch also sets LAYOUT_FULLSCREEN, so content is laid out under
                // the status bar and callers must keep it clear themselves.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                return 3;
            }
        }
        return 0;
    }
    /**
     * 设置Flyme的状态栏字体颜色
     *
     * @param window 需要设置的窗口
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        // Stays false for a null window or when any reflective lookup, access or write throws.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null receiver.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Only this bit is set or cleared; the other bits already in meizuFlags are
                    // kept.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params take effect only once they are written back to the window.
                window.setAttributes(lp);
                result = true;

            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * MIUI (小米系统)设置状态栏字体颜色
     *
     * @param dark 是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed as receiver is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // The second argument is the mask: passing the flag as the value sets it, and
                    // passing 0 with the same mask clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

            } catch (Exception e) {

            }
        }
        return result;
    }
}
