package com.norbetor.android.wrapmv.service;

import com.norbetor.android.map.geometry.FMTotalMapCoord;

/**
 * 定位结果监听器
 */
public interface OnFMReceiveLocationListener {

    /**
     * 接收定位信息
     *
     * @param positioningType 定位方式
     * @param currCoord       当前定位点
     * @param nextCoord       最终定位点
     * @param azimuth         当前方位
     */
    void onReceiveLocation(int positioningType, FMTotalMapCoord currCoord, FMTotalMapCoord nextCoord, float azimuth);

    /**
     * 定位区域变化通知
     *
     * @param mangroveCode 定位检测区域
     */
    void onBorderChangedWithMangroveCode(int mangroveCode);
}
