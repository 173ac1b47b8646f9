/*
 * Binds search-history entries into list rows, where each entry is either a remembered keyword or
 * a remembered place. A keyword row shows only its text; a tap puts the text back into the
 * SearchActivity edit box, reruns the search and shows the result fragment. A place row shows
 * name, type and address; a tap on the row or on its right marker goes through gotoMap, which
 * opens the indoor or outdoor map screen with the entry and a map_target action. The context field
 * must be a SearchActivity, since every handler casts to it.
 */
package com.norbetor.drpeng.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetor.android.wrapmv.Tools;
import com.norbetor.drpeng.FMAPI;
import com.norbetor.drpeng.IndoorMapActivity;
import com.norbetor.drpeng.OutdoorMapActivity;
import com.norbetor.drpeng.SearchActivity;
import com.norbetor.drpeng.SearchFragment;
import com.norbetor.drpeng.common.ViewHolder;
import com.norbetor.drpeng.db.FMDBSearchElement;
import com.norbetor.drpeng.widget.DrawableCenterTextView;
import com.caldelix.mangrove.R;

import java.util.List;

/**
 * 搜索历史记录adapter
 * 
 * 
 */
public class HistoryTextAdapter extends CommonAdapter<FMDBSearchElement> {

	public HistoryTextAdapter(Context context, List<FMDBSearchElement> beans,
			int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	void deal(ViewHolder holder, final FMDBSearchElement e) {
		ImageView leftMarkerImage = (ImageView) holder
				.getView(R.id.fm_search_item_left_marker);
		DrawableCenterTextView rightMarkerView = (DrawableCenterTextView) holder
				.getView(R.id.fm_search_item_right_marker);
		TextView nameView = (TextView) holder.getView(R.id.fm_search_item_name);
		TextView typeView = (TextView) holder.getView(R.id.fm_search_item_type);
		TextView addressView = (TextView) holder
				.getView(R.id.fm_search_item_address);
		RelativeLayout inforGroup = (RelativeLayout) holder
				.getView(R.id.fm_search_item_rl);
		// An entry is a keyword only when historyname is non-null and non-empty; otherwise it is
		// shown as a place.
		if (e.getHistoryname() != null && !"".equals(e.getHistoryname())) {
			leftMarkerImage.setImageResource(R.mipmap.fm_search);
			nameView.setText(e.getHistoryname());
			// Both branches set every visibility and icon, so a row's look depends only on its
			// entry, whatever state its views held before.
			rightMarkerView.setVisibility(View.GONE);
			typeView.setVisibility(View.GONE);
			addressView.setVisibility(View.GONE);

			/**
			 * 搜索栏历史列表子项点击事件
			 * */
			inforGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SearchActivity) context).mEditView.setText(e
							.getHistoryname());
					SearchActivity.fixedCursor(((SearchActivity) context).mEditView);
					String keywords_types = e.getHistoryname();
					// Exact, case-sensitive match on eight category words: "ATM" goes to
					// searchByTypename, while "atm" or "ATM machine" go to searchByKeywords.
					if ("ATM".equals(keywords_types)
							|| "电梯".equals(keywords_types)
							|| "美食".equals(keywords_types)
							|| "酒店".equals(keywords_types)
							|| "休闲".equals(keywords_types)
							|| "服务台".equals(keywords_types)
							|| "购物".equals(keywords_types)
							|| "卫生间".equals(keywords_types)) {
						((SearchActivity) context).getSearchResultFragment()
								.searchByTypename(keywords_types);
					} else {
						((SearchActivity) context).getSearchResultFragment()
								.searchByKeywords(keywords_types);
					}
					((SearchActivity) context).showSearchResultFragment();
				}
			});
		} else {
			leftMarkerImage.setImageResource(R.mipmap.fm_search_pos);
			nameView.setText(e.getName());
			rightMarkerView.setVisibility(View.VISIBLE);
			typeView.setVisibility(View.VISIBLE);
			addressView.setVisibility(View.VISIBLE);
			typeView.setText(e.getTypename());
			addressView.setText("・" + e.getAddress());
			// The right marker tags the map request target_calculate_route, while a tap on the
			// rest of the row tags it target_add_marker.
			rightMarkerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("map_target",
							"target_calculate_route");
					gotoMap(bundle, e);
				}
			});
			inforGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("map_target",
							"target_add_marker");
					gotoMap(bundle, e);
				}
			});
		}
	}

	/**
	 * The entry is stored under SearchFragment's class name and map_where repeats that same name.
	 * Tools.isInsideMap on the entry's map id picks IndoorMapActivity or OutdoorMapActivity.
	 */
	private void gotoMap(Bundle bundle, FMDBSearchElement e) {
		boolean isIndoor = Tools.isInsideMap(e.getMapId());
		String searchClassName = SearchFragment.class.getName();
		bundle.putSerializable(searchClassName, e);
		bundle.putString("map_where", searchClassName);
		if (isIndoor) {
			FMAPI.instance().gotoActivity((SearchActivity) context,
					IndoorMapActivity.class, bundle);
		} else {
			FMAPI.instance().gotoActivity((SearchActivity) context,
					OutdoorMapActivity.class, bundle);
		}
	}
}
