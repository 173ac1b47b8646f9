package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGestureHandler;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.marker.FMNode;

/**
 * FMLayer 地图图层基类
 * 
 */
public abstract class FMLayer implements FMGestureHandler {
	/**地图*/
	protected final FMMap map;
	/**图层句柄*/
	protected volatile long handle = 0;
	/**描述*/
	protected String desc;
	/**图层ID。GroupID*/
	protected int groupId = -1;
	/**图层显示状态*/
	protected boolean isVisible = true;
	/**图层监听器*/
	protected OnFMNodeListener listener = null;
	
	protected FMLayer(FMMap map, long handle) {
		this.map = map;
		this.handle = handle;
	}

	/**
	 * 删除图层中的所有节点
	 */
	public void removeAll() {
		
	}
	
	/**
	 * 获取当前图层句柄
	 * 
	 * @return 当前图层句柄
	 */
	public final long getLayerHandle() {
		return handle;
	}

	/**
	 * 获取当前图层GroupId
	 *
	 * @return 当前图层GroupId
	 */
	public final int getLayerGroupId() {
		return groupId;
	}

	/**
	 * 设置当前图层显示隐藏
	 * 
	 * @param visible true表示显示图层中所有marker，false表示隐藏图层中所有marker
	 */
	public final void setVisible(boolean visible) {
		// Without a handle the flag is still stored locally, but nothing is sent to the engine.
		if (handle != 0) {
			int v = visible ? 1 : 0;
			JniLayer.setVisible(handle, v);
		}
		isVisible = visible;
	}

	/**
	 * 检测当前图层是否显示，只有当前点显示时，才返回true
	 *
	 * @return true显示，false隐藏
	 */
	public final boolean isVisible() {
		if (handle != 0) {
			int v = JniLayer.getVisible(handle);
			// The stored flag is overwritten with the combined value, so once the engine reports
			// hidden, this stays false until setVisible(true) is called.
			isVisible = (v == 1) && isVisible;
		}
		return isVisible;
	}

	/**
	 * 设置当前图层透明度，1.0完全不透明，0.0完全透明
	 *
	 * @param alpha 透明度参数值
	 */
	public final void setAlpha(float alpha) {
		// Alpha is not stored, so a value set while the handle is 0 is lost.
		if (handle != 0) {
			JniLayer.setAlpha(handle, alpha);
		}
	}

	/**
	 * 设置图层事件监听器
	 *
	 * @param nodeListener 节点监听器(监听节点的单击/ 长按事件)
	 */
	public final void setOnFMNodeListener(OnFMNodeListener nodeListener) {
		listener = nodeListener;
	}

	/**
	 * 获取当前图层节点监听器
	 * 
	 * @return 监听器
	 */
	public final OnFMNodeListener getOnFMNodeListener() {
		return listener;
	}

	/**
	 * 设置当前层描述
	 * 
	 * @param description 描述
	 */
	public final void setDescription(String description) {
		desc = description;
	}

	/**
	 * 获取当前图层描述
	 * 
	 * @return 当前图层描述
	 */
	public final String getDescription() {
		return desc;
	}

	/**
	 * 两个图层操作是否相同
	 * 
	 * @return 当前图层是否相同
	 */
	@Override
	public boolean equals(Object o) {
		// Equality is by handle alone, so two layers that both still have handle 0 compare equal.
		return (o instanceof FMLayer) && handle == ((FMLayer)o).handle;
	}

	/**
	 * 等待节点句柄就绪
	 * 
	 * @param marker
	 *            要检查的节点对象
	 */
	protected final void checkNode(FMNode marker) {
		// Spins without sleeping until another thread sets the node handle, and returns at once if
		// it is already non-zero.
		while (marker.getHandle() == 0) {
			
		}
	}
	
	/**
	 * 等待图层句柄就绪
	 */
	protected final void checkLayer() {
		// handle is volatile, so this loop sees a handle written by another thread.
		while (handle == 0) {
			
		}
	}
}
