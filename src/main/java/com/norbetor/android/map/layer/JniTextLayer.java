package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMTextMarker;

import java.util.ArrayList;

/**
 * <strong>文字标注层，需要使用JNI方式处理</strong>
 */
class JniTextLayer {

    /**
     * 获取标注图层
     * @param viewHandle 底层的地图对象句柄
     * @param groupID 图层所在分组的ID
     * @return 返回底层的图层对象句柄
     */
    public static native long getLabelLayer(long viewHandle, int groupID);
    
    /**
     * 创建文字标注图层
     * @param viewHandle 底层的地图对象句柄
     * @param groupID 图层所在分组的ID
     * @return 返回底层的图层对象句柄
     */
    public static native long createTextLayer(long viewHandle, int groupID);

    /**
     * 删除一个图层
     * @param layerHandle 底层的图层对象句柄
     */
    public static native void deleteLayer(long layerHandle);

    /**
     * 为文字标注层添加多个标注，该方法需要保证底层的图层对象已经生成.
     * @param layerHandle  底层的图层对象句柄
     * @param markers 待添加的文字标注集合
     */
    public static native void addTextMarkers(long layerHandle, ArrayList<FMTextMarker> markers);

    /**
     * 移除一个文字标注
     * @param layerHandle 底层的图层对象句柄
     * @param markerHandle 底层的文字标注对象句柄
     */
    public static native void removeImageMarker(long layerHandle, long markerHandle);

    /**
     * 移除文字标注层上的所有文字标注
     * @param layerHandle 底层的图层对象句柄
     */
    public static native void removeAllTextMarkers(long layerHandle);
    
    /**
     * 获取所有标注对象
     * @param layerHandle 底层的图层对象句柄
     * @return 返回{@link FMLabel}集合
     */
    public static native ArrayList<FMLabel> getAllLabel(long layerHandle);
}
