/*
 * Supplies positions from the wifi provider alone: start, stop, the location result and the wifi
 * status listener are passed straight to the provider obtained in the constructor, and the GPS
 * status listener is ignored.
 */
package com.norbetor.android.wrapmv.strategy;

import android.content.Context;

import com.norbetor.android.wrapmv.service.FMLocationWrapped;
import com.norbetor.android.wrapmv.service.FMWifiLocationProvider;
import com.norbetor.android.wrapmv.service.OnFMGpsStatusListener;
import com.norbetor.android.wrapmv.service.OnFMWifiStatusListener;

/**
 * 仅wifi定位策略
 */
public class FMWifiStrategy implements FMStrategy {

    private FMWifiLocationProvider mWifiLocationProvider;

    /**
     * Private so callers must build the strategy through the Context constructor.
     */
    @SuppressWarnings("unused")
    private FMWifiStrategy() {
    }

    public FMWifiStrategy(Context context) {
        mWifiLocationProvider = FMWifiLocationProvider.getInstance(context);
    }

    @Override
    public void start() {
        mWifiLocationProvider.start();
    }

    @Override
    public void stop() {
        mWifiLocationProvider.stop();
    }

    @Override
    public FMLocationWrapped getLocationWrapped() {
        // Returns the wifi provider's current result unchanged; there is no GPS fallback here.
        return mWifiLocationProvider.getLocationWrapped();
    }

    @Override
    public void setOnFMWifiStatusListener(OnFMWifiStatusListener onFMWifiStatusListener) {
        mWifiLocationProvider.setOnFMWifiStatusListener(onFMWifiStatusListener);
    }

    @Override
    public void setOnFMGpsStatusListener(OnFMGpsStatusListener onGpsStatusListener) {
        // nothing
    }
}
