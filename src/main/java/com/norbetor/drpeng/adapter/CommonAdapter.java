/*
 * Base adapter for lists whose rows all share one layout. It inflates or recycles the row view,
 * then passes the row's ViewHolder and the item to the subclass's deal.
 */
package com.norbetor.drpeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norbetor.drpeng.common.ViewHolder;

import java.util.List;

/**
 * 单一布局列表的通用适配器，子类只需在deal中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	private final List<T> beans;
	private final int layoutId;

	public CommonAdapter(Context context, List<T> beans, int layoutId) {
		this.context = context;
		this.beans = beans;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public T getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// Runs for recycled rows too, so deal must set every child it uses, or old values remain.
		deal(ViewHolder.get(convertView), getItem(position));
		return convertView;
	}

	/**
	 * 绑定一行数据
	 */
	abstract void deal(ViewHolder holder, T bean);
}
