/*
 * Counts down a total of seconds set by initTime by posting itself as a Runnable every second.
 * start and stop control it through the running flag. Subclasses change the text by overriding
 * show and react to the end through onTimeComplete, as CountDown does.
 */
package com.caldelix.mangrove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Payment countdown shown as "mm:ss", ticking once a second down to 00:00.
 */
public class DownTime extends TextView implements Runnable {
    private long seconds;
    private boolean running;

    public DownTime(Context context) {
        super(context);
    }

    public DownTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTime(long minute, long second) {
        seconds = minute * 60 + second;
        show(seconds);
    }

    public void start() {
        // Any pending tick is removed first, so calling start twice does not make the count run at
        // double speed.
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
        // The count is clamped at 0, so a tick started from 0 still shows 00:00 and completes
        // instead of going negative.
        seconds = Math.max(seconds - 1, 0);
        show(seconds);
        if (seconds > 0) {
            postDelayed(this, 1000);
        } else {
            running = false;
            onTimeComplete();
        }
    }

    /** Shows the seconds left. */
    protected void show(long seconds) {
        // For example, 125 seconds shows as 02:05.
        setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    /** Called once when the count reaches 0. */
    protected void onTimeComplete() {
    }
}
