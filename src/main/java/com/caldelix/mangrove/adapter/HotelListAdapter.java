/*
 * Drives a RecyclerView of titled sections, each holding a FlowLayout of round tag buttons fed by
 * its own HotelTagsAdapter. Each section is a map whose "title" fills the header and whose
 * "content" holds the list of tag maps. A tag click travels from HotelTagsAdapter to this
 * adapter's OnRecyclerViewListener, together with the section's title. Screen size is read once in
 * the constructor, and the width is used to space the tags.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.view.FlowLayout;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_System;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelListAdapter extends RecyclerView.Adapter {

    private static final String TAG = HotelListAdapter.class.getSimpleName();

    private List<HashMap<String, Object>> list;

    HotelTagsAdapter tagsAdapter = null;
    Context context;
    List<Map<String, String>> tagData;
    /**
     * Display size in pixels, read once in the constructor.
     */
    int screenHeight;
    int screenWidth;
    //点击事件
    private OnRecyclerViewListener onRecyclerViewListener;

    public HotelListAdapter(Context context, List<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;   // 屏幕高度（像素）
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching it, and its params are then
        // replaced with full width and content height.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_hotel_item, parent, false);
        //指定宽度
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(layoutParams);
        HotelListViewHolder listViewHolder = new HotelListViewHolder(root);

        return listViewHolder;
    }


    /**
     * Swaps the list reference and redraws every section.
     */
    public void setData(List<HashMap<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final HotelListViewHolder hotelListViewHolder = (HotelListViewHolder) holder;
        HashMap<String, Object> hashMap = list.get(position);
        //根据datas的数据 设置各个item的值
        if (Handler_String.isEmpty("" + hashMap.get("title"))) {
            hotelListViewHolder.ll_title.setVisibility(View.GONE);
        } else {
            hotelListViewHolder.ll_title.setVisibility(View.VISIBLE);
            hotelListViewHolder.title.setText("" + hashMap.get("title"));
        }
        List<Map<String, String>> maps = setTageData(hashMap);
        // The title is converted by concatenation, so a missing title is passed on as "null".
        initTags(maps, hotelListViewHolder, hashMap.get("title") + "");


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the "content" entry as the tag list when its string form is not empty. If the value
     * is not a List, the cast throws, the exception is caught and an empty list is returned
     * instead. The tagData field is overwritten on every bind.
     */
    private List<Map<String, String>> setTageData(HashMap<String, Object> hashMap) {
        tagData = new ArrayList<>();
        try {
            if (!Handler_String.isEmpty(hashMap.get("content") + "")) {
                tagData = (List<Map<String, String>>) hashMap.get("content");
            }
        } catch (Exception e) {
            tagData = new ArrayList<>();
        }
        return tagData;
    }


    /**
     * Creates a new HotelTagsAdapter on each bind. It sets the spacing to the width left after
     * five 50-unit tags and two 16-unit margins, shared over six gaps. For example, if dip2px(50)
     * gives 150 and sp2px(16) gives 48, a 1080-pixel width yields (1080 - 750 - 96) / 6 = 39
     * pixels. The same value serves both directions.
     */
    private void initTags(List<Map<String, String>> datas, HotelListViewHolder holder, final String t) {
        FlowLayout gl_tags = holder.gl_tags;
        tagsAdapter = new HotelTagsAdapter(context);
        gl_tags.setHorizontalSpacing((screenWidth - Handler_System.dip2px(50.0F) * 5 - Handler_System.sp2px(16.0F) * 2) / 6);
        gl_tags.setVerticalSpacing((screenWidth - Handler_System.dip2px(50.0F) * 5 - Handler_System.sp2px(16.0F) * 2) / 6);


        tagsAdapter.setDataSource(datas);
        gl_tags.setAdapter(tagsAdapter);
        // The final parameter t captures this section's title, so each tag click reports the
        // section it belongs to.
        tagsAdapter.setOnRecyclerViewListener(new HotelTagsAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(Map data) {
                if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.onItemClick(t, data);
                }
            }
        });

    }

    class HotelListViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView title;
        public LinearLayout ll_title;
        public int position;
        public FlowLayout gl_tags;

        public HotelListViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            ll_title = view.findViewById(R.id.ll_title);
            gl_tags = view.findViewById(R.id.gl_tags);
            rootView = view.findViewById(R.id.rl_rootview);
        }
    }

    public interface OnRecyclerViewListener {
        /**
         * title is the section header text and data is the clicked tag's map.
         */
        void onItemClick(String title, Map data);

        boolean onItemLongClick(int position);
    }

}
