/*
 * Shows hotel detail rows, each with an image, a name and a description taken from a HotelDetail.
 * An empty or missing list yields one placeholder row from the no-data layout instead of zero
 * rows. setList only swaps the reference, so notifyDataSetChanged has to be called separately
 * before the list view shows the new data.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.domain.back.HotelDetail;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.ViewHolderUtil;

import java.util.List;

public class HotelDetailAdapter extends BaseAdapter {

    private Context context;
    private List<HotelDetail> list;

    public HotelDetailAdapter(Context context, List<HotelDetail> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<HotelDetail> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reports one row for the empty case so the no-data layout in getView gets drawn.
        return CommonUtils.isEmpty(list) ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (CommonUtils.isEmpty(list)) {
            convertView = View.inflate(context, R.layout.default_no_data_item, null);
        } else {
            // A recycled view without a tag is not reused; a fresh item layout is inflated in its
            // place.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(context, R.layout.item_hotel_detail, null);
            }
            ImageView image = (ImageView) ViewHolderUtil.getView(convertView, R.id.iv_hotel_detail_item);
            TextView name = (TextView) ViewHolderUtil.getView(convertView, R.id.tv_hotel_detail_item_name);
            TextView describe = (TextView) ViewHolderUtil.getView(convertView, R.id.tv_hotel_detail_item_desc);
            HotelDetail detail = list.get(position);
            // Concatenating with "" turns a null name or description into the text "null" instead
            // of passing null to setText.
            name.setText("" + detail.getName());
            describe.setText("" + detail.getDescribe());
            String url = detail.getUrl();
            // With no URL the image is cleared, so a recycled view does not keep its earlier
            // picture.
            if (!CommonUtils.isEmpty(url)) {
                CommonUtils.glideShow(context, url, image);
            } else {
                Glide.with(context).clear(image);
            }
        }
        return convertView;
    }
}
