package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * FMLineLayer 线图层
 * 
 */
public final class FMLineLayer extends FMLayer {

	/**图层ID*/
	protected int layerId = 1;
	/**
	 * Java-side list of lines; indexes returned by addMarker and used by getMarker and
	 * removeMarker(int) refer to it.
	 */
	private ArrayList<FMLineMarker> markers = new ArrayList<FMLineMarker>();

	protected FMLineLayer(long layerHandle) {
		super(null, layerHandle);
	}
	
	protected FMLineLayer(long layerHandle, FMMap map) {
		super(map, layerHandle);
	}

	protected FMLineLayer(long layerHandle, FMMap map, int layerId) {
		super(map, layerHandle);
		this.layerId = layerId;
	}

	/**
	 * 获取 FMLineLayer 线图层类对象，通过层ID
	 * 
	 * @param map 地图对象
	 * @param groupId 图层ID
	 * @return FMLineLayer 线图层对象
	 */
	protected static FMLineLayer getFMLineLayer(FMMap map, int groupId) {
		// No engine lookup: the handle starts at 0, and groupId is stored as layerId, so the
		// inherited groupId stays -1.
		return new FMLineLayer(0, map, groupId);
	}

	/**
	 * 获取 FMLineLayer 线图层类对象，默认层id为1
	 * 
	 * @param map 地图对象
	 * @return FMLineLayer 线图层对象
	 *
	 */
	protected static FMLineLayer getFMLineLayer(FMMap map) {
		return getFMLineLayer(map, 1);
	}

	/**
	 * 线的图层句柄使用外部传来
	 *
	 * @param handle 图层句柄
	 */
	public void setLayerHandle(long handle) {
		this.handle = handle;
	}

	/**
	 * 添加一条线
	 * 
	 * @param marker 要添加的地图标记特征对象
	 * @return 返回线在图层上的位置索引
	 */
	public int addMarker(FMLineMarker marker) {
		ArrayList<FMLineMarker> list = new ArrayList<FMLineMarker>();
		list.add(marker);
		addMarker(list);
		// Returns -1 when the redraw failed before the marker was stored, since that failure is
		// only logged.
		return indexOf(marker);
	}
	
	/**
	 * 批量添加线
	 * 
	 * @param list 批量添加线节点
	 */
	
	public void addMarker(ArrayList<FMLineMarker> list) {
		//按当前楼层重新绘制线
		for (FMLineMarker marker : list) {
			redrawLineMarkerAfterGroupChanged(marker);
		}
	}

	/**
	 * 添加真实的线
	 *
	 * @param realLineMarker 线对象
	 */
	public void addRealMarker(final FMLineMarker realLineMarker) {
		realLineMarker.setFMMap(map);
		// The contains check keeps a line that is redrawn after a group change from being listed
		// twice.
		if (!this.markers.contains(realLineMarker)) {
			this.markers.add(realLineMarker);
		}
		// Without a layer handle the line is only stored; it reaches the engine only when it is
		// redrawn after setLayerHandle.
		if (handle != 0) {
			map.batchExecuteInGLThread(new Runnable() {

				@Override
				public void run() {
					checkLayer();

					//先删除
					ArrayList<FMLineMarker> lineList = new ArrayList<>(1);
					lineList.add(realLineMarker);
					// Removing the old engine line first keeps a redraw from leaving two copies; a
					// line never drawn has handle 0 and is skipped.
					if (realLineMarker.getHandle() != 0) {
						JniLineLayer.removeLine(handle, realLineMarker.getHandle());
					}
					JniLineLayer.addLines(map.getViewHandle(), handle, map.getDemHandle(), lineList);
					lineList.clear();

					map.updateMap();
				}

			});
		}
	}
	
	/**
	 * 通过引索值获取线对象
	 * 
	 * @param index 需要获取的FMLineMarker线 通过索引 index
	 * @return FMLineMarker 线对象
	 */
	public FMLineMarker getMarker(int index) {
		return markers.get(index);
	}

