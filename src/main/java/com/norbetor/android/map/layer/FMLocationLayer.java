/*
 * Keeps a Java-side list of location markers for a layer whose native handle is set from outside
 * after creation, since both factories build it with handle 0. Adding and removing change the list
 * at once and queue the native work through map.batchExecuteInGLThread, which then calls
 * map.updateMap. While the handle is 0, adds touch only the list. Gestures are mapped back to the
 * stored marker by its native handle before they reach the listener.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMLocationMarker;

import java.util.ArrayList;

/**
 * FMLocationLayer 定位图层对象，主要实现定位图层功能
 * 
 */
public final class FMLocationLayer extends FMLayer {
	/**图层ID*/
	protected int layerId = 1;
	/**
	 * Markers in order of addition; the index returned by addMarker refers to this list.
	 */
	private ArrayList<FMLocationMarker> markers = new ArrayList<FMLocationMarker>();

	protected FMLocationLayer(long layerHandle) {
		super(null, layerHandle);
	}

	protected FMLocationLayer(long layerHandle, FMMap map) {
		// The layer id defaults to 1 when none is given.
		this(layerHandle, map, 1);
	}
	
	protected FMLocationLayer(long layerHandle, FMMap map, int layerId) {
		super(map, layerHandle);
		this.layerId = layerId;
	}
	
	/**
	 * 获取 FMLocationLayer 定位图层类对象，通过层ID
	 * 
	 * @param map 地图对象
	 * @param groupId 图层ID
	 * @return FMLocationLayer 定位图层对象
	 */
	protected static FMLocationLayer getFMLocationLayer(FMMap map, int groupId) {
		// The groupId argument is stored as layerId; the inherited groupId stays -1.
		return new FMLocationLayer(0, map, groupId);
	}

	/**
	 * 获取 FMLocationLayer 定位图层类对象，默认层id为1
	 *
	 * @param map 地图对象
	 * @return FMLocationLayer 定位图层对象
	 *
	 */
	protected static FMLocationLayer getFMLocationLayer(FMMap map) {
		return getFMLocationLayer(map, 1);
	}

	/**
	 * 定位图层句柄使用外部传来
	 *
	 * @param layerHandle 传入的句柄
	 */
	public void setLayerHandle(long layerHandle) {
		// Only adds made after a nonzero handle is set reach native code; markers added earlier
		// stay only in the Java list.
		this.handle = layerHandle;
	}
	
	/**
	 * 获取当前图层ID
	 * @return 图层ID
	 */
	protected int getLayerId() {
		return layerId;
	}
	
	/**
	 * 添加一个节点
	 * @param locationMarker 定位点
	 * @return 定位点在图层上的位置索引
	 */
	public int addMarker(FMLocationMarker locationMarker) {
		ArrayList<FMLocationMarker> list = new ArrayList<FMLocationMarker>();
		list.add(locationMarker);
		addMarker(list);
		// Lookup is by identity, so a marker added twice reports its first position; for example,
		// the first marker on an empty layer returns 0.
		return indexOf(locationMarker);
	}

	/**
	 * 添加节点列表
	 * @param list 定位点列表
	 */
	public void addMarker(final ArrayList<FMLocationMarker> list) {
		for (FMLocationMarker marker : list) {
			marker.setFMMap(map);
			this.markers.add(marker);
		}
		// The caller's list is emptied here at once when there is no handle; otherwise it is
		// emptied inside the queued task after the native add, so the caller must not reuse it.
		if (handle == 0) {
			list.clear();
		} else {
			map.batchExecuteInGLThread(new Runnable() {
				@Override
				public void run() {
					// checkLayer waits until the handle is nonzero; it was nonzero when the task
					// was queued.
					checkLayer();
					JniLocationLayer.addLoactionMarkers(handle, layerId, list);
					list.clear();
					map.updateMap();
				}
			});
		}
	}
	
	/**
	 * 根据引索获取对应的 FMLocationMarker
	 * @param index 索引
	 * @return 定位点
	 */
	public FMLocationMarker getMarker(int index) {
		return markers.get(index);
	}

	/**
	 * 获取所有定位点
	 * @return 定位点列表
	 */
	public ArrayList<FMLocationMarker> getAll() {
		return markers;
	}

	/**
	 * 获取定位点数量
	 * @return 定位点数量
	 */
	public int getCount() {
		return markers.size();
	}

	/**
	 * 删除对应定位点
	 * @param locationMarker 定位点
	 */
	public void removeMarker(final FMLocationMarker locationMarker) {
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				// Markers never drawn (handle 0), or a layer with no handle, skip the native
				// removal.
				if (handle == 0 || locationMarker.getHandle() == 0) {
					return;
				}
				checkLayer();
				checkNode(locationMarker);
				JniLocationLayer.removeMarker(handle, locationMarker.getHandle());
				map.updateMap();
			}
		});
		// The Java list entry goes before the queued native removal runs; List.remove(Object)
		// matches by the marker's equals.
		markers.remove(locationMarker);
	}

	/**
	 * 删除定位图层上的所有的定位点
	 */
	public void removeAll() {
		// With an empty list, no native removeAll is queued even if the native layer still holds
		// markers.
		if (!markers.isEmpty()) {
			map.batchExecuteInGLThread(new Runnable() {
				@Override
				public void run() {
					checkLayer();
					JniLocationLayer.removeAll(handle);
					map.updateMap();
				}
			});
			markers.clear();
		}
	}

	/**
	 * 判断两个定位图层对象是否相同
	 * @param object 比较对象
	 * @return 是否相同
	 */
	@Override
	public boolean equals(Object object) {
		return (object instanceof FMLocationLayer) && (handle == ((FMLocationLayer) object).getLayerHandle());
	}
	
	@Override
	public boolean onGesture(FMGesture gestureState, Object objNode, MotionEvent firstDownEvent, MotionEvent newEvent, float xValue1, float yValue1, float xValue2, float yValue2) {
		// Only the gesture node's handle is used; if no stored marker has that handle, the
		// listener receives null.
		FMLocationMarker marker = findMarkerByHandle(((FMLocationMarker)objNode).getHandle());
		if (gestureState == FMGesture.SINGLETAP) {
			return listener.onClick(marker);
		} else if (gestureState == FMGesture.LONGPRESS) {
			return listener.onLongPress(marker);
		}
		return false;
	}
	
	private FMLocationMarker findMarkerByHandle(long handle) {
		FMLocationMarker resultMarker = null;
		for (FMLocationMarker marker : markers) {
			if (marker.getHandle() == handle) {
				resultMarker = marker;
				break;
			}
		}
		return resultMarker;
	}
	
	/**
	 * Compares by reference, not by equals.
	 */
	private int indexOf(FMLocationMarker marker) {
		int index = -1;
		int size = markers.size();
		for (int i = 0; i  < size; i++) {
			if (marker == markers.get(i)) {
				index = i;
				break;
			}
		}
		return index;
	}
}
