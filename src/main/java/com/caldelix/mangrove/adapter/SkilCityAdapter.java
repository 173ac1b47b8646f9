/*
 * RecyclerView adapter for the home page sections, with one ExchangePlatformEntity per row. Each
 * row shows a title chosen by paramType, plus a grid of the entries of its first paramContent:
 * five columns at position 0 and four elsewhere. Position 2 also fills a horizontal strip with one
 * inflated tile per entry. Tapping a grid cell or a tile opens HotelSearchActivity with the
 * section's type and title and the tapped entry's code and name. Tapping the title bar opens
 * MainMroeActivity with the whole list and the row position.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.HotelSearchActivity;
import com.caldelix.mangrove.activity.MainMroeActivity;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.view.MyGridView;

import java.io.Serializable;
import java.util.List;

public class SkilCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept by reference, and setDatas clears and refills it
     * in place, so it has to be mutable.
     */
    private List<ExchangePlatformEntity> items = null;
    private View currentView;
    Context context;
    RecyclerView recyclerView;
    String productCode;
    View.OnClickListener clickListener;

    public SkilCityAdapter(RecyclerView recyclerView, Context context, List<ExchangePlatformEntity> items) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.context = context;
    }

    /**
     * The adapter keeps its own list object and copies the new elements into it, then redraws
     * every row.
     */
    public void setDatas(List<ExchangePlatformEntity> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private MyGridView gridview;
        private LinearLayout rl_rootview;
        private LinearLayout ll_start;
        private LinearLayout ll_start_content;
        private LinearLayout ll_title;
        private HorizontalScrollView hs_hotel_type;
        private LinearLayout ll_hoteltype_content;

        public LinearLayout getLl_hoteltype_content() {
            return ll_hoteltype_content;
        }

        public void setLl_hoteltype_content(LinearLayout ll_hoteltype_content) {
            this.ll_hoteltype_content = ll_hoteltype_content;
        }

        public HorizontalScrollView getHs_hotel_type() {
            return hs_hotel_type;
        }

        public void setHs_hotel_type(HorizontalScrollView hs_hotel_type) {
            this.hs_hotel_type = hs_hotel_type;
        }

        public LinearLayout getLl_title() {
            return ll_title;
        }

        public void setLl_title(LinearLayout ll_title) {
            this.ll_title = ll_title;
        }

        public LinearLayout getLl_start_content() {
            return ll_start_content;
        }

        public void setLl_start_content(LinearLayout ll_start_content) {
            this.ll_start_content = ll_start_content;
        }

        public LinearLayout getLl_start() {
            return ll_start;
        }

        public void setLl_start(LinearLayout ll_start) {
            this.ll_start = ll_start;
        }

        public LinearLayout getRl_rootview() {
            return rl_rootview;
        }

        public void setRl_rootview(LinearLayout rl_rootview) {
            this.rl_rootview = rl_rootview;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public MyGridView getGridview() {
            return gridview;
        }

        public void setGridview(MyGridView gridview) {
            this.gridview = gridview;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            gridview = (MyGridView) itemView.findViewById(R.id.gridview);
            rl_rootview = (LinearLayout) itemView.findViewById(R.id.rl_rootview);
            ll_start = (LinearLayout) itemView.findViewById(R.id.ll_start);
            ll_start_content = (LinearLayout) itemView.findViewById(R.id.ll_start_content);
            ll_title = (LinearLayout) itemView.findViewById(R.id.ll_title);
            hs_hotel_type = (HorizontalScrollView) itemView.findViewById(R.id.hs_hotel_type);
            ll_hoteltype_content = (LinearLayout) itemView.findViewById(R.id.ll_hoteltype_content);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 这里进行了类型强转
        configureViewHolder((ItemViewHolder) holder, position);
    }

    /***
     * 填充实体并提交数据.
     *
     * @param holder
     * @param position
     */
    private void configureViewHolder(final ItemViewHolder holder, final int position) {
        // Everything in the binding runs inside this try block. An exception, for example an
        // IndexOutOfBoundsException from an empty paramContent, is only printed, and the row is
        // left bound only up to that point.
        try {
            // A recycled holder may still hold tiles from an earlier position, so the strip is
            // emptied before any new tiles are added.
            holder.getLl_hoteltype_content().removeAllViews();
            // Only paramType "3" and "1" set a title. Any other type leaves whatever text the view
            // already showed.
            if ("3".equals(items.get(position).getParamType())) {
                holder.getTitle().setText("度假生活");
            }
            if ("1".equals(items.get(position).getParamType())) {
                holder.getTitle().setText("热门推荐");
            }
            // The last argument is the column count handed to MainGridAdapter. It is 5 here for
            // position 0, and the branch below builds a 4-column adapter for every other position.
            MainGridAdapter mainGridAdapter = new MainGridAdapter(context, items.get(position).getParamContent()
                    .get(0).getContent(), position, 5);
            if (position == 0) {
                holder.getGridview().setNumColumns(5);
                holder.getGridview().setAdapter(mainGridAdapter);
            } else {
                // This replaces the 5-column adapter, so the click listener set at the end of the
                // method is attached to the adapter actually shown.
                mainGridAdapter = new MainGridAdapter(context, items.get(position).getParamContent()
                        .get(0).getContent(), position, 4);
                holder.getGridview().setNumColumns(4);
                holder.getGridview().setAdapter(mainGridAdapter);
                if (position == 2) {
                    // One tile is inflated for each content entry of the first paramContent. Each
                    // tile's values are copied into final locals so that its click handler keeps
                    // them.
                    for (int i = 0; i < items.get(position).getParamContent().get(0).getContent().size(); i++) {
                        final String paramType = items.get(position).getParamType();
                        final String paramCode = items.get(position).getParamContent().get(0).getContent().get(i).getParamCode();
                        final String paramName = items.get(position).getParamContent().get(0).getContent().get(i).getParamName();
                        final String title = items.get(position).getParamContent().get(0).getTitle();
                        // The tile is inflated with no parent, so the layout_ attributes of its
                        // root are not applied before addView.
                        View view = LayoutInflater.from(context).inflate(R.layout.fragment_main_new_type, null);
                        final ImageView imageView = (ImageView) view.findViewById(R.id.im_logo);
                        TextView textView = (TextView) view.findViewById(R.id.tv_title);
                        textView.setText(items.get(position).getParamContent().get(0).getContent().get(i).getParamName());
                        if (imageView != null) {
                            CommonUtils.glideShow(context, items.get(position).getParamContent().get(0).getContent().get(i).getImageUrl(), imageView);
                        }
                        holder.getLl_hoteltype_content().addView(view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(paramType, title, paramCode, paramName);
                            }
                        });
                    }
                }
            }

            holder.getLl_title().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MainMroeActivity.class);
                    Bundle b = new Bundle();
                    // The cast needs the list to be a Serializable implementation such as
                    // ArrayList. This runs on click, outside the try block above.
                    b.putSerializable("dataBean", (Serializable) items);
                    intent.putExtras(b);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });

            // GridView条目点击.
            mainGridAdapter.setClicklistener(new MainGridAdapter.GridClickListener() {
                @Override
                public void click(String paramCode, String paramName) {
                    String paramType = items.get(position).getParamType();
                    String title = items.get(position).getParamContent().get(0).getTitle();
                    startActivity(paramType, title, paramCode, paramName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all four values as extras under their own names, together with the TO_HOTEL_FROM_MAIN
     * marker under "to_hotel_type".
     */
    private void startActivity(String paramType, String title, String paramCode, String paramName) {
        Intent intent = new Intent();
        intent.setClass(context, HotelSearchActivity.class);
        intent.putExtra("to_hotel_type", AppConstant.TO_HOTEL_FROM_MAIN);
        intent.putExtra("paramType", paramType);
        intent.putExtra("paramCode", paramCode);
        intent.putExtra("title", title);
        intent.putExtra("paramName", paramName);
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int type) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params but leaves attaching it to the RecyclerView. The view type is ignored, so every
        // row uses this one layout.
        currentView = LayoutInflater.from(arg0.getContext()).inflate(R.layout.fragment_main_new_item, arg0, false);
        return new ItemViewHolder(currentView);
    }

}
