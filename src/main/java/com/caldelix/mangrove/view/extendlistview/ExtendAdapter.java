/*
 * Binds one ExtendLevel's items to list rows, marking each row with a dot and a tick or arrow icon
 * according to the item's choice flag, whether it has a child level, the level number and the
 * level's currentShow index. The item list is read from the level once, in the constructor, so
 * replacing the level's list later with setList does not reach this adapter.
 */
package com.caldelix.mangrove.view.extendlistview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.ViewHolderUtil;

import java.util.List;

public class ExtendAdapter extends BaseAdapter {
	private ExtendLevel extendLevel;
	private List<ExtendItem> list;
	private Context context;
	private boolean cleanButton;
	
	public ExtendAdapter(Context context, ExtendLevel extendLevel){
		this.context=context;
		this.extendLevel=extendLevel;
		this.cleanButton=extendLevel.isCleanButton();
		this.list=extendLevel.getList();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	/**
	 * Adapter position i reads list entry i, the same entry getView shows.
	 */
	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Rows are recycled and a reused view keeps its old icon states, so every branch below
		// sets the visibility of both icons.
		if (view == null) {
			view = View.inflate(context, R.layout.extend_item, null);
		}
		TextView tvName = ViewHolderUtil.getView(view, R.id.tv_extend_item);
		ImageView ivDot = ViewHolderUtil.getView(view, R.id.iv_extend_item_dot);
		ImageView ivTick = ViewHolderUtil.getView(view, R.id.iv_extend_item_tick);
		RelativeLayout rlBackground = ViewHolderUtil.getView(view, R.id.rl_extend_item);
		int level = extendLevel.getLevel();
		int currentShow = extendLevel.getCurrentShow();
		ExtendItem extendItem = list.get(i);
		boolean b =extendItem.isChoice();
		tvName.setText(extendItem.getName());
		// Leaf items never show the dot, and the tick appears only when the item itself is chosen.
		if (extendItem.getChild() == null) { // 没有孩子
			ivDot.setVisibility(View.INVISIBLE);
			if (b) { // 选中数据
				ivTick.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.hotel_choiced_tick));
				ivTick.setVisibility(View.VISIBLE);
			} else {
				ivTick.setVisibility(View.INVISIBLE);
			}
		} else { // 有孩子
			// At the top level the arrow follows currentShow alone, whatever the choice flag is,
			// and the dot marks a chosen item; e.g. currentShow 2 puts the arrow on row 2 even if
			// row 2 is not chosen.
			if (level == 1) { // 第一等级
				if (currentShow == i) { // 显示的 数据
					ivTick.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.hotel_search_arrow_right));
					ivTick.setVisibility(View.VISIBLE);
				} else {
					ivTick.setVisibility(View.INVISIBLE);
				}
				if (b) { // 点中数据
					ivDot.setVisibility(View.VISIBLE);
				} else {
					ivDot.setVisibility(View.INVISIBLE);
				}
			} else {
				// Below the top level an unchosen parent shows neither icon, so the arrow appears
				// only on a row that is both chosen and currentShow.
				if (b) { // 点中路径上的所有数据
					ivDot.setVisibility(View.VISIBLE);
					if (currentShow == i) { // 当前数据显示箭头
						ivTick.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.hotel_search_arrow_right));
						ivTick.setVisibility(View.VISIBLE);
					} else {
						ivTick.setVisibility(View.INVISIBLE);
					}
				} else {
					ivDot.setVisibility(View.INVISIBLE);
					ivTick.setVisibility(View.INVISIBLE);
				}
			}
		}
		return view;
	}
}
