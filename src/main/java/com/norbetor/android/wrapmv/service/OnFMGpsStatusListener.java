package com.norbetor.android.wrapmv.service;

/**
 * GPS 状态监听器
 */
public interface OnFMGpsStatusListener {

    /**
     * 可用的GPS信息
     */
    void gpsAvailable();

    /**
     * 不可用的GPS信息
     */
    void gpsUnAvailable();

    /**
     * GPS 服务不可用
     */
    void gpsOutOfService();

    /**
     * 打印状态信息
     */
    void logText(String logText);
}
