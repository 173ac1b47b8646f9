package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with a view holder: subclasses create the holder for a new row and bind an item
 * to it. Rows are recycled through the holder kept in the row's tag.
 */
public abstract class AppBaseAdapter<T, VH extends AppBaseAdapter.BaseViewHolder> extends BaseAdapter {
    private final Context mContext;
    private List<T> mDataSource = new ArrayList<T>();

    public AppBaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Replaces the items and redraws the rows. */
    public void setDataSource(List<T> dataSource) {
        mDataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public T getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = createViewHolder(position, parent);
            holder.itemView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        bindViewHolder(holder, position, getItem(position));
        return holder.itemView;
    }

    protected abstract VH createViewHolder(int position, ViewGroup parent);

    protected abstract void bindViewHolder(VH holder, int position, T item);

    /** Holds a row and caches the views looked up in it. */
    public static class BaseViewHolder {
        public final View itemView;
        private final SparseArray<View> mViews = new SparseArray<View>();

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The row's view with this id, looked up once. */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }
    }
}
