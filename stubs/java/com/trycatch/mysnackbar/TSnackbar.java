// Stand-in for mysnackbar (com.trycatch.mysnackbar), which no registry serves: a message bar over the top (or bottom) of a window's content.
package com.trycatch.mysnackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A bar with a message, an optional spinner and an optional action. It is shown on the content
 * frame of the given view's window for its duration; a newer bar replaces an older one.
 */
public class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    public static final int APPEAR_FROM_TOP_TO_DOWN = 0;
    public static final int APPEAR_FROM_BOTTOM_TO_TOP = 1;

    private final FrameLayout parent;
    private final LinearLayout bar;
    private final TextView message;
    private final int duration;
    private final int appearDirection;

    private TSnackbar(FrameLayout parent, CharSequence text, int duration, int appearDirection) {
        this.parent = parent;
        this.duration = duration;
        this.appearDirection = appearDirection;
        bar = new LinearLayout(parent.getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setTag(TSnackbar.class);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(0xFF323232);
        message = new TextView(parent.getContext());
        message.setTextColor(0xFFFFFFFF);
        message.setText(text);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Finds the content frame of the window that holds the view. */
    public static TSnackbar make(View view, CharSequence text, int duration, int appearDirection) {
        FrameLayout parent = (FrameLayout) view.getRootView().findViewById(android.R.id.content);
        return new TSnackbar(parent, text, duration, appearDirection);
    }

    public TSnackbar setPromptThemBackground(Prompt prompt) {
        bar.setBackgroundColor(prompt.backgroundColor);
        return this;
    }

    /** A button at the end of the bar; a click runs the listener and hides the bar. */
    public TSnackbar setAction(CharSequence text, final View.OnClickListener listener) {
        Button action = new Button(parent.getContext());
        action.setText(text);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        bar.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /** A spinner left and/or right of the message; resId 0 means the default spinner. */
    public TSnackbar addIconProgressLoading(int resId, boolean left, boolean right) {
        if (left) {
            bar.addView(spinner(resId), 0);
        }
        if (right) {
            bar.addView(spinner(resId), bar.indexOfChild(message) + 1);
        }
        return this;
    }

    private ProgressBar spinner(int resId) {
        ProgressBar spinner = new ProgressBar(parent.getContext());
        if (resId != 0) {
            spinner.setIndeterminateDrawable(parent.getResources().getDrawable(resId));
        }
        int size = (int) (24 * parent.getResources().getDisplayMetrics().density);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return spinner;
    }

    /** Shows the bar, hiding it again after the duration (never for LENGTH_INDEFINITE). */
    public void show() {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i).getTag() == TSnackbar.class) {
                parent.removeViewAt(i);
            }
        }
        int gravity = appearDirection == APPEAR_FROM_BOTTOM_TO_TOP ? Gravity.BOTTOM : Gravity.TOP;
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        if (duration != LENGTH_INDEFINITE) {
            long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, millis);
        }
    }

    private void dismiss() {
        parent.removeView(bar);
    }
}
