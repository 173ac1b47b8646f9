/*
 * Backs a single-choice grid in which each row shows the "causeDesc" text of one map and a marker
 * image. The marker is checked only on the row whose position equals temp. A click reports the
 * row's map and the previous choice to the GridClick listener. It then stores the clicked position
 * in temp and redraws every row, so the check moves to the clicked row.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;

import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private List<HashMap<String, Object>> datas;
    private Context context;
    GridClick clicklistener;
    private TextView view;
    /**
     * Position of the chosen row, starting at -1 so that no row matches and every marker starts
     * unchecked.
     */
    private int temp = -1;

    public interface GridClick {
        /**
         * temp holds the position chosen before this click. For example, it is -1 on the first
         * click.
         */
        void click(HashMap hashMap, int temp);
    }

    public GridViewAdapter(List<HashMap<String, Object>> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setLintener(GridClick clicklistener) {
        this.clicklistener = clicklistener;
    }

    /**
     * Refills the list passed to the constructor in place instead of replacing it, so that list
     * has to be mutable. Passing an empty list empties the grid.
     */
    public void setDatas(List<HashMap<String, Object>> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();

    }

    class ViewHolder {

        private LinearLayout itemLayout;
        private TextView causeMarker;
        private TextView causeDesc;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chaping, null);
            holder = new ViewHolder();
            holder.causeDesc = convertView.findViewById(R.id.causeDesc);
            holder.causeMarker = convertView.findViewById(R.id.iv_cause_one);
            holder.itemLayout = convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map needs a non-null "causeDesc" entry, because toString is called on it directly.
        final HashMap item = (HashMap) getItem(position);
        holder.causeDesc.setText(item.get("causeDesc").toString());
        if (view != null) {
            view.setClickable(true);
            view.setBackgroundResource(R.drawable.playtour_random_re_bottom_shape);
        }
        if (temp == position) {
            holder.causeMarker.setBackgroundResource(R.mipmap.default_true);
        } else {
            holder.causeMarker.setBackgroundResource(R.mipmap.default_false);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before temp changes, so it sees the old choice. For example,
                // clicking row 3 after row 1 passes 1, then temp becomes 3 and the redraw checks
                // row 3.
                clicklistener.click(item, temp);
                temp = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


}