	/**
	 * 获取所有 FMLineMarker 线节点
	 * 
	 * @return 所有 FMLineMarker 线列表
	 */
	public ArrayList<FMLineMarker> getAll() {
		return markers;
	}
	
	/**
	 * 根据marker的索引删除线
	 * 
	 * @param index marker在图层中被添加的索引
	 * @return 删除的线对象
	 */
	public FMLineMarker removeMarker(int index) {
		// The list entry goes at once, so the overload below finds it gone and only queues the
		// engine removal.
		FMLineMarker ma = markers.remove(index);
		removeMarker(ma);
		return ma;
	}

	/**
	 * 根据marker对象删除线
	 * 
	 * @param marker 要删除的线线对象
	 */
	public void removeMarker(final FMLineMarker marker) {
		// By identity: lines not yet drawn all have handle 0 and are equal to each other.
		int index = indexOf(marker);
		if (index >= 0) {
			markers.remove(index);
		}
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				FMLog.e("FMLineLayer#removeMarker", "removeMarker");
				if (handle == 0 || marker.getHandle() == 0) {
					return;
				}
				checkLayer();
				// Both the layer and the line must have engine handles before the removal is sent.
				checkNode(marker);
				JniLineLayer.removeLine(handle, marker.getHandle());
				map.updateMap();
			}
			
		});
	}

	/**
	 * 删除图层中的所有元素
	 */
	public void removeAll() {
		// Nothing is sent to the engine when the Java list is empty.
		if (!markers.isEmpty()) {
			map.batchExecuteInGLThread(new Runnable() {

				@Override
				public void run() {
					checkLayer();
					JniLineLayer.removeAll(handle);
					map.updateMap();
				}
				
			});
			// The list is cleared at once, while the engine removal runs later on the GL thread.
			markers.clear();
		}
	}

	/**
	 * 获取线条数
	 * 
	 * @return 当前层上线的条数
	 */
	public int getCount() {
		return markers.size();
	}

	/**
	 * 判断当前线层是否相同
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof FMLineLayer) && (this.handle == ((FMLineLayer)o).getLayerHandle());
	}

	/**
	 * 获取线的索引
	 * 
	 * @param marker 要对比的线对象
	 * @return 线对象在列表中的索引值，不存在时为-1
	 */
	private int indexOf(FMLineMarker marker) {
		int index = -1;
		int len = markers.size();
		for (int i = 0; i < len; ++i) {
			// Identity, not equals: an equal but distinct marker gives -1.
			if (marker == markers.get(i)) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public boolean onGesture(FMGesture gestureState, Object objNode,
			MotionEvent firstDownEvent, MotionEvent newEvent, float xValue1,
			float yValue1, float xValue2, float yValue2) {
		return false;
	}

	/**
	 * 切换楼层之前调用，当前不做处理
	 * @param marker 线对象
	 */
	public void removeLineMarkerBeforeGroupChanged(FMLineMarker marker) {
	}

	/**
	 * 切换楼层之后，重新把线绘制到引擎中
	 * @param marker 线对象
	 */
	public void redrawLineMarkerAfterGroupChanged(FMLineMarker marker) {
		if (marker != null) {
			try {
				// getDrawSegments is not public, so it is reached by reflection; the list it
				// returns is changed in place.
				Method method = marker.getClass().getDeclaredMethod("getDrawSegments");
				method.setAccessible(true);
				ArrayList<FMSegment> list = (ArrayList<FMSegment>) method.invoke(marker);
				list.clear();
				//只取当前楼层第一条有效线段
				for (int i = 0; i < marker.getSegments().size(); i++) {
					FMSegment segment = (FMSegment) marker.getSegments().get(i);
					if (segment.getGroupId() == map.getFocusGroupId()) {
						if (segment.getPoints().size() > 1) {
							// A clone is drawn so the draw list does not share the segment from
							// getSegments.
							FMSegment cloneSegment = (FMSegment) segment.clone();
							list.add(cloneSegment);
							break;
						}
					}
				}

				addRealMarker(marker);
			}catch (Exception e) {
				FMLog.le("FMLineLayer#redrawLineMarkerAfterGroupChanged", e.getMessage());
			}
		}
	}
}
