package com.caldelix.mangrove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Banner gallery that moves on to the next picture every few seconds once startTimer is called;
 * destroy stops it.
 */
public class IMGGallery extends Gallery implements Runnable {
    private long interval;

    public IMGGallery(Context context) {
        super(context);
    }

    public IMGGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer(long interval) {
        this.interval = interval;
        removeCallbacks(this);
        postDelayed(this, interval);
    }

    @Override
    public void run() {
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            setSelection((getSelectedItemPosition() + 1) % getAdapter().getCount());
        }
        postDelayed(this, interval);
    }

    public void destroy() {
        removeCallbacks(this);
    }
}
