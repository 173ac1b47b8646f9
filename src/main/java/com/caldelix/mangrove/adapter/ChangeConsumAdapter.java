/*
 * Binds a list of HashMap rows to item_onecard views and keeps one tapped row marked. A tap stores
 * the row's position in temp and redraws the list, so only that row's icon view gets the
 * default_true background. It then passes the row map and position to the GridClick listener if
 * one is set. setDatas copies rows into the adapter's own list, so adding or removing rows in the
 * caller's list changes nothing until setDatas runs again.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeConsumAdapter extends BaseAdapter {

    private TextView view;
    /**
     * Position of the tapped row, or -1 before any tap; setDatas does not reset it, so after a
     * reload the same position stays marked.
     */
    private int temp = -1;
    private List<HashMap<String, Object>> datas = new ArrayList<>();


    /**
     * A null argument makes addAll throw after the old rows have already been cleared.
     */
    public void setDatas(List<HashMap<String, Object>> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the row map; the map reaches callers only through GridClick.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    private Context context;
    GridClick clicklistener;

    public ChangeConsumAdapter(Context context) {
        this.context = context;
    }

    public void setLintener(GridClick clicklistener) {
        this.clicklistener = clicklistener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_onecard, null);
            holder = new ViewHolder();
            holder.causeDesc = (TextView) convertView.findViewById(R.id.causeDesc);
            holder.causeIcon = (TextView) convertView.findViewById(R.id.iv_cause_one);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (view != null) {
            view.setClickable(true);
            view.setBackgroundResource(R.drawable.playtour_random_re_bottom_shape);
        }
        if (temp == position) {
            holder.causeIcon.setBackgroundResource(R.mipmap.default_true);
            Log.e("listview", "if执行");

        } else {
            holder.causeIcon.setBackgroundResource(R.mipmap.default_false);
            Log.e("listview", "else执行");
        }

        // The listener is set on every bind, so a recycled view reports the position it was last
        // bound to.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Storing first lets the redraw compare each position with the new temp, which
                // turns the previously tapped row back to default_false.
                temp = position;
                notifyDataSetChanged();
                if (clicklistener != null) {
                    clicklistener.click(datas.get(position), position);
                }
            }
        });


        return convertView;
    }

    public interface GridClick {
        void click(HashMap data, int position);
    }

    class ViewHolder {
        private TextView causeDesc;
        private TextView causeIcon;
        private LinearLayout itemLayout;
    }
}
