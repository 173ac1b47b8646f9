/*
 * Fills a grid with up to two rows of ContentBean cells, each showing the bean's paramName.
 * Layouts that have an image also get one loaded by Glide from the bean's imageUrl. The type
 * chosen at construction picks the cell layout for every view this adapter makes. A
 * GridClickListener set through setClicklistener receives the tapped bean's paramCode and
 * paramName.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.List;

/**
 * gridview数据适配器
 *
 */
public class MainGridAdapter extends BaseAdapter {


	private List<ExchangePlatformEntity.ParamContentBean.ContentBean> datas;
	private Context mcontext;
	private LayoutInflater mInflater;
	int type;
	int screenHeight;
	int columns;

	/**
	 * datas must not be null, since its size is logged here. The adapter keeps this same list
	 * object, which setDatas later changes in place.
	 */
	public MainGridAdapter(Context mcontext, List<ExchangePlatformEntity.ParamContentBean.ContentBean> datas, int type, int column) {
		this.mcontext = mcontext;
		this.datas = datas;

		mInflater = LayoutInflater.from(this.mcontext);
		this.type = type;
		Ioc.getIoc().getLogger().debug("MainGridAdapter  size" + datas.size());
		this.columns = column;
	}

	GridClickListener clicklistener;

	public interface GridClickListener {

		void click(String page, String conid);
	}

	public void setClicklistener(GridClickListener clicklistener) {
		this.clicklistener = clicklistener;
	}

	/**
	 * Clears before copying, so passing the list already held would leave the grid empty.
	 */
	public void setDatas(List<ExchangePlatformEntity.ParamContentBean.ContentBean> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();

	}

	GridView gridview;


	@Override
	public int getCount() {
		// The count is capped at two rows of columns: with 4 columns and 10 beans, 8 cells are
		// shown.
		if (datas.size() >= columns * 2) {
			return columns * 2;
		}
		return datas == null ? 0 : datas.size();

	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Type 0 and 2 layouts have a logo and a title. Type 1 has only a title on the
			// hotel_type_bg background, so its logo stays null and no image is loaded.
			if (type == 0) {

				convertView = mInflater.inflate(R.layout.fragment_main_new_theme, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.im_logo);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			}
			if (type == 1) {
				convertView = mInflater.inflate(R.layout.fragment_main_new_destination, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setBackgroundResource(R.color.hotel_type_bg);
			}
			if (type == 2) {
				convertView = mInflater.inflate(R.layout.fragment_main_new_type, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.im_logo);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(datas.get(position).getParamName());

		if (holder.logo != null) {

			// Loads with centre crop, no memory cache and every form kept on disk, with
			// default_load_image as placeholder and on error.
			RequestOptions options = new RequestOptions()
					.centerCrop()
					.skipMemoryCache(true)
					.placeholder(R.drawable.default_load_image)
					.error(R.drawable.default_load_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(mcontext).load(datas.get(position).getImageUrl()).apply(options).into(holder.logo);
		}
		// The click listener is attached only if one was registered before this cell was drawn.
		// Setting it later reaches a cell only when that cell is drawn again.
		if (datas.get(position) != null && clicklistener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clicklistener.click(datas.get(position).getParamCode(), datas.get(position).getParamName());
				}
			});
		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView logo;
		public TextView title;

	}
}
