/*
 * Colors the status bar and toolbar by routing on the API level. API 21 and up goes to
 * EyesLollipop, API 19 to 20 goes to EyesKitKat, and anything lower is left with the system
 * colors. The package-private helpers are available to those classes in the same package. They are
 * two reflective dark-icon setters that print the stack trace and return false on any exception, a
 * content padding setter, and a dp-to-px converter.
 */
package com.caldelix.mangrove.util.status;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 简单Android沉浸式状态栏工具类
 *
 */
public class Eyes {
	/**
	 * 为当前的 activity 着色
	 *
	 * @param activity
	 * @param colorResId 所需要为状态栏着的color的id
	 */
	public static void setStatusBarColor(Activity activity, int colorResId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0及以上
			EyesLollipop.setStatusBarColor(activity, colorResId);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 4.4 - 5.0
			EyesKitKat.setStatusBarColor(activity, colorResId);
		}// <4.4 不做任何处理， 使用系统的颜色
	}

	public static void setToolbarColor(@NonNull Activity activity, AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, @ColorInt int colorResId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0及以上
			EyesLollipop.setToolbarColor(activity, appBarLayout,collapsingToolbarLayout,toolbar,colorResId);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 4.4 - 5.0
			EyesKitKat.setToolbarColor(activity, appBarLayout,collapsingToolbarLayout,toolbar,colorResId);
		}// <4.4 不做任何处理， 使用系统的颜色
	}

	static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
		// Starts true and is cleared only when a reflective step throws.
		boolean result = true;
		// The method is looked up on the window's runtime class, so setExtraFlags is found when
		// that class provides it.
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			int darkModeFlag = 0;
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			// The flag is always the mask, so dark mode sets it and non-dark writes 0, clearing
			// only that flag and leaving other extra flags alone.
			extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean darkmode) {
		boolean result = true;
		try {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class
					.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class
					.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// The constant is static, so it is read with a null receiver.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			if (darkmode) {
				value |= bit;
			} else {
				value &= ~bit;
			}
			meizuFlags.setInt(lp, value);
			// Writing the params back is what makes the changed bit take effect.
			activity.getWindow().setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 为contentView设置状态栏高度的padding，防止contentView顶到状态栏
	 *
	 * @param activity
	 * @param statusBarHeight
	 */
	static void setStatusBarPadding(Activity activity, int statusBarHeight) {
		// Replaces any existing padding and sets left, right and bottom to 0.
		ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
		contentView.setPadding(0, statusBarHeight, 0, 0);
	}

	/**
	 * 根据dp值 和 屏幕的 density转换为px
	 *
	 * @param dpVal dp值
	 * @return px值
	 */
	static int dpToPx(Context context, float dpVal) {
		// Example: 8 dp at density 2.0 gives 16.0, which becomes 16; the cast truncates fractions
		// instead of rounding them.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
	}
}
