/*
 * Lists saved hotel searches in a plain list adapter, showing each entry's search name in
 * item_search_hotel_history rows, and only the first displayItemCount entries of the list.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.db.model.HotelSearch;
import com.caldelix.mangrove.util.ViewHolderUtil;

import java.util.List;

public class SearchHisAdapter extends BaseAdapter{

    private Context context;
    private List<HotelSearch> list;

    private int displayItemCount =4;//只显示4条历史记录

    public SearchHisAdapter(Context context,List<HotelSearch> list){
        this.context=context;
        this.list=list;
    }


    @Override
    public int getCount() {
        // A null list shows no rows; otherwise the count is the smaller of the list size and the
        // cap, e.g. 7 entries give 4 rows, positions 0 to 3 in list order.
        if (list==null)
            return  0;
        int count = list.size();
        if (count>displayItemCount){
            count = displayItemCount;
        }
        return count;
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
        // A recycled row is reused as is and only its text is replaced.
        if (convertView==null){
            convertView=View.inflate(context, R.layout.item_search_hotel_history,null);
        }
        TextView textView=ViewHolderUtil.getView(convertView,R.id.tv_item_search_history);
        textView.setText(list.get(position).getSearchName());
        return convertView;
    }
}
