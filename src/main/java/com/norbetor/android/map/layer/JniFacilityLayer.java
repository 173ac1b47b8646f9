package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMFacility;

import java.util.ArrayList;

/**
 * <strong>设施点图层，需要使用JNI方式处理</strong>
 */
class JniFacilityLayer {

    /**
     * 获取楼层的设施点图层
     * @param viewHandle 底层的地图对象句柄
     * @param groupId 楼层ID
     * @return 返回底层的图层对象句柄，没有时为0
     */
    public static native long getFacilityLayer(long viewHandle, int groupId);

    /**
     * 获取设施点图层中的所有设施点
     * @param dbHandle 底层的地图数据句柄
     * @param layerHandle 底层的图层对象句柄
     * @return 设施点集合
     */
    public static native ArrayList<FMFacility> getFacilityMarkers(long dbHandle, long layerHandle);

    /**
     * 获取设施点个数
     * @param layerHandle 底层的图层对象句柄
     * @return 个数
     */
    public static native int getCount(long layerHandle);
}
