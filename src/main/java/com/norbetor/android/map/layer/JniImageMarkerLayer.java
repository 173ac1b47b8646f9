package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMImageMarker;

import java.util.ArrayList;

/**
 * <strong>图片标注层，需要使用JNI方式处理</strong>
 */
class JniImageMarkerLayer {

    /**
     * 创建图片标注层
     * @param viewHandle 底层的地图对象句柄
     * @param group 图层所在分组的ID
     * @return 返回底层的图层对象句柄
     */
    public static native long createImageMarkerLayer(long viewHandle, int group);

    /**
     * 删除一个图层
     * @param layerHandle 底层的图层对象句柄
     */
    public static native void deleteLayer(long layerHandle);

    /**
     * 为图片标注层添加多个标注，该方法需要保证底层的图层对象已经生成. 图片不能为NULL
     * @param layerHandle  底层的图层对象句柄
     * @param markers 图片标注集合
     */
    public static native void addImageMarkersWithImages(long layerHandle, ArrayList<FMImageMarker> markers);
    
    /**
     * 为图片标注层添加多个标注，该方法需要保证底层的图层对象已经生成. 图片可以为NULL
     * @param layerHandle  底层的图层对象句柄
     * @param markers 图片标注集合
     */
    public static native void addImageMarkers(long layerHandle, ArrayList<FMImageMarker> markers);


    /**
     * 移除一个图片标注
     * @param layerHandle 底层的图层对象句柄
     * @param markerHandle 底层的图片标注对象句柄
     */
    public static native void removeImageMarker(long layerHandle, long markerHandle);
    
    /**
     * 移除图片标注层上的所有图片标注
     * @param layerHandle 底层的图层对象句柄
     */
    public static native void removeAll(long layerHandle);
    
}
