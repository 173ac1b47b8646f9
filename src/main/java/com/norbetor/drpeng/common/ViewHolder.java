/*
 * Caches a list row's child views. The holder is stored as the row view's tag, so a recycled row
 * keeps its lookups.
 */
package com.norbetor.drpeng.common;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表子项的控件缓存，挂在子项View的tag上
 */
public class ViewHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	private ViewHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	/**
	 * 取子项View上的ViewHolder，没有则新建
	 */
	public static ViewHolder get(View convertView) {
		Object tag = convertView.getTag();
		// Any other tag is replaced by a new holder.
		return tag instanceof ViewHolder ? (ViewHolder) tag : new ViewHolder(convertView);
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * 根据id获取子控件
	 */
	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			// A missing id caches null, so it is searched again next time.
			views.put(id, view);
		}
		return view;
	}
}
