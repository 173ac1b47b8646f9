/*
 * Callbacks for item clicks and for the maximum and current tag counts.
 */
package com.caldelix.mangrove.view.extendlistview;

public interface ExtendViewClickListener {
	// 监听点击事件
	public void onItemClick();

	// 配置最多标签数
	public int maxTagCount();

	// 已经选择标签数
	public int getCurrentTagCount();
}
