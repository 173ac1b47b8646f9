package com.caldelix.mangrove.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a fixed list; subclasses build the rows in getView.
 */
public abstract class ShopBaseAdapter<T> extends BaseAdapter {
    private final List<T> mData;

    public ShopBaseAdapter(List<T> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
