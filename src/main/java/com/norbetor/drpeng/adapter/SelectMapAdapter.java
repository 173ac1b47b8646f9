/*
 * Fills each row of a map-choice list with the mMapName of one ItemMap; no other field of the item
 * is shown.
 */
package com.norbetor.drpeng.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norbetor.drpeng.common.ViewHolder;
import com.norbetor.drpeng.entity.ItemMap;
import com.caldelix.mangrove.R;

import java.util.List;

/**
 * 地图选择列表的适配器
 * 
 * 
 */
public class SelectMapAdapter extends CommonAdapter<ItemMap> {

	public SelectMapAdapter(Context context, List<ItemMap> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	/**
	 * Only the text is set here; no click handler is attached to the row.
	 */
	@Override
	void deal(ViewHolder holder, ItemMap bean) {
		TextView name = (TextView) holder
				.getView(R.id.fm_search_select_map_name);
		name.setText(bean.mMapName);
	}
}
