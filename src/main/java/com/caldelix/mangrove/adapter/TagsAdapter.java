/*
 * Binds tag chips, each described by a map of strings. "title" is the text shown, "title_name" is
 * a category, and "isClose" set to "true" marks a removable tag. Removable tags get a smaller
 * orange style with a close icon, and tapping one removes the tag through MapitemSearchAcitivity.
 * Other tags either jump straight to a store on a map, for the hotel and cinema categories, or
 * open a fuzzy keyword search. Click handlers cast the context: removable tags need a
 * MapitemSearchAcitivity and other tags need a MapSearchAcitivity.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetor.android.wrapmv.Tools;
import com.norbetor.drpeng.FMAPI;
import com.norbetor.drpeng.IndoorMapActivity;
import com.norbetor.drpeng.OutdoorMapActivity;
import com.norbetor.drpeng.db.FMDBMapElementOveridDao;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.MapSearchAcitivity;
import com.caldelix.mangrove.activity.MapitemSearchAcitivity;
import com.caldelix.mangrove.common.ResourcePath;
import com.caldelix.mangrove.entity.Stores;

import java.util.List;
import java.util.Map;

public class TagsAdapter extends AppBaseAdapter<Map<String,String>,AppBaseAdapter.BaseViewHolder>{
    Context context;
    private Handler UiHandler = new Handler(Looper.getMainLooper());
    FMDBMapElementOveridDao mapElementDao;
    int screenWidth;
    int screenHeight;
    public TagsAdapter(Context context){
        super(context);
        this.context = context;
        // The screen size is read once here and used for each tag's minimum width.
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metric);
        screenHeight = metric.heightPixels;
        screenWidth = metric.widthPixels;
        mapElementDao = new FMDBMapElementOveridDao();
    }

    @Override
    protected BaseViewHolder createViewHolder(int viewType, ViewGroup parent) {
        return new BaseViewHolder(View.inflate(getContext(), R.layout.layout_tags_item, null));
    }

    @Override
    protected void bindViewHolder(BaseViewHolder viewHolder, int position, final Map<String,String> bundle) {
        final String title = bundle.get("title");
        final String type = bundle.get("title_name");
        TextView tv = (TextView) viewHolder.getView(R.id.tags_name);
        LinearLayout.LayoutParams loParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The minimum width is just under a fifth of the screen. For example, at a width of 1080:
        // 1080/28 = 38, then (1080 - 38)/5 = 208 pixels.
        tv.setMinWidth((screenWidth-screenWidth/28)/5);
        // The padding values are raw pixels. The text size below uses the default unit of
        // setTextSize, which is sp.
        tv.setPadding(15, 15, 15, 15);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        tv.setLayoutParams(loParams);
        tv.setText(title);
        // The null check comes before equals, and only the exact string "true" gives the removable
        // style.
        if(bundle.get("isClose")!=null&&bundle.get("isClose").equals("true")) {
            // Removable tags wrap their height instead of matching the parent's height like plain
            // tags.
            LinearLayout.LayoutParams loParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setTextColor(Color.parseColor("#ff6600"));
            tv.setTextSize(11);
            tv.setPadding(15, 15, 15, 15);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(loParams1);
            tv.setBackgroundResource(R.drawable.my_txt_bg);
            Drawable drawable = ContextCompat.getDrawable(context.getApplicationContext(),R.mipmap.icon_text_close);
            // setCompoundDrawables draws with the bounds the drawable already has, so the bounds
            // are set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MapitemSearchAcitivity) getContext()).removeTag(title);
                }
            });
        }else{
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hotel and cinema tags jump straight to the first store with that name. When
                    // no store matches, the tap does nothing.
                    if("酒店".equals(type)|| "电影".equals(type)){
                        // Looks up stores named like the tag within the map code mapped from the
                        // activity's hotelCode, and jumps to the first one returned.
                        List<Stores> stores = mapElementDao.queryStoresByName(title,
                                ResourcePath.getHotelCodeMap().get(((MapSearchAcitivity) context).hotelCode), 0L);
                        if (!stores.isEmpty()) {
                            gotoMap(stores.get(0));
                        }
                    }else {
                        // This local Bundle hides the map parameter of the same name inside the
                        // handler.
                        Bundle bundle = new Bundle();
                        bundle.putString("map_where", MapSearchAcitivity.class.getName());//标识返回Activity
                        // The map id and focus group are read from OutdoorMapActivity.INSTANCE, so
                        // an outdoor map activity instance has to exist when the tag is tapped.
                        bundle.putString("map_id", OutdoorMapActivity.INSTANCE.getMap().currentMapId());//结构化地图数据库中的mapid
                        bundle.putInt("map_group_id", OutdoorMapActivity.INSTANCE.getMap().getFocusGroupId());//该楼层所在的groupid
                        bundle.putInt("SEARCHTYPE_SUBNAME", 1);//搜索类型为模糊搜索
                        bundle.putString("map", title);//关键字
                        bundle.putString("hotelCode", ((MapSearchAcitivity) context).hotelCode);
                        FMAPI.instance().gotoActivity((MapSearchAcitivity) getContext(), MapitemSearchAcitivity.class, bundle);
                    }

                }
            });
        }

    }

    private void gotoMap(Stores stores) {
        // Tools.isInsideMap on the store's mid decides between the indoor and the outdoor map
        // activity.
        boolean insideFocusMap = Tools.isInsideMap(stores.getMid());
        Bundle b = new Bundle();
        String action = MapSearchAcitivity.class.getName();
        // The store is stored under the searching activity's class name, which is also sent as
        // "map_where".
        b.putSerializable(action, stores);
        b.putString("map_where", action);

        if (insideFocusMap) {
            FMAPI.instance().gotoActivity((MapSearchAcitivity) context,
                    IndoorMapActivity.class, b);
        } else {
            FMAPI.instance().gotoActivity((MapSearchAcitivity) context,
                    OutdoorMapActivity.class, b);
        }
    }
}
