/*
 * Wraps the native label layer of one group. The static lookup asks native code for the group's
 * layer handle and returns null when that handle is 0. getAll fills a cached list from the native
 * layer on its first non-empty load. onGesture passes single taps and long presses on a label to
 * the layer's node listener, and every label handed out is bound to the map first.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMLabel;

import java.util.ArrayList;

/**
 * FMLabelLayer 符号图层类
 * 
 */
public final class FMLabelLayer extends FMLayer {
	private ArrayList<FMLabel> labels = new ArrayList<FMLabel>();
	
	protected FMLabelLayer(long layerHandle) {
		super(null, layerHandle);
	}
	
	protected FMLabelLayer(long layerHandle, FMMap map, int groupId) {
		super(map, layerHandle);
		this.groupId = groupId;
	}

	/**
	 * 根据 groupID 获取 FMLabelLayer 符号图层对象
	 * 
	 * @param map 地图对象
	 * @param groupId 图层（GroupID）
	 * @return FMLabelLayer 符号层对象，句柄为0时返回null
	 */
	protected static FMLabelLayer getFMTextLayer(FMMap map, int groupId) {
		long handle = JniTextLayer.getLabelLayer(map.getViewHandle(), groupId);
		if (handle == 0) return null;
		return new FMLabelLayer(handle, map, groupId);
	}

	/**
	 * 获取当前层符号信息 {@link FMLabel}
	 *
	 * @return 符号信息列表
	 */
	public ArrayList<FMLabel> getAll() {
		// The list is refilled only while it is empty, so after one non-empty load later calls
		// return the same cached list without calling native code; a layer with no labels is
		// queried again on each call.
		if (labels.isEmpty()) {
			ArrayList<FMLabel> labelList = JniTextLayer.getAllLabel(handle);
			for (FMLabel mark : labelList) {
				mark.setFMMap(map);
				labels.add(mark);
			}
			// Only the temporary list from the native call is cleared; the labels stay in the
			// cached list.
			labelList.clear();
		}
		return labels;
	}
	
	/**
	 * 符号图层是否相同
	 */
	@Override
	public boolean equals(Object o) {
		// Two label layers are equal when they wrap the same native handle, whatever their map or
		// group.
		return (o instanceof FMLabelLayer) && (this.handle == ((FMLabelLayer)o).getLayerHandle());
	}

	/**{@inheritDoc}*/
	@Override
	public boolean onGesture(FMGesture gestureState, Object objNode,
			MotionEvent firstDownEvent, MotionEvent newEvent,
			float xValue1, float yValue1, float xValue2, float yValue2) {
		boolean result = false;
		// With no listener the gesture counts as unhandled and false is returned; gesture states
		// other than single tap and long press also return false.
		if (null != listener) {
			FMLabel ma = (FMLabel) objNode;
			ma.setFMMap(map);
			if (gestureState == FMGesture.SINGLETAP) {
				result = listener.onClick(ma);
			} else if (gestureState == FMGesture.LONGPRESS) {
				result = listener.onLongPress(ma);
			}
		}
		return result;
	}
}
