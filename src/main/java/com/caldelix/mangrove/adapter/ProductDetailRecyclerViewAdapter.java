/*
 * Shows a product's detail screen as a RecyclerView list whose rows come from a shared
 * List<Object>: a Product.ProductInfo becomes a header row, a list at index 1 becomes a strip of
 * room-night dates, any other list becomes a logo row, and anything else gets a default row.
 * getItemViewType derives a number from each item's runtime class and index, onCreateViewHolder
 * inflates the layout and holder for that number, and onBindViewHolder switches on the same number
 * to pick an overloaded configureViewHolder. The click listener and product code are read at bind
 * time, so setClickListener must run before the date row is bound for the strip to respond.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.viewholder.PackageItemViewHolder;
import com.caldelix.mangrove.adapter.viewholder.PackageItemViewHolder1;
import com.caldelix.mangrove.adapter.viewholder.PackageItemViewHolder2;
import com.caldelix.mangrove.adapter.viewholder.PackageItemViewHolder3;
import com.caldelix.mangrove.adapter.viewholder.PackageItemViewHolder4;
import com.caldelix.mangrove.adapter.viewholder.PackageItemViewHolderLogo;
import com.caldelix.mangrove.entity.Product;
import com.caldelix.mangrove.view.calendarview.util.DateUtil;
import com.caldelix.mangrove.webview.WVJBWebView;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_System;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.List;

public class ProductDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The row data as passed in; each element's class and index decide its row type.
     */
    private List<Object> items;
    Context context;
    RecyclerView recyclerView;
    /**
     * Attached to the date-strip container when the type-1 row is bound; while null, the strip
     * gets no listener.
     */
    View.OnClickListener clickListener;
    /**
     * Appended as the productCode query parameter of the page loaded into the web row.
     */
    String productCode;

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private String[] titles = {"商品详情", "图文介绍"};

    /**
     * Stores the arguments as given; context is used later to inflate the date-strip cells.
     */
    public ProductDetailRecyclerViewAdapter(RecyclerView recyclerView, Context context, List<Object> items, String productCode) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.context = context;
        this.productCode = productCode;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in order: a ProductInfo gives 0, a List at index 1 gives 1, a List anywhere else
        // gives 3, and anything else, including null, gives -1. For example, items [info,
        // roomTypes, logos] yield types 0, 1 and 3.
        return items.get(position) instanceof Product.ProductInfo ? 0 : items.get(position) instanceof List && position == 1 ? 1 : items.get(position) instanceof List ? 3 : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns null for a view type it has no case for.
        if (holder == null) return;
        // Recomputes the type from the same item so that each cast below matches the holder class
        // onCreateViewHolder made for it; type -1 has no case, so the default row stays as
        // inflated.
        switch (getItemViewType(position)) {
            case 0:
                configureViewHolder((PackageItemViewHolder1) holder, position);
                break;
            case 1:
                configureViewHolder((PackageItemViewHolder2) holder, position);
                break;
            case 2:
                configureViewHolder((PackageItemViewHolder3) holder);
                break;
            case 4:
                configureViewHolder((PackageItemViewHolder4) holder);
                break;
            case 3:
                configureViewHolder((PackageItemViewHolderLogo) holder);
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType without a case.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                // attachToRoot is false because RecyclerView adds the view to the parent itself.
                View v1 = inflater.inflate(R.layout.aprice_package_item1, parent, false);
                viewHolder = new PackageItemViewHolder1(v1);
                break;
            case 1:
                View v2 = inflater.inflate(R.layout.aprice_package_item2, parent, false);
                viewHolder = new PackageItemViewHolder2(v2);
                break;
            case 2:
                View v3 = inflater.inflate(R.layout.aprice_package_item3, parent, false);
                viewHolder = new PackageItemViewHolder3(v3);
                break;
            case 4:
                View v4 = inflater.inflate(R.layout.aprice_package_item4, parent, false);
                viewHolder = new PackageItemViewHolder4(v4);
                break;
            case 3:
                View v5 = inflater.inflate(R.layout.aprice_package_item_logo, parent, false);
                viewHolder = new PackageItemViewHolderLogo(v5);
                break;
            case -1:
                View v0 = inflater.inflate(R.layout.aprice_package_defult, parent, false);
                viewHolder = new PackageItemViewHolder(v0);
                break;
            default:
                break;
        }

        return viewHolder;
    }


    private void configureViewHolder(PackageItemViewHolder1 vh1, int position) {
        try {

            // Any exception from the cast or the getters is printed, and the row keeps its
            // inflated text.
            Product.ProductInfo productInfo = (Product.ProductInfo) items.get(position);
            if (productInfo == null) return;
            Ioc.getIoc().getLogger().debug(productInfo.getHotelAddress());
            vh1.getTv_hotel_address().setText(productInfo.getHotelAddress());
            vh1.getTv_produc_name().setText(productInfo.getProductTitle());
            // Shows the room-night range; for example, a minimum of 1 and a maximum of 3 display
            // as 1~3.
            vh1.getTv_idx().setText(productInfo.getMinRoomNight() + "~" + productInfo.getMaxRoomNight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureViewHolder(PackageItemViewHolder2 vh2, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Unchecked cast: the elements are only treated as RoomTypesBean when the loop reads them.
        List<Product.RoomTypesBean> roomTypesBeans = (List<Product.RoomTypesBean>) items.get(position);
        // One LayoutParams instance is shared by every cell in this row; the margins are 10 raw
        // pixels, while width and height are 71 by 45 dp converted to pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        layoutParams.width = Handler_System.dip2px(71.0F);
        layoutParams.height = Handler_System.dip2px(45.0F);
        // A recycled holder keeps its old children, so without this each rebind would pile more
        // cells onto the strip.
        vh2.getLl_select_package_item().removeAllViews();
        // Caps the strip at three dates: 5 room types give 3 cells, 2 give 2, and an empty list
        // gives none.
        int count = roomTypesBeans.size() > 3 ? 3 : roomTypesBeans.size();
        for (int i = 0; i < count; i++) {
            Product.RoomTypesBean roomTypesBean = roomTypesBeans.get(i);
            // Inflated without a parent, so the shared params set next decide its size.
            View view = inflater.inflate(R.layout.aprice_package_item2_idx, null);
            view.setLayoutParams(layoutParams);
            TextView tv_package, tv_idx;
            tv_package = (TextView) view.findViewById(R.id.tv_package);
            tv_idx = (TextView) view.findViewById(R.id.tv_idx);
            tv_idx.setText(roomTypesBean.getRoomNight());
            // The label is the month-day, a space, then the weekday name, both taken from the same
            // rate date.
            tv_package.setText(DateUtil.monthDay(roomTypesBean.getRateDate()) + " " + DateUtil.weekdayName(roomTypesBean.getRateDate()));
            vh2.getLl_select_package_item().addView(view);
        }
        // A "more" cell is always appended after the dates, even for an empty list, so the strip
        // holds count + 1 children.
        View view_last = inflater.inflate(R.layout.aprice_package_item2_more, null);
        view_last.setLayoutParams(layoutParams);
        vh2.getLl_select_package_item().addView(view_last);
        // The listener goes on the whole container rather than on single cells.
        if (clickListener != null) vh2.getLl_select_package_item().setOnClickListener(clickListener);

    }

    private void configureViewHolder(PackageItemViewHolder3 vh3) {

    }

    private void configureViewHolder(RecyclerView.ViewHolder vh) {

    }

    private void configureViewHolder(PackageItemViewHolder4 vh4) {
        // Each bind of this row loads the URL again with the current productCode.
        vh4.getWeb_content().loadUrl("http://api.booking.example/hotelbooking/html5/productInfo.html?productCode=" + productCode);
        vh4.getWeb_content().getSettings().setJavaScriptEnabled(true);
        // 关闭webview中缓存
        vh4.getWeb_content().clearCache(true);
        vh4.getWeb_content().clearHistory();
        vh4.getWeb_content().getSettings().setDomStorageEnabled(true);
        vh4.getWeb_content().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持缩放
        vh4.getWeb_content().getSettings().setSupportZoom(true);
        //自适应屏幕
        vh4.getWeb_content().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Keeps the web view out of nested scrolling with the enclosing list.
        vh4.getWeb_content().setNestedScrollingEnabled(false);
        // Registers a native handler under this name for the page's JavaScript bridge; each
        // request is answered through its callback.
        vh4.getWeb_content().registerHandler("Js2NativeProxInterface", new WVJBWebView.WVJBHandler() {

            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // Replies with the ticket stored under User preferences only when showsPageOf
                // reports the booking host; otherwise the reply is an empty string.
                String ticket = vh4.getWeb_content().showsPageOf("api.booking.example") ? (String) Handler_SharedPreferences.getValue("User", "ticket", Context.MODE_PRIVATE) : "";
                // data must be non-null here, since toString is called on it before the reply is
                // sent.
                Log.i("data.toString()", data.toString());
                Log.i("data.toString()", data.toString());
                Log.e("web", data.toString());
                callback.callback(ticket);
            }
        });
    }
}
