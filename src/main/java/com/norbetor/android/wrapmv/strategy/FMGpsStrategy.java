/*
 * Supplies positions from the GPS provider alone: start, stop, the location result and the GPS
 * status listener are passed straight to the provider obtained in the constructor, and the wifi
 * status listener is ignored.
 */
package com.norbetor.android.wrapmv.strategy;

import android.content.Context;

import com.norbetor.android.wrapmv.service.FMGpsLocationProvider;
import com.norbetor.android.wrapmv.service.FMLocationWrapped;
import com.norbetor.android.wrapmv.service.OnFMGpsStatusListener;
import com.norbetor.android.wrapmv.service.OnFMWifiStatusListener;

/**
 * 仅gps定位策略
 */
public class FMGpsStrategy implements FMStrategy {

    private FMGpsLocationProvider mGpsLocationProvider;

    /**
     * Private so callers must build the strategy through the Context constructor.
     */
    @SuppressWarnings("unused")
    private FMGpsStrategy() {
    }

    public FMGpsStrategy(Context context) {
        mGpsLocationProvider = FMGpsLocationProvider.getInstance(context);
    }

    @Override
    public void start() {
        mGpsLocationProvider.start();
    }

    @Override
    public void stop() {
        mGpsLocationProvider.stop();
    }

    @Override
    public FMLocationWrapped getLocationWrapped() {
        // Returns the GPS provider's current result unchanged; there is no wifi fallback here.
        return mGpsLocationProvider.getLocationWrapped();
    }

    @Override
    public void setOnFMWifiStatusListener(OnFMWifiStatusListener onFMWifiStatusListener) {
        // nothing
    }

    @Override
    public void setOnFMGpsStatusListener(OnFMGpsStatusListener onGpsStatusListener) {
        mGpsLocationProvider.setOnGpsStatusListener(onGpsStatusListener);
    }
}
