/*
 * Renders a RecyclerView of home-page sections, one row per ExchangePlatformEntity, and turns taps
 * inside a row into a HotelSearchActivity launch. onCreateViewHolder always inflates an
 * ItemViewHolder, and onBindViewHolder hands it to configureViewHolder. That method picks the
 * row's layout by position alone. Row 0 gets a five-column MainGridAdapter grid, row 1 a
 * four-column grid on a tinted background, and row 2 two horizontal strips built by hand from the
 * entity's first and second paramContent groups. Grid cells and strip items all call startActivity
 * with the row's paramType, a group title and the chosen item's code and name, while the row
 * header opens MainMroeActivity with the whole list.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.HotelSearchActivity;
import com.caldelix.mangrove.activity.MainMroeActivity;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;
import com.caldelix.mangrove.view.MyGridView;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.io.Serializable;
import java.util.List;

public class ExchangePlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing rows, one entity per row. This is the same list object the caller passed in, so it
     * must be non-null and mutable because setDatas refills it in place.
     */
    private List<ExchangePlatformEntity> items = null;

    RecyclerView recyclerView;
    Context context;
    String productCode;
    View.OnClickListener clickListener;

    public ExchangePlatformAdapter(RecyclerView recyclerView, Context context, List<ExchangePlatformEntity> items) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.context = context;
    }

    /**
     * Replaces the contents of the constructor's list rather than the reference, then redraws
     * every row. Rows are laid out by position, so the new list's first three entries take the
     * three special layouts.
     */
    public void setDatas(List<ExchangePlatformEntity> items) {
        this.items.clear();
        this.items.addAll(items);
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


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        configureViewHolder((ItemViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the item's layout params are resolved, but attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_main_new_item, viewGroup, false);

        ItemViewHolder viewHolder = new ItemViewHolder(view);


        return viewHolder;
    }


    /**
     * Binds one row by position and wires its click handlers. The whole body sits in a try block.
     * Row 2 reads paramContent groups 0 and 1 and other rows read group 0, so a missing group or
     * any other exception is printed and leaves the row bound only up to the failing step.
     */
    private void configureViewHolder(final ItemViewHolder holder, final int position) {
        try {
            // paramType picks the section heading. Values other than "1", "2" and "3" leave
            // whatever text the recycled title already had.
            if ("1".equals(items.get(position).getParamType())) {
                holder.getTitle().setText("度假主题");
            }
            if ("2".equals(items.get(position).getParamType())) {
                holder.getTitle().setText("目的地");
            }
            if ("3".equals(items.get(position).getParamType())) {
                holder.getTitle().setText("酒店类型");
            }
            // Built with five columns for row 0; other rows replace it below with a four-column
            // adapter. The click hookup at the end uses whichever instance this variable ends on.
            MainGridAdapter adapter = new MainGridAdapter(context, items.get(position).getParamContent().get(0).getContent(), position, 5);

            // The holder may have shown another row: its colour, row 2's sections and its grid
            // are reset before this row sets its own.
            holder.getRl_rootview().setBackgroundResource(0);
            holder.getLl_start().setVisibility(View.GONE);
            holder.getHs_hotel_type().setVisibility(View.GONE);
            holder.getGridview().setAdapter(null);
            if (position == 0) {
                holder.getGridview().setNumColumns(5);
                holder.getGridview().setAdapter(adapter);
            } else {
                // Every row after 0 sets four columns, but only row 1 attaches the grid adapter.
                // Row 2 and later keep the null adapter set above, so their grid has no items.
                adapter = new MainGridAdapter(context, items.get(position).getParamContent().get(0).getContent(), position, 4);
                holder.getGridview().setNumColumns(4);
                if (position == 1) {
                    holder.getRl_rootview().setBackgroundResource(R.color.hotel_type_bg);
                    holder.getGridview().setAdapter(adapter);
                }
                // Row 2 shows the type strip and the star strip instead of a grid. Both containers
                // are emptied first, so rebinding this holder replaces their items rather than
                // appending duplicates.
                if (position == 2) {
                    holder.getLl_start().setVisibility(View.VISIBLE);
                    holder.getHs_hotel_type().setVisibility(View.VISIBLE);
                    holder.getLl_hoteltype_content().removeAllViews();
                    holder.getLl_start_content().removeAllViews();


                    // First loop adds one tile per entry of paramContent group 0, each with a name
                    // and an image. With three entries, three tiles are added in order, and each
                    // tile's click opens the search with that entry's own code and name.
                    for (int i = 0; i < items.get(position).getParamContent().get(0).getContent().size(); i++) {

                        // Copied into final locals on each pass so the click listener below
                        // captures this iteration's values rather than the loop index.
                        final String paramType = items.get(position).getParamType();
                        final String paramCode = items.get(position).getParamContent().get(0).getContent().get(i).getParamCode();
                        final String paramName = items.get(position).getParamContent().get(0).getContent().get(i).getParamName();
                        final String title = items.get(position).getParamContent().get(0).getTitle();

                        // Inflated with a null parent, so the layout root's own layout params are
                        // dropped and the LinearLayout applies its defaults when the view is
                        // added.
                        View item = LayoutInflater.from(context).inflate(R.layout.fragment_main_new_type, null);
                        ImageView im_logo = item.findViewById(R.id.im_logo);
                        TextView tv_title = item.findViewById(R.id.tv_title);
                        tv_title.setText(items.get(position).getParamContent().get(0).getContent().get(i).getParamName());
                        if (im_logo != null) {

                            // The request crops to fill, bypasses the memory cache, shows the
                            // default image while loading and on failure, and keeps the
                            // transformed result on disk.
                            RequestOptions options = new RequestOptions()
                                    .centerCrop()
                                    .skipMemoryCache(true)
                                    .placeholder(R.drawable.default_load_image)
                                    .error(R.drawable.default_load_image)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                            // Loaded through the application context, so the request follows the
                            // application's lifecycle rather than an activity's. A tenth-size
                            // thumbnail is shown first.
                            Glide.with(Ioc.getIoc().getApplicationContext())
                                    .load(items.get(position).getParamContent().get(0).getContent().get(i).getImageUrl())
                                    .thumbnail(0.1f)
                                    .apply(options)
                                    .into(im_logo);


                        }
                        holder.getLl_hoteltype_content().addView(item);
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                startActivity(paramType, title, paramCode, paramName);
                            }
                        });
                    }


                    // Second loop adds text-only items from paramContent group 1. Each click
                    // carries group 1's title instead of group 0's.
                    for (int i = 0; i < items.get(position).getParamContent().get(1).getContent().size(); i++) {

                        final String paramType = items.get(position).getParamType();
                        final String paramCode = items.get(position).getParamContent().get(1).getContent().get(i).getParamCode();
                        final String paramName = items.get(position).getParamContent().get(1).getContent().get(i).getParamName();
                        final String title = items.get(position).getParamContent().get(1).getTitle();

                        View item = LayoutInflater.from(context).inflate(R.layout.fragment_main_new_star, null);

                        TextView tv_title = item.findViewById(R.id.tv_title);
                        tv_title.setText(items.get(position).getParamContent().get(1).getContent().get(i).getParamName());


                        holder.getLl_start_content().addView(item);

                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                startActivity(paramType, title, paramCode, paramName);
                            }
                        });
                    }

                }


            }
            // A header click opens MainMroeActivity with the full list and this row's position.
            // The cast to Serializable runs only on tap, outside the try block, so the list
            // implementation and its entities must be serializable for the bundle to be built and
            // written.
            holder.getLl_title().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MainMroeActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dataBean", (Serializable) items);
                    intent.putExtras(bundle);
                    intent.putExtra("position", position);

                    context.startActivity(intent);
                }
            });

            // Grid cells report only a code and a name. The row's paramType and group 0's title
            // are read from items at tap time, using the position captured at bind. On row 2 and
            // later this adapter is not attached to any grid.
            adapter.setClicklistener(new MainGridAdapter.GridClickListener() {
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
     * Opens HotelSearchActivity with the four values as string extras and a fixed to_hotel_type of
     * TO_HOTEL_FROM_MAIN.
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


    /**
     * Caches the row's child views, found once in the constructor, so binding does not search the
     * view tree. The setters only replace those cached references.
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
            title = itemView.findViewById(R.id.title);
            gridview = itemView.findViewById(R.id.gridview);
            rl_rootview = itemView.findViewById(R.id.rl_rootview);
            ll_start = itemView.findViewById(R.id.ll_start);
            ll_start_content = itemView.findViewById(R.id.ll_start_content);
            ll_title = itemView.findViewById(R.id.ll_title);
            hs_hotel_type = itemView.findViewById(R.id.hs_hotel_type);
            ll_hoteltype_content = itemView.findViewById(R.id.ll_hoteltype_content);
        }
    }

}
