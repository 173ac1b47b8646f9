package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLineMarker;

import java.util.ArrayList;

/**
 * <strong>线图层，需要使用JNI方式处理</strong>
 */
class JniLineLayer {

    /**
     * 获取或创建线图层
     * @param viewHandle 底层的地图对象句柄
     * @return 返回底层的图层对象句柄
     */
    public static native long getOrCreateLineLayer(long viewHandle);

    /**
     * 删除一个图层
     * @param layerHandle 底层的图层对象句柄
     */
    public static native void deleteLayer(long layerHandle);

    /**
     * 为线图层添加多个线标注，该方法需要保证底层的图层对象已经生成.
     * @param viewHandle 底层的地图对象句柄
     * @param layerHandle  底层的图层对象句柄
     * @param demHandle 底层的DEM对象句柄
     * @param lines 待添加的线标注集合
     */
    public static native void addLines(long viewHandle, long layerHandle, long demHandle, ArrayList<FMLineMarker> lines);

    /**
     * 移除一个线标注
     * @param layerHandle 底层的图层对象句柄
     * @param lineHandle 底层的线标注对象句柄
     */
    public static native void removeLine(long layerHandle, long lineHandle);
    
    /**
     * 移除所有线标注
     * @param layerHandle 底层的图层对象句柄
     */
    public static native void removeAll(long layerHandle);
}
