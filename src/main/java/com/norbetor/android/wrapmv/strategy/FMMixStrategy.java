/*
 * Combines indoor wifi and outdoor GPS positioning behind FMStrategy. The constructor registers
 * this object as the GPS provider's border listener, so border changes restart wifi through
 * onBorderChanged. getLocationWrapped queries both providers on each call and picks one result
 * from their inside counts and the ignore-zone checks, which apply only when the locate data's
 * code matches the current service code.
 */
package com.norbetor.android.wrapmv.strategy;

import android.content.Context;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.wrapmv.FMConfig;
import com.norbetor.android.wrapmv.FMLocateDataManager;
import com.norbetor.android.wrapmv.service.FMGpsLocationProvider;
import com.norbetor.android.wrapmv.service.FMGpsLocationWrapped;
import com.norbetor.android.wrapmv.service.FMLocationWrapped;
import com.norbetor.android.wrapmv.service.FMWifiLocationProvider;
import com.norbetor.android.wrapmv.service.FMWifiLocationWrapped;
import com.norbetor.android.wrapmv.service.OnFMGpsStatusListener;
import com.norbetor.android.wrapmv.service.OnFMWifiStatusListener;

/**
 * 混合定位策略，支持室内wifi定位与室外gps定位的混合定位。
 */
public class FMMixStrategy implements FMGpsLocationProvider.OnBorderChangedListener, FMStrategy {

    private FMWifiLocationProvider mWifiLocationProvider;

    private FMGpsLocationProvider mGpsLocationProvider;

    public FMMixStrategy(Context context) {
        mWifiLocationProvider = FMWifiLocationProvider.getInstance(context);
        mGpsLocationProvider = FMGpsLocationProvider.getInstance(context);
        // 监听gps定位服务的边界改变
        mGpsLocationProvider.setOnBorderChangedListener(this);
    }

    @Override
    public void start() {
        // 默认开启gps定位
        mGpsLocationProvider.start();
        // A service code of 0 or below leaves wifi off; onBorderChanged can start it later when a
        // nonzero border code arrives.
        if (FMConfig.getConfig().getLocateBorderManager().getServiceMangroveCode() > 0) {
            mWifiLocationProvider.start();
        }
    }

    @Override
    public void stop() {
        // 关闭所有定位服务
        mWifiLocationProvider.stop();
        mGpsLocationProvider.stop();
    }

