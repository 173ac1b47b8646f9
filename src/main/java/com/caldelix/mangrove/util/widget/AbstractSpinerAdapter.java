/*
 * Keeps a list and a selected index, which refreshData sets together. It builds one padded
 * TextView per row showing String.valueOf of the item, coloured and marked selected when its
 * position equals that index. SpinerPopWindow fills it with strings.
 */
package com.caldelix.mangrove.util.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a drop-down choice list: each item's text, the selected one highlighted.
 */
public class AbstractSpinerAdapter<T> extends BaseAdapter {

    /** Hears which row of the drop-down list was picked. */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private final Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    private int mSelectItem;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the items and marks the one at selIndex. */
    public void refreshData(List<T> objects, int selIndex) {
        // The list is kept by reference, not copied, so later changes the caller makes to it
        // appear in the rows once the adapter is notified again.
        mObjects = objects;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its text, selection state and colour are all set
        // again below, so nothing carries over from the item it showed before.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // This is 10dp of padding; on a screen of density 2.0 it comes to 20 px on each side.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(String.valueOf(getItem(position)));
        textView.setSelected(position == mSelectItem);
        textView.setTextColor(position == mSelectItem ? 0xff2d9b59 : 0xff333333);
        return textView;
    }
}
