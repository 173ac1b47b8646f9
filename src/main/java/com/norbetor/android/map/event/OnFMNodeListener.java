package com.norbetor.android.map.event;

import com.norbetor.android.map.marker.FMNode;

/**
 * 图层节点的点击/长按监听
 */
public interface OnFMNodeListener {

	/**
	 * 点击节点
	 *
	 * @return 是否消费该事件
	 */
	boolean onClick(FMNode node);

	/**
	 * 长按节点
	 *
	 * @return 是否消费该事件
	 */
	boolean onLongPress(FMNode node);
}
