/*
 * Binds FMDBMapElement search results into list rows: deal takes one row's ViewHolder and one
 * element, looks up the row's views by id and fills in the name, type name and address.
 */
package com.norbetor.drpeng.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norbetor.drpeng.common.ViewHolder;
import com.norbetor.drpeng.db.FMDBMapElement;
import com.norbetor.drpeng.widget.DrawableCenterTextView;
import com.caldelix.mangrove.R;

import java.util.List;

/**
 * 搜索结果的list的适配器
 * 
 * 
 */
public class AutoTextAdapter extends CommonAdapter<FMDBMapElement> {

	public AutoTextAdapter(Context context, List<FMDBMapElement> beans,
			int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	void deal(ViewHolder holder, FMDBMapElement bean) {

		// The marker view is looked up only to be hidden, so these rows show three lines of text
		// and no marker.
		DrawableCenterTextView rightMarkerView = (DrawableCenterTextView) holder
				.getView(R.id.fm_search_item_right_marker);
		TextView nameView = (TextView) holder.getView(R.id.fm_search_item_name);
		TextView typeView = (TextView) holder.getView(R.id.fm_search_item_type);
		TextView addressView = (TextView) holder
				.getView(R.id.fm_search_item_address);

		rightMarkerView.setVisibility(View.GONE);
		nameView.setText(bean.getName());
		typeView.setText(bean.getTypename());
		// The address is prefixed with a middle dot, matching the address line of history place
		// rows.
		addressView.setText("・" + bean.getAddress());

	}
}