    @Override
    public FMLocationWrapped getLocationWrapped() {
        FMLocationWrapped result = null;
        FMGpsLocationWrapped gpsWrapped = mGpsLocationProvider.getLocationWrapped();
        result = gpsWrapped;

        // GPS is the answer whenever wifi is not running; once wifi runs, its result becomes the
        // default and the branches below decide whether to fall back.
        if (mWifiLocationProvider.isRunning()) {
            FMWifiLocationWrapped wifiWrapped = mWifiLocationProvider.getLocationWrapped();
            result = wifiWrapped;
            // When GPS has counted past its maximum, a null wifi result falls back to GPS;
            // otherwise wifi wins.
            if (mGpsLocationProvider.isOverMaxInsideCount()) {
                if (wifiWrapped == null) {
                    result = gpsWrapped;
                }
            } else if (mWifiLocationProvider.isOverMaxInsideCount()) {
                // Reached when wifi, not GPS, has passed its maximum count: inside a wifi-ignore
                // zone GPS is used, anywhere else the wifi result is kept.
                if (isWifiIgnore(wifiWrapped)) { // 判断是否是wifi屏蔽区域
                    result = gpsWrapped;
                } else {
                    if (isGpsIgnore(wifiWrapped)) { // 判断是否是gps屏蔽区域
                        // 使用wifi定位结果
                    } else {
                        if (gpsWrapped != null && gpsWrapped.mAccuracy > 30.0F) {
                            // gps有效，且精度大于30米，使用wifi定位结果
                        }
                    }
                }
            } else {
                // Neither provider is past its maximum, so a non-null GPS result wins; for example
                // a null GPS fix with wifi below its ordinary inside count returns null.
                if (gpsWrapped != null) { // gps有效
                    result = gpsWrapped;
                } else { // gps无效
                    if (mWifiLocationProvider.isOverInsideCount()) {
                        // 使用wifi定位结果
                    } else { // 非室内
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void setOnFMWifiStatusListener(OnFMWifiStatusListener onFMWifiStatusListener) {
        if (mWifiLocationProvider != null) {
            mWifiLocationProvider.setOnFMWifiStatusListener(onFMWifiStatusListener);
        }
    }

    @Override
    public void setOnFMGpsStatusListener(OnFMGpsStatusListener onFMGpsStatusListener) {
        mGpsLocationProvider.setOnGpsStatusListener(onFMGpsStatusListener);
    }

    /**
     * Optional outer listener; onBorderChanged forwards each code to it after stopping wifi.
     */
    private FMGpsLocationProvider.OnBorderChangedListener mOnBorderChangedListener;

    public void setOnBorderChangedListener(FMGpsLocationProvider.OnBorderChangedListener listener) {
        mOnBorderChangedListener = listener;
    }

    /**
     * gps屏蔽
     */
    private boolean isGpsIgnore(FMWifiLocationWrapped wifiWrapped) {
        boolean result = false;
        // Returns false before touching mTotalMapCoord when wifiWrapped is null or the ignore data
        // does not match the service code.
        if (!isIgnoreSupport(wifiWrapped)) {
            return false;
        }

        String mapId = wifiWrapped.mTotalMapCoord.getMapId();
        int groupId = wifiWrapped.mTotalMapCoord.getGroupId();
        FMMapCoord coord = wifiWrapped.mTotalMapCoord.getMapCoord();

        FMLocateDataManager manager = FMConfig.getConfig().getLocateDataManager();
        result = manager.isGPSIgnore(mapId, groupId, coord);
        return result;
    }

    /**
     * wifi屏蔽
     */
    private boolean isWifiIgnore(FMWifiLocationWrapped wifiWrapped) {
        boolean result = false;
        if (!isIgnoreSupport(wifiWrapped)) {
            return false;
        }

        String mapId = wifiWrapped.mTotalMapCoord.getMapId();
        int groupId = wifiWrapped.mTotalMapCoord.getGroupId();
        FMMapCoord coord = wifiWrapped.mTotalMapCoord.getMapCoord();

        FMLocateDataManager manager = FMConfig.getConfig().getLocateDataManager();
        // Looks up the wifi map id, group id and coordinate in the locate data; a true result
        // makes getLocationWrapped fall back to GPS.
        result = manager.isWifiIgnore(mapId, groupId, coord);
        return result;
    }

    /**
     * 屏蔽功能支持
     */
    private boolean isIgnoreSupport(FMWifiLocationWrapped wifiWrapped) {
        boolean result = false;

        if (wifiWrapped == null) {
            return false;
        }

        FMLocateDataManager manager = FMConfig.getConfig().getLocateDataManager();
        if (manager == null) {
            return false;
        }

        // Ignore zones apply only when the locate data was loaded for the same code the border
        // manager currently reports.
        int code = FMConfig.getConfig().getLocateBorderManager().getServiceMangroveCode();
        if (manager.getMangroveCode() == code) {
            result = true;
        }
        return result;
    }

    @Override
    public void onBorderChanged(int borderCode) {
        // Wifi is stopped before the outer listener hears the new code and restarted only for a
        // nonzero code, so a 0 border leaves only GPS running.
        mWifiLocationProvider.stop();
        if (mOnBorderChangedListener != null) {
            mOnBorderChangedListener.onBorderChanged(borderCode);
        }
        if (borderCode != 0) {
            mWifiLocationProvider.start();
        }
    }

    public void clearLocateData() {
        mGpsLocationProvider.clearLocateData();
        mWifiLocationProvider.clearLocateData();
    }
}
