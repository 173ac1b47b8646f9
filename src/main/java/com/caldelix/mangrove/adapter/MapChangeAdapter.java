/*
 * Lists one park per MapVersion as a padded TextView showing getVersion(); rows are built in code,
 * with no layout file.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldelix.mangrove.db.model.MapVersion;

import java.util.List;

/**
 * Rows of the map chooser: one park name (MapVersion.getVersion) per map.
 */
public class MapChangeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MapVersion> mMapVersions;

    public MapChangeAdapter(Context context, List<MapVersion> mapVersions) {
        mContext = context;
        mMapVersions = mapVersions;
    }

    @Override
    public int getCount() {
        return mMapVersions.size();
    }

    @Override
    public MapVersion getItem(int position) {
        return mMapVersions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row this adapter makes is a TextView, so a recycled view can be cast directly.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // The padding is 12 density units on each side, so 36 pixels at density 3. It is set
            // only when the view is created, and recycled views keep it.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(getItem(position).getVersion());
        return textView;
    }
}
