package com.caldelix.mangrove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Seconds left of a call waiting for an answer, ticking once a second; the listener hears when
 * it reaches 0.
 */
public class CountDown extends TextView implements Runnable {
    private long seconds;
    private boolean running;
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
        this.seconds = seconds;
        setText(seconds + "s");
    }

    public void start() {
        stop();
        running = true;
        postDelayed(this, 1000);
    }

    public void stop() {
        running = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        seconds = Math.max(seconds - 1, 0);
        setText(seconds + "s");
        if (seconds > 0) {
            postDelayed(this, 1000);
        } else {
            running = false;
            if (onTimeCompleteListener != null) {
                onTimeCompleteListener.onTimeComplete();
            }
        }
    }
}
