/*
 * Tints the system bars on API 19 and later. Enabling a bar sets its translucent window flag and
 * adds, only once, a plain View sized to that bar's height at the top or bottom of the decor view;
 * the tint setters then color those views. Disabling clears the flag and hides the view but keeps
 * it for later reuse. Until a bar has been enabled, its tint setters do nothing.
 */
package com.caldelix.mangrovetreelibray.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏/导航栏着色：让系统栏半透明，并在其下方放一块可着色的 View
 */
public class SystemStatusManager {

	private final Activity activity;
	private View statusBarTintView;
	private View navigationBarTintView;

	public SystemStatusManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView = tintView(statusBarTintView, enabled, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				"status_bar_height", Gravity.TOP);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarTintView = tintView(navigationBarTintView, enabled,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, "navigation_bar_height", Gravity.BOTTOM);
	}

	public void setStatusBarTintResource(int res) {
		if (statusBarTintView != null) {
			statusBarTintView.setBackgroundResource(res);
		}
	}

	public void setNavigationBarTintResource(int res) {
		if (navigationBarTintView != null) {
			navigationBarTintView.setBackgroundResource(res);
		}
	}

	/**
	 * 两个系统栏都着此颜色
	 */
	public void setTintColor(int color) {
		if (statusBarTintView != null) {
			statusBarTintView.setBackgroundColor(color);
		}
		if (navigationBarTintView != null) {
			navigationBarTintView.setBackgroundColor(color);
		}
	}

	/**
	 * fitSystemWindows 为 true 时界面内容让出系统栏的位置，不被半透明的状态栏盖住
	 */
	public void applyStatusBar(boolean fitSystemWindows, Activity activity) {
		// Works on the activity passed in, which may differ from the constructor's. It sets
		// fitsSystemWindows on the first child of the content frame so that the layout is padded
		// clear of translucent bars.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View root = content == null ? null : content.getChildAt(0);
		if (root != null) {
			root.setFitsSystemWindows(fitSystemWindows);
		}
	}

	private View tintView(View view, boolean enabled, int flag, String heightName, int gravity) {
		// Below API 19 nothing changes and the view stays as it was, null if never created, so the
		// tint setters then do nothing.
		if (Build.VERSION.SDK_INT < 19) {
			return view;
		}
		Window window = activity.getWindow();
		if (enabled) {
			window.addFlags(flag);
			// The view is created only on the first enable; later enables just show it again.
			if (view == null) {
				Resources res = activity.getResources();
				// Reads the platform dimen by name; if it is missing, the height is 0 and the tint
				// view takes no space.
				int id = res.getIdentifier(heightName, "dimen", "android");
				int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity);
				view = new View(activity);
				((ViewGroup) window.getDecorView()).addView(view, params);
			}
			view.setVisibility(View.VISIBLE);
		} else {
			window.clearFlags(flag);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
