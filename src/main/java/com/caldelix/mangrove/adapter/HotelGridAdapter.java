/*
 * Fills a grid of theme cells, each showing the name and a Glide-loaded logo of one ContentBean.
 * Cell views are built once and reused through a ViewHolder kept in the view's tag. A click
 * forwards the cell's code and name to the GridClickListener, but only if that listener was set
 * when the cell was bound. setDatas refills the constructor's list in place and redraws.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.List;

public class HotelGridAdapter extends BaseAdapter {


    private List<ExchangePlatformEntity.ParamContentBean.ContentBean> datas;
    private Context mcontext;
    private LayoutInflater mInflater;
    GridClickListener clicklistener;
    /**
     * Chooses the cell layout in getView. It defaults to 0, which is the value handled there.
     */
    int type;

    public HotelGridAdapter(Context context, List<ExchangePlatformEntity.ParamContentBean.ContentBean> datas) {
        this.mcontext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(mcontext);
        // Reads datas.size(), so the list passed in must not be null here.
        Ioc.getIoc().getLogger().debug("MainGridAdapter  size" + datas.size());

    }

    public void setClicklistener(GridClickListener clicklistener) {
        this.clicklistener = clicklistener;
    }

    public interface GridClickListener {
        void click(String paramCode, String paramName);
    }

    /**
     * Clears and refills the constructor's list rather than swapping it, so that list must be
     * mutable.
     */
    public void setDatas(List<ExchangePlatformEntity.ParamContentBean.ContentBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        public TextView title;
        public ImageView logo;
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

            holder = new ViewHolder();
            if (type == 0) {
                convertView = mInflater.inflate(R.layout.fragment_main_new_theme, null);
                //得到各个控件的对象
                holder.logo = (ImageView) convertView.findViewById(R.id.im_logo);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            }
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }
        holder.title.setText(datas.get(position).getParamName());
        // The logo is loaded only when the cell's layout provided an image view.
        if (holder.logo != null) {
            // The same default drawable is shown while loading and on failure. The memory cache is
            // skipped, while DiskCacheStrategy.ALL keeps both the source and the resized image on
            // disk.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.default_load_image)
                    .error(R.drawable.default_load_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mcontext).load(datas.get(position).getImageUrl())
                    .apply(options)
                    .into(holder.logo);
        }
        // The click handler is attached at bind time only, so a listener set later reaches a cell
        // once that cell is bound again.
        if (datas.get(position) != null && clicklistener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up at click time, so after setDatas a cell reports
                    // whatever now sits at its position.
                    clicklistener.click(datas.get(position).getParamCode(), datas.get(position).getParamName());
                }
            });
        }
        return convertView;
    }
}
