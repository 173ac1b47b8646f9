/*
 * Lists booking details as rows of a date and an approximate number of nights. The list passes
 * through judgeNoNull on construction and on setList, which swaps in a new empty list whenever
 * CommonUtils.isEmpty reports it empty. getView inflates item_v_checkin_detail only when no view
 * is recycled and looks up its two text views on every bind.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.domain.back.VBookingDetail;
import com.caldelix.mangrove.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VConsumeDetailAdapter extends BaseAdapter {
    private Context context;
    private List<VBookingDetail> list;

    public VConsumeDetailAdapter(Context context, List<VBookingDetail> list) {
        this.context = context;
        this.list = list;
        judgeNoNull();
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must trigger the
     * refresh.
     */
    public void setList(List<VBookingDetail> list) {
        this.list = list;
        judgeNoNull();
    }

    private void judgeNoNull() {
        if (CommonUtils.isEmpty(list)) {
            list = new ArrayList<>();
        }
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
            view = View.inflate(context, R.layout.item_v_checkin_detail, null);
        }
        TextView tvItemDate = (TextView) view.findViewById(R.id.tv_item_date);
        TextView tvItemConsume = (TextView) view.findViewById(R.id.tv_item_consume);
        //设置数据
        VBookingDetail detail = list.get(i);
        tvItemDate.setText(detail.getDate() + "");
        // Wraps the consume value as 约…晚, so a consume of 3 reads 约3晚.
        tvItemConsume.setText("约" + detail.getConsume() + "晚");
        return view;
    }
}
