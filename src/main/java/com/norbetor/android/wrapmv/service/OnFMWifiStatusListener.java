/*
 * Wi-Fi status callbacks. The provider above calls only wifiPositionServerError, with timestamped
 * text posted on its Handler thread.
 */
package com.norbetor.android.wrapmv.service;

public interface OnFMWifiStatusListener {

    /**
     * Wifi 可用提示
     */
    void wifiAvailable();

    /**
     * Wifi 服务无法连接提示
     */
    void wifiMapServerError(String errorInfo);

    /**
     * Wifi 定位服务提示
     */
    void wifiPositionServerError(String logInfo);

    /**
     * 打印日志信息
     */
    void logText(String logInfo);

    /**
     * 打印Wifi服务延迟时间
     */
    void wifiDelayTime(int delayTime);
}
