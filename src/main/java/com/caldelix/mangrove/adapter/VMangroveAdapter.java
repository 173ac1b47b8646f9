/*
 * Binds VProduct items to rows showing an image, a title, a description and a two-colored price
 * line. getView inflates item_v_mangrove_child only when no view is recycled and fetches its child
 * views through ViewHolderUtil.getView on each bind. setData only swaps the list reference, and
 * the list view shows the new items once notifyDataSetChanged is called on this adapter.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.domain.entity.VProduct;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.ViewHolderUtil;

import java.util.List;

/**
 * 红树林
 */
public class VMangroveAdapter extends BaseAdapter {
    private Context context;
    private List<VProduct> list;

    public VMangroveAdapter(Context context, List<VProduct> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<VProduct> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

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
        if (view == null) {
            view = View.inflate(context, R.layout.item_v_mangrove_child, null);
        }
        ImageView ivItemVMangrove = (ImageView) ViewHolderUtil.getView(view, R.id.iv_item_v_mangrove);
        TextView tvItemVMangroveName = (TextView) ViewHolderUtil.getView(view, R.id.tv_item_v_mangrove_name);
        TextView tvItemVMangroveDescribe = (TextView) ViewHolderUtil.getView(view, R.id.tv_item_v_mangrove_describe);
        TextView tvItemVMangrovePrice = (TextView) ViewHolderUtil.getView(view, R.id.tv_item_v_mangrove_price);

        VProduct product = list.get(i);
        tvItemVMangroveName.setText(product.getTitle() + "");
        tvItemVMangroveDescribe.setText(product.getDescribe() + "");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The minimum price is colored #ff5f26 over its own length, then " (餐房/晚)" is appended and
        // colored #333333 from the old end; for a price of 288 that makes characters 0 to 3 orange
        // and 3 to the end gray.
        builder.append(product.getMinPrice());
        // EXCLUSIVE_EXCLUSIVE keeps this span from growing over the text appended right after it.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f26")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = builder.length();
        builder.append(" (餐房/晚)");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvItemVMangrovePrice.setText(builder);

        String url = product.getImageUrl();
        // With no image URL the view's Glide request is cleared, so a recycled row neither keeps
        // the previous product's picture nor receives a late load for it.
        if (!CommonUtils.isEmpty(url)) {
            CommonUtils.glideShow(context, url, ivItemVMangrove);
        } else {
            Glide.with(context).clear(ivItemVMangrove);
        }
        return view;
    }
}
