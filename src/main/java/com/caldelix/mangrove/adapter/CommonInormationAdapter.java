/*
 * Shows one row per guest map in the frequent guests list, filling the name and phone text views
 * from the "name" and "phone" keys.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.mangrove.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the frequent guests list: name and phone of each guest.
 */
public class CommonInormationAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private List<HashMap<String, String>> mData;

    public CommonInormationAdapter(Context context, List<HashMap<String, String>> data) {
        mInflater = LayoutInflater.from(context);
        // The list is kept as given, not copied, so changes the caller makes show up after the
        // next redraw.
        mData = data;
    }

    /** Replaces the rows; call notifyDataSetChanged to redraw. */
    public void setData(List<HashMap<String, String>> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // The row count is the size of the current list.
        return mData.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the list's layout
            // params; a recycled row is reused as it is.
            convertView = mInflater.inflate(R.layout.item_common_information, parent, false);
        }
        // A guest without a "name" or "phone" key shows empty text in that view.
        HashMap<String, String> guest = getItem(position);
        ((TextView) convertView.findViewById(R.id.common_information_name)).setText(guest.get("name"));
        ((TextView) convertView.findViewById(R.id.common_information_phone)).setText(guest.get("phone"));
        return convertView;
    }
}
