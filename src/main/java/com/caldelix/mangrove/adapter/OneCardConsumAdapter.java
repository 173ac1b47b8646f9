/*
 * Lists one-card consumption cards from string maps keyed by "cardCode", titling each row with the
 * code from character 12 on. A tap is passed to the registered ListClick with the row's map and
 * position, and the list is then redrawn. While drawing each row it also reads the saved
 * "onecardcodes" value from the "User" preferences and removes that value when no card in the
 * current data matches it.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//一卡通适配器
public class OneCardConsumAdapter extends BaseAdapter {
    /**
     * Gets the card code of every row drawn, so it grows on each redraw and can hold duplicates.
     */
    List list = new ArrayList();
    ListView listView;
    private LayoutInflater mInflater;
    private List<HashMap<String, String>> datas;
    private int temp = -1;
    private Context mcontext;
    private TextView view;
    ListClick clicklistener;
    private String onecardcodes;

    public OneCardConsumAdapter(List<HashMap<String, String>> datas, ListView listView) {
        mcontext = listView.getContext();
        this.listView = listView;
        mInflater = LayoutInflater.from(mcontext);
        this.datas = datas;
    }

    public void setLintener(ListClick clicklistener) {
        this.clicklistener = clicklistener;
    }

    /**
     * Copies into the list given to the constructor, which must therefore be non-null.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onecardsum, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.custom_onecard);
            holder.goIcon = (ImageView) convertView.findViewById(R.id.onecard_go);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String, String> item = (HashMap<String, String>) getItem(position);
        // Needs a code of at least 12 characters: "123456789012345" shows "345", and a shorter
        // code throws StringIndexOutOfBoundsException.
        holder.titleText.setText("一卡通消费卡(" + (item.get("cardCode")).toString().substring(12) + ")");
        onecardcodes = (String) Handler_SharedPreferences.getValue("User", "onecardcodes", Context.MODE_PRIVATE);
        list.add(item.get("cardCode"));
        Log.e("bbbbbbbbbbbb", list.toString());
        // Stops at the first card that matches the saved code. Reaching the last index without a
        // match removes the saved value: with saved "A" and cards "B","C", the step at i = 1
        // removes it.
        for (int i = 0; i < datas.size(); i++) {
            if (onecardcodes != null && onecardcodes.equals(datas.get(i).get("cardCode"))) {
                break;
            }
            if (i == datas.size() - 1) {
                if (onecardcodes != null) {

                    Handler_SharedPreferences.removeValue("User", "onecardcodes");
                    Log.e("bbbbbbbbbbbb", "55555555555");
                }
            }
        }
        // setLintener must be called before any tap, because clicklistener is used without a null
        // check.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temp = position;
                clicklistener.click(item, temp);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView titleText;
        private ImageView goIcon;
    }

    public interface ListClick {
        void click(HashMap map, int position);
    }
}
