package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;

/**
 * 模型图层与外挂模型图层的JNI接口
 * <p><b>底层的图层获取方法</b>
 * @see #getFMModelLayer(long, int)
 * @see #getFMExternalModelLayer(long, int)
 * </p>
 */
class JniModelLayer {
	/**
	 * 获取模型图层对象
	 * @param nativeMapHandle 底层的地图对象句柄
	 * @param groupId 底层的分组id
	 * @return 返回底层的图层对象句柄
	 */
	public static native long getFMModelLayer(long nativeMapHandle, int groupId);
	
	/**
	 * 获取外挂模型图层对象
	 * @param nativeMapHandle 底层的地图对象句柄
	 * @param groupId 底层的分组id
	 * @return 返回底层的外挂模型图层对象句柄
	 */
	public static native long getFMExternalModelLayer(long nativeMapHandle,int groupId);
	
	/**
	 * 获取底层的模型个数
	 * @param layerNativeHandle 底层的图层对象句柄
	 * @return 返回底层的模型个数
	 */
	public static native int getCount(long layerNativeHandle);
	
	/**
	 * 获取底层的外挂模型个数
	 * @param layerNativeHandle 底层的图层对象句柄
	 * @return 返回底层的外挂模型个数
	 */
	public static native int getExternalModelCount(
			long layerNativeHandle);
	
	/**
	 * 获取底层的模型对象
	 * @param layerNativeHandle 底层的图层对象句柄
	 * @param modelHandle 模型句柄
	 * @return 返回{@link FMModel}集合
	 */
	public static native ArrayList<FMModel> getFMModels(
			long layerNativeHandle, long modelHandle);
	
	/**
	 * 获取底层的外挂模型对象
	 * @param layerNativeHandle 底层的图层对象句柄
	 * @param modelHandle 模型句柄
	 * @return 返回{@link FMExternalModel}集合
	 */
	public static native ArrayList<FMExternalModel> getFMExternalModels(
			long layerNativeHandle, long modelHandle);

}
