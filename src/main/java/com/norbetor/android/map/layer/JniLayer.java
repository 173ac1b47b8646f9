package com.norbetor.android.map.layer;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;

/**
 * 图层通用的JNI接口
 */
class JniLayer {

    /**
     * 获取Extent图层
     * @param viewHandle 底层的地图对象句柄
     * @param layerId 图层ID
     * @return 返回底层的图层对象句柄
     */
    public static native long getFMExtentLayer(long viewHandle, int layerId);

    /**
     * 获取图层上的模型对象
     * @param layerHandle 底层的图层对象句柄
     * @param modelHandle 底层的模型对象句柄
     * @param type 类型
     * @return {@link FMModel}集合
     */
    public static native ArrayList<FMModel> getModels(long layerHandle, long modelHandle, int type);

    /**
     * 设置图层的透明度
     * @param layerHandle 底层的图层对象句柄
     * @param alpha 透明度
     */
    public static native void setAlpha(long layerHandle, float alpha);

    /**
     * 获取图层的显隐状态
     * @param layerHandle 底层的图层对象句柄
     * @return 返回图层的显隐状态
     */
    public static native int getVisible(long layerHandle);

    /**
     * 设置图层显隐
     * @param layerHandle 底层的图层对象句柄
     * @param visible 是否显示
     */
    public static native void setVisible(long layerHandle, int visible);
    
    /**
     * 根据ID获取外挂模型
     * @param layerHandle 底层的图层对象句柄
     * @param nodeId 外挂模型ID
     * @return 返回外挂模型对象
     */
    public static native FMExternalModel getExternalModelWithFid(long layerHandle, long fid, String nodeId);

    
    /**
     * 获取节点当前的缩放比例
     * @param layerHandle 底层的图层对象句柄
     * @return 返回比例信息
     */
    public static native float[] getCurrentNodeScale(long layerHandle);
    
    /**
     * 设置模型的缩放比例
     * @param fids 待处理的ID集合
     * @param x x缩放比例
     * @param y y缩放比例
     * @param z z缩放比例
     */
    public static native void scale(ArrayList<Long> fids, double x, double y, double z);
    
    /**
     * 根据模型ID查找模型对象
     * @param layerHandle 底层的图层对象句柄
     * @param modelHandle 底层的模型对象句柄
     * @param modelId 模型ID
     * @return 返回{@link FMModel}
     */
 	public static native FMModel getModelWithFid(long layerHandle, long modelHandle, String modelId);
    
 	
 	/**
 	 * Returns external model ids, as strings, looked up by zone on the layer with this native
 	 * handle. zonePointArr gives the zone as map coordinates, and type is passed to native code
 	 * unchanged. Nothing is checked on the Java side, so an empty list reaches native code as is.
 	 */
 	public static native ArrayList<String> getExternalModelIdsByZone(long layerHandle, int type, ArrayList<FMMapCoord> zonePointArr);
}
