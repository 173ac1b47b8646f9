/*
 * Holds one shared instance, exposed through getInstance and the public static field, for
 * preprocessing location input. setBackgroundFactor stores a flag that inputLocation tests, and
 * outputLocation returns null, so callers must handle a null result.
 */
package com.norbetor.android.wrapmv.service;

import com.norbetor.android.map.geometry.FMTotalMapCoord;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 这里处理所有位置信息可能的异常或干扰， 目前只限Wifi
 */
public class FMLocationFactory {

    private static final int MAX_WIFI_COMPLETE_COUNT = 4;
    private boolean mIsFirstLocate = true;
    private AtomicReference<FMTotalMapCoord> mMyLocatePositionRef = new AtomicReference<FMTotalMapCoord>(null);
    private long mStartTime = -1L;// 定时*
    public static FMLocationFactory mInstance = new FMLocationFactory();
    private int mFistWifiLocationCount = 0;
    private FMTotalMapCoord mLastWifiLocation;
    private String mWifiInitValue = null;

    FMLocationFactory() {
    }

    public static FMLocationFactory getInstance() {
        return mInstance;
    }

    /**
     * The foreground value is stored in mIsFirstLocate, the flag that inputLocation checks.
     */
    public void setBackgroundFactor(boolean foreground)
    {
        this.mIsFirstLocate = foreground;
    }

    // 这里做位置信息的预处理
    public void inputLocation(FMLocationWrapped initLocationSource)
    {
        if (this.mIsFirstLocate)
        {
        }
    }

    public FMLocationWrapped outputLocation()
    {
        return null;
    }
}
