package com.norbetor.android.wrapmv.strategy;

import com.norbetor.android.wrapmv.service.FMLocationWrapped;
import com.norbetor.android.wrapmv.service.OnFMGpsStatusListener;
import com.norbetor.android.wrapmv.service.OnFMWifiStatusListener;

/**
 * 定位策略
 */
public interface FMStrategy<T> {

    /**
     * 启动总定位服务
     */
    void start();

    /**
     * 停止总定位服务
     */
    void stop();

    /**
     * 获取定位结果封装数据
     *
     * @return 定位结果封装数据
     */
    FMLocationWrapped getLocationWrapped();

    /**
     * 设置wifi定位服务启用或者禁用的接口回调
     *
     * @param onFMWifiStatusListener wifi定位服务，启用或者禁用，接口回调
     */
    void setOnFMWifiStatusListener(OnFMWifiStatusListener onFMWifiStatusListener);

    /**
     * gps卫星定位信息
     *
     * @param onGpsStatusListener 卫星定位信息
     */
    void setOnFMGpsStatusListener(OnFMGpsStatusListener onGpsStatusListener);

}
