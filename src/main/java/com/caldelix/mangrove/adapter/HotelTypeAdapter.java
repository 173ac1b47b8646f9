/*
 * Binds each ParamContentBean to a RecyclerView row holding a title and a MyGridView, whose cells
 * come from a ThemeGridAdapter over that bean's content. onCreateViewHolder inflates
 * fragment_hotel_type_item into an ItemViewHolder, and onBindViewHolder hands it to
 * configureViewHolder. A tap on a grid cell reaches startActivity, which opens HotelSearchActivity
 * with the cell's code and name and the row's title. The items list is the object passed to the
 * constructor, so setDatas changes the caller's list in place.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.HotelSearchActivity;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;
import com.caldelix.mangrove.view.MyGridView;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.List;

public class HotelTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	RecyclerView recyclerView;
	private List<ExchangePlatformEntity.ParamContentBean> items = null;
	Context context;
	View.OnClickListener clickListener;


	public HotelTypeAdapter(RecyclerView recyclerView, Context context, List<ExchangePlatformEntity.ParamContentBean> items) {
		this.recyclerView = recyclerView;
		this.items = items;
		this.context = context;
	}

	/**
	 * Clears items before copying, so datas must be a different list object. Passing the list
	 * already held would empty it and leave zero rows.
	 */
	public void setDatas(List<ExchangePlatformEntity.ParamContentBean> datas) {
		items.clear();
		items.addAll(datas);
		notifyDataSetChanged();

	}


	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		configureViewHolder((ItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_hotel_type_item, parent, false);
		return new ItemViewHolder(view);
	}

	private void configureViewHolder(final ItemViewHolder holder, final int position) {
		try {
			holder.getTitle().setText(items.get(position).getTitle());
			// The column count is reset on every bind because a recycled holder may still carry
			// the five columns set for row 0.
			holder.getGridview().setNumColumns(4);
			ThemeGridAdapter themeGridAdapter;
			// Row 0 gets a ThemeGridAdapter built with 2 and five columns. Every other row gets
			// one built with 1 and the four columns set above.
			if (position == 0) {
				themeGridAdapter = new ThemeGridAdapter(context, items.get(position).getContent(), 2);
				holder.getGridview().setNumColumns(5);
				holder.getGridview().setAdapter(themeGridAdapter);
			} else {
				themeGridAdapter = new ThemeGridAdapter(context, items.get(position).getContent(), 1);
				holder.getGridview().setAdapter(themeGridAdapter);
			}
			Ioc.getIoc().getLogger().debug(" items.get(position).getImgDisplayType()  ：" + items.get(position).getImgDisplayType());
			// The listener captures position, so a tap uses the title of the row this view was
			// bound to. It passes the cell's code and name on as paramCode and paramName.
			themeGridAdapter.setClicklistener(new ThemeGridAdapter.GridClickListener() {
				@Override
				public void click(String code, String name) {
					startActivity("3", items.get(position).getTitle(), code, name);
				}
			});
		} catch (Exception e) {
			// Any exception while binding is only printed. The row keeps whatever was set before
			// the throw.
			e.printStackTrace();
		}


	}

	private void startActivity(String paramType, String title, String pc, String pn) {
		Intent intent = new Intent();
		intent.setClass(context, HotelSearchActivity.class);
		// Every launch from this adapter uses TO_HOTEL_FROM_MAIN and paramType "3".
		intent.putExtra("to_hotel_type", AppConstant.TO_HOTEL_FROM_MAIN);
		intent.putExtra("paramType", paramType);
		intent.putExtra("paramCode", pc);
		intent.putExtra("title", title);
		intent.putExtra("paramName", pn);
		context.startActivity(intent);
	}

	/**
	 * Looks up the four views once per inflated row. Only title and gridview are read during
	 * binding.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder {
		private TextView title;
		private MyGridView gridview;
		private LinearLayout rl_rootview;
		private LinearLayout ll_title;

		public ItemViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.title);
			gridview = (MyGridView) view.findViewById(R.id.gridview);
			rl_rootview = (LinearLayout) view.findViewById(R.id.rl_rootview);
			ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		}

		public LinearLayout getLl_title() {
			return ll_title;
		}

		public void setLl_title(LinearLayout ll_title) {
			this.ll_title = ll_title;
		}

		public LinearLayout getRl_rootview() {
			return rl_rootview;
		}

		public void setRl_rootview(LinearLayout rl_rootview) {
			this.rl_rootview = rl_rootview;
		}

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

		public MyGridView getGridview() {
			return gridview;
		}

		public void setGridview(MyGridView gridview) {
			this.gridview = gridview;
		}
	}
}
