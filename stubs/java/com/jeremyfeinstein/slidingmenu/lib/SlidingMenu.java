// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no registry serves: a menu frame shown over the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Wraps the activity's content; the menu layout sits in a frame over it that {@link #toggle()}
 * shows and hides. The part of the content left uncovered (the behind offset) closes the menu
 * when tapped.
 */
public class SlidingMenu extends RelativeLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final FrameLayout above;
    private final LinearLayout behind;
    private final FrameLayout menuFrame;
    private final View shadow;
    private final View offsetArea;
    private int mode = LEFT;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind = new LinearLayout(context);
        menuFrame = new FrameLayout(context);
        menuFrame.setClickable(true);
        shadow = new View(context);
        offsetArea = new View(context);
        offsetArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        arrangeBehind();
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** LEFT or RIGHT: the side the menu comes from. */
    public void setMode(int mode) {
        this.mode = mode;
        arrangeBehind();
    }

    /** Nothing to set: this menu is never dragged open, so every mode acts as TOUCHMODE_NONE (2), opening only through {@link #toggle()}. */
    public void setTouchModeAbove(int touchModeAbove) {
    }

    public void setShadowWidthRes(int resId) {
        shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        behind.requestLayout();
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    /** The width of the content left visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        offsetArea.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        behind.requestLayout();
    }

    /** When enabled, the open menu dims the content by the fade degree. */
    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Nothing to set: this menu appears at once instead of sliding in, so there is no scroll to scale. */
    public void setBehindScrollScale(float behindScrollScale) {
    }

    /**
     * Moves the activity's content (SLIDING_CONTENT) or its whole window view (SLIDING_WINDOW)
     * into this menu and puts the menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            above.addView(child);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout into the menu frame. */
    public void setMenu(int layoutResId) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /** Opens the menu when it is closed and closes it when it is open. */
    public void toggle() {
        boolean open = behind.getVisibility() != VISIBLE;
        behind.setVisibility(open ? VISIBLE : GONE);
        above.setAlpha(open && fadeEnabled ? 1f - fadeDegree : 1f);
        if (open && openListener != null) {
            openListener.onOpen();
        } else if (!open && closeListener != null) {
            closeListener.onClose();
        }
    }

    private void arrangeBehind() {
        behind.removeAllViews();
        int offset = offsetArea.getLayoutParams() == null ? 0 : offsetArea.getLayoutParams().width;
        int shadowWidth = shadow.getLayoutParams() == null ? 0 : shadow.getLayoutParams().width;
        View[] order = mode == RIGHT
                ? new View[]{offsetArea, shadow, menuFrame}
                : new View[]{menuFrame, shadow, offsetArea};
        for (View v : order) {
            behind.addView(v, v == menuFrame
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(v == shadow ? shadowWidth : offset, LayoutParams.MATCH_PARENT));
        }
    }
}
