/*
 * Feeds a grid or list of ContentBean items, showing each item's name and, where the row layout
 * has one, an image loaded through CommonUtils.glideShow. The type given to the constructor picks
 * one of three row layouts for every row. getView inflates that layout once per recycled view and
 * caches its image and title views in a ViewHolder tag. A GridClickListener receives the tapped
 * item's code and name, and setDatas refills the same list object handed to the constructor, so
 * the caller's list changes with it.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.entity.ExchangePlatformEntity.ParamContentBean.ContentBean;
import com.caldelix.mangrove.util.CommonUtils;

import java.util.List;

public class ThemeGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ContentBean> datas;
    private Context mcontext;
    /**
     * Read only while a row is bound, so rows bound before setClicklistener runs get no click
     * handler until they are bound again.
     */
    GridClickListener clicklistener;
    /**
     * Chooses the row layout: 0 the theme layout, 1 the destination layout, 2 the type item
     * layout.
     */
    int type;

    public void setClicklistener(GridClickListener clicklistener2) {
        this.clicklistener = clicklistener2;
    }

    public interface GridClickListener {
        void click(String code, String name);
    }

    public ThemeGridAdapter(Context context, List<ContentBean> list, int type) {

        mcontext = context;
        datas = list;
        mInflater = LayoutInflater.from(mcontext);
        this.type = type;

    }

    /**
     * Clears and then copies into the existing list before notifying, so the grid redraws with
     * exactly the new items.
     */
    public void setDatas(List<ContentBean> list) {
        datas.clear();
        datas.addAll(list);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row gets its layout inflated and its views looked up once; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                convertView = mInflater
                        .inflate(R.layout.fragment_main_new_theme, null);
            }
            if (type == 1) {
                convertView = mInflater.inflate(
                        R.layout.fragment_main_new_destination, null);
            }
            if (type == 2) {
                convertView = mInflater
                        .inflate(R.layout.fragment_type_item, null);
            }
            holder.logoImage = (ImageView) convertView
                    .findViewById(R.id.im_logo);// 获取布局文件中的相关控件
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.tv_title);
            convertView.setTag(holder);// 将其绑定在一起
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(datas.get(position).getParamName());
        // Null when the chosen layout has no im_logo view, in which case only the title is shown.
        if (holder.logoImage!=null) {
            CommonUtils.glideShow(mcontext,  datas.get(position).getImageUrl(), holder.logoImage);

        }

        if (datas.get(position) != null && clicklistener != null) {

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list at click time, so after setDatas the click reports whatever
                    // item now sits at this position.
                    clicklistener.click(datas.get(position).getParamCode(),
                            datas.get(position).getParamName());
                }
            });
        }

        return convertView;
    }

    public final class ViewHolder {
        public ImageView logoImage;
        public TextView titleText;

    }
}
