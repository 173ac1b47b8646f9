/*
 * Feeds an endless image gallery from a list of maps, each holding an image URL under picUrl or
 * imageUrl, with one image per view and positions wrapped onto the list. The constructor and
 * setImageIdList both pass the list and the container viewgroup to GalleryUtils.initGallery.
 * getView then loads each URL into a RecyclerImageView through the private getDrawable, using the
 * RequestManager given at construction.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.GalleryUtils;
import com.caldelix.mangrove.view.RecyclerImageView;

import java.util.ArrayList;
import java.util.Map;

public class ImagePagerAdapter extends BaseAdapter {
	int preSelImgIndex = 0;
	private Context context;
	private ArrayList<Map> imageIdList;
	private final RequestManager glide;
	GalleryUtils galleryUtils = null;
	ViewGroup viewgroup;
	boolean is_dpximage = true;
	int width;
	boolean isRound=false;
	public void setRound(boolean round) {
		isRound = round;
	}

	/**
	 * Replaces the list and re-runs initGallery on it before notifying, so the gallery helper and
	 * the adapter work from the same list.
	 */
	public void setImageIdList(ArrayList<Map> data) {
		imageIdList = data;
		galleryUtils.initGallery(context, imageIdList, viewgroup);
		notifyDataSetChanged();
	}

	public ImagePagerAdapter(RequestManager glide,Context context, ArrayList<Map> data, ViewGroup viewgroup, boolean is_dpximage) {
		this.context = context;
		this.imageIdList = data;
		width = context.getResources().getDisplayMetrics().widthPixels;
		this.viewgroup = viewgroup;
		galleryUtils = new GalleryUtils();
		this.glide=glide;
		if (is_dpximage) {
			galleryUtils.initGallery(context, data, viewgroup);
		} else {
			galleryUtils.initGallery(context, data, this.viewgroup);
		}
	}


	@Override
	public int getCount() {
		// With two or more images the count is Integer.MAX_VALUE, so the gallery can scroll
		// without end. One image gives 1 and an empty list gives 0.
		if (imageIdList.size() > 1) {
			return Integer.MAX_VALUE;
		} else {
			if (imageIdList.size() == 0) {
				return 0;
			} else {
				return imageIdList.size();
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void getDrawable(String url, final ImageView imageView1) {
		if (context != null)
			CommonUtils.glideShow(context, url, imageView1);
	}

	/**
	 * Starts a load through CommonUtils.glideShow, then a Glide request on the same view. That
	 * request first shows a thumbnail at a tenth of the size, bypasses the memory cache and keeps
	 * the decoded resource on disk. It uses default_load_image as placeholder and on error.
	 */
	private void getDrawable(RequestManager glide,String url, final ImageView imageView1) {
		CommonUtils.glideShow(context, url, imageView1);
		RequestOptions options = new RequestOptions()
				.centerCrop()
				.skipMemoryCache(true)
				.placeholder(R.drawable.default_load_image)
				.error(R.drawable.default_load_image)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		glide.load(url).thumbnail(0.1f).apply(options).into(imageView1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		RecyclerImageView imageView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_defult_load, null);
			imageView = (RecyclerImageView) convertView.findViewById(R.id.image_load);
			imageView.setAdjustViewBounds(true);
			// The tag holds the image view, so a recycled convertView skips findViewById.
			convertView.setTag(imageView);
		} else {
			imageView = (RecyclerImageView) convertView.getTag();
		}

		if (imageIdList.size() > 0) {
			// Wraps the large position onto the list: with 3 images, position 7 gives index 1.
			int index = position % imageIdList.size();
			Map map = imageIdList.get(index);
			if (map.get("picUrl") != null && !"".equals(map.get("picUrl"))) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				getDrawable(glide,map.get("picUrl")+"",imageView);
			}

			// When a map has both keys, both loads are started and the imageUrl request is made
			// last.
			if (map.get("imageUrl") != null && !"".equals(map.get("imageUrl"))) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				getDrawable(glide,map.get("imageUrl")+"",imageView);
			}
		}
		return convertView;
	}


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 0:
						notifyDataSetChanged();
						break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		}
	};
}
