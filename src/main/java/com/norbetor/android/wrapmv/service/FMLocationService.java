/*
 * Process-wide facade that forwards every FMLocationMonitor call to the FMLocationManager
 * instance, so all callers share one timer, listener list and strategy. It also keeps a
 * navigation-mode flag that lives only in this object. The instance must be obtained with
 * instance(context) before use.
 */
package com.norbetor.android.wrapmv.service;

import android.content.Context;

import com.norbetor.android.map.geometry.FMTotalMapCoord;

public class FMLocationService implements FMLocationMonitor {

    private final static String TAG = "FMLocationService";

    public static final int LOCATE_OUTSIDE = 1; //定位在楼层外

    public static final int LOCATE_INSIDE = 2; //定位在楼层内

    public static final int LOCATE_MIN_WAIT_TIME = 5000; //定位最小等待时间

    public static final int LOCATE_MAX_WAIT_TIME = 30000; //最大等待时间

    public static final int TYPE_GPS = 0;

    public static final int TYPE_WIFI = 1;


    /** 单例实例*/
    private static volatile FMLocationService mInstance = null;



    // 导航时处于true，否则false
    private volatile boolean isInNavigationMode = false;


    /**
     * Holds the manager instance, so this object and any direct manager user act on the same
     * state.
     */
    FMLocationMonitor mLocationMonitor;

    private Context mContext;

    private FMLocationService() {
    }

    private FMLocationService(Context context) {
        // Stores the application context and passes it on to the manager's own getInstance.
        mContext = context.getApplicationContext();

        mLocationMonitor = FMLocationManager.getInstance(mContext);
    }

    public void setOnFMWifiStatusListener(OnFMWifiStatusListener listener) {
        mLocationMonitor.setOnFMWifiStatusListener(listener);
    }

    public void setOnFMGpsStatusListener(OnFMGpsStatusListener listener) {
        mLocationMonitor.setOnFMGpsStatusListener(listener);
    }

    /**
     * The manager drops an object that is already registered, so repeated calls do not add
     * duplicate callbacks.
     */
    public void registerListener(OnFMReceiveLocationListener listener) {
        mLocationMonitor.registerListener(listener);
    }

    public void unregisterListener(OnFMReceiveLocationListener listener) {
        mLocationMonitor.unregisterListener(listener);
    }

    /**
     * 初始化FMLocationService实例{@link FMLocationService},单例
     * @param context 应用上下文
     */
    public static FMLocationService instance(Context context) {
        // mInstance is volatile, so the double-checked lock publishes a fully built object; the
        // context from the first call wins.
        if (mInstance == null) {
            synchronized (FMLocationService.class) {
                if (mInstance == null) {
                    mInstance = new FMLocationService(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 查询定位监听状态
     *
     * @return 定位监听状态
     */
    public boolean isRunning() {
        // Reflects the manager's flag, which start() sets and stop() or destroy() clears.
        return mLocationMonitor.isRunning();
    }

    @Override
    public boolean start() {
        return mLocationMonitor.start();
    }

    @Override
    public void stop() {
        mLocationMonitor.stop();
    }

    @Override
    public void destroy() {
        // Ends up as a plain stop(); both instances remain and can be started again.
        mLocationMonitor.destroy();
    }


    /**
     * 获取在室内定位获取到的第一个坐标点
     *
     * @return 首个定位坐标, 如果返回空表示没有在楼层找到
     */
    @Override
    public FMTotalMapCoord getFirstMyLocatePosition() {
        // Null when the strategy currently holds no location data.
        return mLocationMonitor.getFirstMyLocatePosition();
    }

    /**
     * 清空定位的坐标点
     */
    @Override
    public void clearFirstMyLocatePosition() {
        mLocationMonitor.clearFirstMyLocatePosition();
    }

    public boolean isInNavigationMode() {
        return isInNavigationMode;
    }

    /**
     * 设置是否处于导航模式
     */
    public void setInNavigationMode(boolean isInNavigationMode) {
        // The field is volatile, so a value set on one thread is seen by readers on others.
        this.isInNavigationMode = isInNavigationMode;
    }

    @Override
    public boolean checkLocationValid(Context context) {
        return mLocationMonitor.checkLocationValid(context);
    }
}
