package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLocationMarker;

import java.util.ArrayList;

/**
 * <strong>定位点图层，需要使用JNI方式处理</strong>
 */
class JniLocationLayer {

    /**
     * 创建定位点图层
     * @param viewHandle 底层的地图对象句柄
     * @return 返回底层的图层对象句柄
     */
    public static native long createLoactionLayer(long viewHandle);

    /**
     * 为定位点图层添加多个定位点，该方法需要保证底层的图层对象已经生成.
     * @param layerHandle 底层的图层对象句柄
     * @param layerId 图层ID
     * @param markers 定位点集合
     */
    public static native void addLoactionMarkers(long layerHandle, int layerId, ArrayList<FMLocationMarker> markers);

    /**
     * 移除一个定位点
     * @param layerHandle 底层的图层对象句柄
     * @param markerHandle 底层的定位点对象句柄
     */
    public static native void removeMarker(long layerHandle, long markerHandle);

    /**
     * 移除所有定位点
     * @param layerHandle 底层的图层对象句柄
     */
    public static native void removeAll(long layerHandle);

    /**
     * 删除一个图层
     * @param layerHandle 底层的图层对象句柄
     */
    public static native void deleteLayer(long layerHandle);
}
