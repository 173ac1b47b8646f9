/*
 * Wraps the native 3D model layer of one group, found through a static lookup that returns null
 * when the native handle is 0. Models are loaded from native code into a cached list on the first
 * getAll. add appends models not yet cached, and removeAll only empties that cache. A gesture on a
 * model binds it to the map and passes it to the listener.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

/**
 * FMModelLayer 3D模型图层类
 *
 */
public final class FMModelLayer extends FMLayer {

	private ArrayList<FMModel> models = new ArrayList<FMModel>();

	protected FMModelLayer(long layerHandle) {
		super(null, layerHandle);
	}
	
	protected FMModelLayer(FMMap map, long layerHandle, int groupId) {
		super(map, layerHandle);
		this.groupId = groupId;
	}

	/**
	 * 获取 FMModelLayer 图层 
	 * 
	 * @param map 地图对象
	 * @param groupId 图层groupId
	 * @return FMModelLayer 3D模型图层类，句柄为0时返回null
	 */
	protected static FMModelLayer getFMModelLayer(FMMap map, int groupId) {
		long handle = JniModelLayer.getFMModelLayer(map.getViewHandle(), groupId);
		if (handle == 0) return null;
		return new FMModelLayer(map, handle, groupId);
	}
	
	/**
	 * 返回当前层所有3D模型
	 * 
	 * @return ArrayList < FMModel > 3D模型对象列表。利用此列表，可以获取当前场景中的任意模型，并对其进行操作。
	 */
	public ArrayList<FMModel> getAll() {
		// Loaded only while the cache is empty, so an emptied cache is reloaded on the next call;
		// the load needs the map's database handle as well as the layer handle.
		if (models.isEmpty()) {
			ArrayList<FMModel> mList = JniModelLayer.getFMModels(handle, map.getDBHandle());
			for (FMModel model : mList) {
				model.setFMMap(map);
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * 返回当前层模型数量
	 * 
	 * @return int 当前楼层 3D 模型数量
	 */
	public int getCount() {
		// A layer with no handle counts 0 models. Once getAll has filled the cache, the cached
		// size is returned; before that, the native count is returned without filling the cache.
		if (handle == 0) {
			return 0;
		}
		if (!models.isEmpty()) {
			return models.size();
		}
		return JniModelLayer.getCount(handle);
	}

	/**
	 * 清空缓存的 FMModel模型列表
	 */
	public void removeAll() {
		// Native models are not touched; the next getAll loads them again.
		models.clear();
	}

	/**
	 * 添加模型到当前图层的模型列表
	 *
	 * @param model 添加模型
	 */
	protected void add(FMModel model) {
		// Duplicates are skipped by FMModel's equals, and only newly added models are bound to the
		// map.
		if ( ! models.contains(model)) {
			model.setFMMap(map);
			models.add(model);
		}
	}

	@Override
	public boolean onGesture(FMGesture gestureState, Object objNode, MotionEvent firstDownEvent, MotionEvent newEvent, float xValue1, float yValue1, float xValue2, float yValue2) {
		// The node is cast to FMNode rather than FMModel, so any node kind can be passed on to the
		// listener.
		FMNode model = (FMNode) objNode;
		model.setFMMap(map);
		if (gestureState == FMGesture.SINGLETAP) {
			return listener.onClick(model);
		} else if (gestureState == FMGesture.LONGPRESS) {
			return listener.onLongPress(model);
		}
		
		return false;
	}
}
