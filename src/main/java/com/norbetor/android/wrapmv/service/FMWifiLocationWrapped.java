/*
 * Holds one Wi-Fi fix: the base type and coordinate plus the server's MaxRssi. clone copies the
 * coordinate too, so a copy shares nothing mutable with the stored fix.
 */
package com.norbetor.android.wrapmv.service;

import com.norbetor.android.map.geometry.FMTotalMapCoord;

/**
 * WIFI定位点信息集合
 */
public class FMWifiLocationWrapped extends FMLocationWrapped {
    /**
     * Defaults to -100 until parseWifiPosition sets it.
     */
    int mMaxRssi = -100;

    FMWifiLocationWrapped(int type, FMTotalMapCoord coord) {
        super(type, coord);
    }

    FMWifiLocationWrapped(FMTotalMapCoord coord) {
        // The one-argument form always uses type 1.
        super(1, coord);
    }

    /**
     * 拷贝WIFI 定位点信息集合
     */
    @Override
    public FMWifiLocationWrapped clone() {
        FMWifiLocationWrapped wrapped = null;

        try {
            wrapped = (FMWifiLocationWrapped) super.clone();
            wrapped.mTotalMapCoord = mTotalMapCoord.clone();
            wrapped.mType = mType;
            wrapped.mMaxRssi = mMaxRssi;
        } catch (CloneNotSupportedException e) {
            // On this exception, clone returns null.
            e.printStackTrace();
        }

        return wrapped;
    }
}
