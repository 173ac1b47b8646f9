/*
 * Shows VacationBean groups, each as a header with a name and an arrow above a FlowLayout of tags
 * built from the group's comma-separated item names. At most one group is open at a time, tracked
 * by clickPosition; tapping the header or the arrow flips it and redraws. Groups with an empty
 * classify name get no header, and their tags are shown directly. Tags are rebuilt on every bind
 * with a new TagsAdapter, and their spacing comes from the screen width measured in the
 * constructor.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.entity.MapSearch;
import com.caldelix.mangrove.view.FlowLayout;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationsAdapter extends BaseAdapter {
    Context context;
    List<MapSearch.VacationBean> datas;
    List<Map<String, String>> tagData;
    TagsAdapter tagsAdapter = null;
    /**
     * Display size is read once, in the constructor, so it keeps its value if the screen later
     * changes.
     */
    int screenWidth;
    int screenHeight;
    /**
     * -1 means no group is open; the field is public, so outside code can also set or read the
     * open row.
     */
    public int clickPosition = -1;
    public interface ListClick {
        void click(HashMap map, int position);
    }
    public OperationsAdapter(Context context, List<MapSearch.VacationBean> datas) {
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        this.datas = datas;
    }

    /**
     * Refills the constructor's list in place, so that list must not be null.
     */
    public void setDatas(List<MapSearch.VacationBean> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_operation_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
            holder.tagsLayout = (FlowLayout) convertView.findViewById(R.id.gl_tags);
            holder.floatLayout = (LinearLayout) convertView.findViewById(R.id.ll_floaw);
            holder.selectorImage = (ImageView) convertView.findViewById(R.id.selectorImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MapSearch.VacationBean item = (MapSearch.VacationBean) getItem(position);
        // A group with no name is drawn open with no header and gets no toggle listeners.
        if (Handler_String.isEmpty(item.getClasifyName())) {
            holder.titleLayout.setVisibility(View.GONE);
            holder.floatLayout.setVisibility(View.VISIBLE);
            holder.tagsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setText(item.getClasifyName());
            // clickPosition marks the one open row. Tapping an open row closes it and resets
            // clickPosition to -1, so the next redraw leaves every row closed.
            if (clickPosition == position) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.text_background_able));
                holder.selectorImage.setSelected(true);
                holder.tagsLayout.setVisibility(View.VISIBLE);
                holder.floatLayout.setVisibility(View.VISIBLE);
            } else {
                holder.tagsLayout.setVisibility(View.GONE);
                holder.floatLayout.setVisibility(View.GONE);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.dashang_sure));
                holder.selectorImage.setSelected(false);
            }
            // The header and the arrow both toggle the recorded position and redraw. The next
            // getView shows the recorded state.
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition = clickPosition == position ? -1 : position;
                    notifyDataSetChanged();
                }
            });
            holder.selectorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition = clickPosition == position ? -1 : position;
                    notifyDataSetChanged();
                }
            });
        }
        // Tags are rebuilt for every bind, including collapsed rows whose tag layout is hidden.
        List<Map<String, String>> tagsData = setTageData(item);
        initTags(tagsData, holder.tagsLayout);
        return convertView;
    }

    class ViewHolder {
        private TextView titleView;
        private LinearLayout titleLayout;
        private FlowLayout tagsLayout;
        private LinearLayout floatLayout;
        private ImageView selectorImage;
    }

    /**
     * Each comma-separated piece becomes a map with "title" and the group name as "title_name":
     * "A,B" gives two maps. An empty string gives one map with an empty title, and a null value
     * throws NullPointerException.
     */
    private List<Map<String, String>> setTageData(MapSearch.VacationBean vacationBean) {
        String itemNames = vacationBean.getItemNames();
        tagData = new ArrayList<>();
        for (String itemName : itemNames.split(",")) {
            Map<String, String> map = new HashMap<>();
            map.put("title", itemName);
            map.put("title_name", vacationBean.getClasifyName());
            tagData.add(map);
        }
        return tagData;
    }

    /**
     * 初始化信息内容
     */
    private void initTags(List<Map<String, String>> tagData, FlowLayout tagView) {
        // This local adapter is a new one for every bind; the tagsAdapter field with the same name
        // is left untouched.
        TagsAdapter tagsAdapter = new TagsAdapter(context);
        // Integer division sets the gap: a 1080-pixel-wide screen gives 1080 / 28 = 38 pixels both
        // across and down.
        tagView.setHorizontalSpacing(screenWidth / 28);
        tagView.setVerticalSpacing(screenWidth / 28);
        tagsAdapter.setDataSource(tagData);
        tagView.setAdapter(tagsAdapter);
    }
}
