/*
 * Lists one-card entries from string maps, titling each row with the card code from character 12
 * on. A tap passes the row's map and position to the registered ListClick and then redraws the
 * list.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;

import java.util.HashMap;
import java.util.List;

public class OneCardmegAdapter extends BaseAdapter {
    ListView listView;
    private LayoutInflater mInflater;
    private List<HashMap<String, String>> datas;
    private int temp = -1;
    private Context mcontext;
    private TextView view;
    ListClick clicklistener;
    private HashMap<String, String> map;
    private String cardCode;
    public OneCardmegAdapter(List<HashMap<String, String>> datas, ListView listView) {
        mcontext = listView.getContext();
        this.listView = listView;
        mInflater = LayoutInflater.from(mcontext);
        this.datas = datas;
    }

    public void setLintener(ListClick clicklistener) {
        this.clicklistener = clicklistener;
    }

    /**
     * Refills the constructor's list in place, so that list must not be null.
     */
    public void setDatas(List<HashMap<String, String>> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        cardCode = (String) Handler_SharedPreferences.getValue("User", "cardCode", Context.MODE_PRIVATE);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onecardmeg, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.custom_onecard);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String, String> item = (HashMap<String, String>) getItem(position);
        // A card code shorter than 12 characters throws StringIndexOutOfBoundsException here.
        holder.titleText.setText("一卡通消费卡(" + (item.get("cardCode")).toString().substring(12) + ")");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temp = position;

                // Throws NullPointerException if setLintener was not called before the tap.
                clicklistener.click(item, temp);

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView titleText;
    }

    public interface ListClick {
        void click(HashMap map, int position);
    }
}
