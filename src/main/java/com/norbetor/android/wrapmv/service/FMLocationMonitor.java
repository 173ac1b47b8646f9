package com.norbetor.android.wrapmv.service;

import android.content.Context;

import com.norbetor.android.map.geometry.FMTotalMapCoord;

/**
 * 主要用于定位对外统一接口服务类
 */
interface FMLocationMonitor {
    /**
     * 设置WIFI状态侦听器
     */
    void setOnFMWifiStatusListener(OnFMWifiStatusListener listener);

    /**
     * 设置GPS状态侦听器
     */
    void setOnFMGpsStatusListener(OnFMGpsStatusListener listener);
    /**
     * 注册定位变化侦听器
     *
     * @param listener
     */
    void registerListener(OnFMReceiveLocationListener listener);

    /**
     * 注销定位变化侦听器
     *
     * @param listener
     */
    void unregisterListener(OnFMReceiveLocationListener listener);

    /**
     * 判断当前有效定位服务是否开启
     *
     * @param context
     * @return 是否开启定位服务
     */
    boolean checkLocationValid(Context context);

    /**
     * 判断是定位服务是否已经运行
     *
     * @return 是否开始定位服务
     */
    boolean isRunning();

    /**
     * 如果设备有相关定位服务定位，开启定位服务
     */
    boolean start();

    /**
     * 停止定位服务
     */
    void stop();

    /**
     * 销毁定位中留存资源
     */
    void destroy();


    /**
     * 获取定位获取到的第一个坐标点
     *
     * @return 首个定位坐标, 如果返回空表示没有在楼层找到
     */
    FMTotalMapCoord getFirstMyLocatePosition();

    /**
     * 清除第一次定位到楼层时定位坐标
     */
    void clearFirstMyLocatePosition();



}
