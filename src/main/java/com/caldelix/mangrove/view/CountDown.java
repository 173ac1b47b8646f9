package com.caldelix.mangrove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Seconds left of a call waiting for an answer, shown as "Ns" and ticking once a second; the
 * listener hears when it reaches 0.
 */
public class CountDown extends DownTime {
    private OnTimeCompleteListener onTimeCompleteListener;

    public CountDown(Context context) {
        this(context, null);
    }

    public CountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener onTimeCompleteListener) {
        this.onTimeCompleteListener = onTimeCompleteListener;
    }

    public void initTime(long seconds) {
        initTime(0, seconds);
    }

    @Override
    protected void show(long seconds) {
        setText(seconds + "s");
    }

    @Override
    protected void onTimeComplete() {
        if (onTimeCompleteListener != null) {
            onTimeCompleteListener.onTimeComplete();
        }
    }
}
