/*
 * Draws each tag map as a fixed-size round text button labelled with its "paramName" value.
 * HotelListAdapter uses it to fill a FlowLayout. It supplies the createViewHolder and
 * bindViewHolder hooks of AppBaseAdapter. A click hands the tag's whole map to the
 * OnRecyclerViewListener, if one is set. Screen width is read in the constructor to size the gap
 * after each tag.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.view.CircleTextView;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_System;

import java.util.Map;

public class HotelTagsAdapter extends AppBaseAdapter<Map<String, String>, AppBaseAdapter.BaseViewHolder> {

    int screenWidth;
    int screenHeight;
    //点击事件
    OnRecyclerViewListener onRecyclerViewListener;
    Context context;


    public HotelTagsAdapter(Context context) {
        super(context);
        this.context = context;
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;   // 屏幕高度（像素）
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
    }


    public OnRecyclerViewListener getOnRecyclerViewListener() {
        return onRecyclerViewListener;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(Map data);
    }


    @Override
    protected BaseViewHolder createViewHolder(int viewType, ViewGroup parent) {
        // Inflated with no parent, so any layout params from the item layout are dropped.
        // bindViewHolder sets explicit params on the text view instead.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hotel_tags_item, null);
        BaseViewHolder baseViewHolder = new BaseViewHolder(root);
        return baseViewHolder;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position, final Map<String, String> data) {
        String tags_name = data.get("paramName");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Handler_System.dip2px(50.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        // The right margin shares the width left after four 50-unit tags over five gaps. For
        // example, with a 1080-pixel width and dip2px(50) giving 150, the margin is (1080 - 600) /
        // 5 = 96 pixels.
        lp.setMargins(0, 0, (screenWidth - Handler_System.dip2px(50.0F) * 4) / 5, 0);
        lp.gravity = Gravity.CENTER;
        CircleTextView tags_name_tv = holder.getView(R.id.tags_name);
        // Every tag gets the same gray square size, 12-size text and exactly two lines, whatever
        // its label length.
        tags_name_tv.setBackgroundColor(Color.GRAY);
        tags_name_tv.setHeight(Handler_System.dip2px(50.0F));
        tags_name_tv.setWidth(Handler_System.dip2px(50.0F));
        tags_name_tv.setTextSize(12);
        tags_name_tv.setLines(2);
        tags_name_tv.setLayoutParams(lp);
        tags_name_tv.setText(tags_name);
        tags_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets tags be tapped safely before any listener is set.
                if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.onItemClick(data);
                }
            }
        });
    }
}
