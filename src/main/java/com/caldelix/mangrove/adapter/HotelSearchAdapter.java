/*
 * Lists hotel search results, with one row per HotelSearchBean showing an image, name, address and
 * score. An empty or missing list yields a single no-data row instead. Rows are reused only when
 * they carry a tag, and are reached through ViewHolderUtil. Neither setter redraws the list view,
 * so notifyDataSetChanged has to be called separately.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.domain.back.HotelSearchBean;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.ViewHolderUtil;

import java.util.List;

public class HotelSearchAdapter extends BaseAdapter {

    private int pageCount;
    private Context context;
    private List<HotelSearchBean> list;

    public HotelSearchAdapter(Context context, int pageCount, List<HotelSearchBean> list) {
        this.context = context;
        this.pageCount = pageCount;
        this.list = list;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setList(List<HotelSearchBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Returns one row for the empty case so that the no-data layout gets drawn.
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
            // A recycled view without a tag is replaced by a fresh item layout instead of being
            // reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(context, R.layout.item_search_hotel, null);
            }
            ImageView image = (ImageView) ViewHolderUtil.getView(convertView, R.id.iv_item_search_hotel);
            TextView name = (TextView) ViewHolderUtil.getView(convertView, R.id.tv_item_search_hotel_name);
            TextView address = (TextView) ViewHolderUtil.getView(convertView, R.id.tv_item_search_hotel_address);
            TextView score = (TextView) ViewHolderUtil.getView(convertView, R.id.tv_item_search_hotel_score);
            HotelSearchBean bean = list.get(position);
            String url = bean.getImage();
            // The image is loaded before the text fields are set, and its URL is passed on even
            // when empty.
            CommonUtils.glideShow(context, url, image);
            name.setText("" + bean.getName());
            address.setText("" + bean.getAddress());
            String str = bean.getScore();
            // Both branches set the color, because a reused row may still carry the other state.
            // For example, the score "4.5" shows as "4.5分" in orange, while a missing score shows
            // the grey fallback text.
            if (!CommonUtils.isEmpty(str)) {
                //有评分
                score.setTextColor(Color.parseColor("#ff5f26"));
                score.setText(str + "分");
            } else {
                //无评分
                score.setTextColor(Color.parseColor("#666666"));
                score.setText("暂无评分");
            }
        }
        return convertView;
    }
}
