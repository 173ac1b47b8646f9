/*
 * Lists electronic codes from maps, showing the code, the date range, the name and a state icon
 * chosen from the "state" values "0" to "3". getCodeSum counts the items in state "0" or "2" by
 * scanning every item each time it is called. Rows are recycled through a tag-stored CodeHolder.
 */
package com.caldelix.mangrove.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelix.mangrove.R;

import java.util.HashMap;
import java.util.List;

public class EleCodeAdapter extends ShopBaseAdapter<HashMap<String, Object>>{
    /**
     * 未使用及过期的电码数量
     */
    private int codeSum = 0;

    public EleCodeAdapter(List<HashMap<String, Object>> data) {
        super(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CodeHolder holder = null;
        // A new row looks up its views once and stores them in the tag; a recycled row reads them
        // back from the tag.
        if (convertView == null) {
            holder = new CodeHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elecode,null);
            holder.stateView = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_electron_number);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_use_date);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_electronic_name);
            convertView.setTag(holder);
        } else {
            holder = (CodeHolder) convertView.getTag();
        }

        // Concatenating with "" turns a value of any type into text.
        holder.numberView.setText(""+((HashMap) getItem(position)).get("electronicCode"));
        // The map must use exactly these keys, "startTime" and "EndTime" with their differing
        // case; the two values are joined by 至.
        holder.dateView.setText(((HashMap) getItem(position)).get("startTime")+"至"+ ((HashMap) getItem(position)).get("EndTime"));
        holder.nameView.setText(""+((HashMap) getItem(position)).get("electronicName"));
        // State is compared as text, so an Integer 1 and a String "1" both match "1".
        String state = ""+((HashMap) getItem(position)).get("state");
        if ("0".equals(state)){
            holder.stateView.setImageResource(R.mipmap.nouse);
        }else if("1".equals(state)){
            holder.stateView.setImageResource(R.mipmap.yesuse);
        }
        else if("2".equals(state)){
            holder.stateView.setImageResource(R.mipmap.pastdue);
        }
        else if("3".equals(state)){
            holder.stateView.setImageResource(R.mipmap.rund);
        }

        return convertView;
    }

    class CodeHolder{
        private ImageView stateView;
        private TextView numberView;
        private TextView dateView;
        private TextView nameView;

    }

    public int getCodeSum(){
        // The count is reset on every call so that repeated calls do not keep adding; for example,
        // states 0, 1, 2, 3 give 2.
        codeSum = 0;
        for (int i = 0; i < getCount(); i++) {
            String state = ""+((HashMap) getItem(i)).get("state");
            if ("0".equals(state) || "2".equals(state)) {
                codeSum++;
            }
        }
        return codeSum;
    }
}
