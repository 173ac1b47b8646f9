package com.caldelix.mangrove.util.status;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring for Android 4.4, where the bar can only be made translucent: a view of
 * the bar's height is painted under it.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class EyesKitKat {
    private static final String TAG_FAKE_STATUS_BAR_VIEW = "statusBarView";

    /** Paints a view under the translucent bar and pads the content below it. */
    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View statusBarView = decorView.findViewWithTag(TAG_FAKE_STATUS_BAR_VIEW);
        if (statusBarView == null) {
            statusBarView = new View(activity);
            statusBarView.setTag(TAG_FAKE_STATUS_BAR_VIEW);
            decorView.addView(statusBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }
        statusBarView.setBackgroundColor(statusColor);
        Eyes.setStatusBarPadding(activity, statusBarHeight);
    }

    /** Header drawn under the translucent bar; the collapsed toolbar takes the colour and moves below the bar. */
    static void setToolbarColor(Activity activity, AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int statusColor) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        appBarLayout.setFitsSystemWindows(false);
        collapsingToolbarLayout.setFitsSystemWindows(false);
        collapsingToolbarLayout.setContentScrimColor(statusColor);
        collapsingToolbarLayout.setStatusBarScrimColor(Color.TRANSPARENT);
        offsetToolbar(activity, toolbar);
    }

    /** Moves the toolbar's content below the status bar; a second call on the same toolbar does nothing. */
    static void offsetToolbar(Activity activity, Toolbar toolbar) {
        if (toolbar.getTag() == null) {
            toolbar.setTag(TAG_FAKE_STATUS_BAR_VIEW);
            int statusBarHeight = getStatusBarHeight(activity);
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            if (toolbar.getLayoutParams().height > 0) {
                toolbar.getLayoutParams().height += statusBarHeight;
            }
        }
    }

    /** The system status bar height in pixels (24dp if the system does not say). */
    static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : Eyes.dpToPx(activity, 24);
    }
}
