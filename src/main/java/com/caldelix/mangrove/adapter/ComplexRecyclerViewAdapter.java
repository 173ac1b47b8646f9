/*
 * Feeds a RecyclerView from a mixed list of objects. A ProductInfo item becomes a product summary
 * card, and a List at position 1 becomes a row of up to three room-type tiles followed by a "more"
 * tile. Any other List becomes a WebView page for the product code. getItemViewType derives an int
 * from each item's runtime class and position, and onCreateViewHolder inflates the layout and
 * holder class for that int. onBindViewHolder then casts the holder back using the same int and
 * passes it to one of the overloaded configureViewHolder methods. The click listener is attached
 * only while binding, so it must be set before the room-type row binds.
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
import com.caldelix.mangrove.entity.Product;
import com.caldelix.mangrove.webview.WVJBWebView;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_System;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.List;

/**
 * 酒店详情RecycleView Adapter
 */
public class ComplexRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; the types 2 and 3 are written as bare literals
     * elsewhere, and -1 marks an item that matches no case.
     */
    private final int USER = 0, IMAGE = 1;
    /**
     * The adapter keeps the list reference it was given, so both the row count and each row's type
     * are read from it afresh on every call.
     */
    private List<Object> items;
    private String[] titles = {
            "商品详情",
            "图文介绍"
    };
    RecyclerView recyclerView;
    Context context;
    String productCode;
    View.OnClickListener clickListener;

    /**
     * productCode is used only to build the WebView page address; the RecyclerView reference is
     * stored but not read by the code here.
     */
    public ComplexRecyclerViewAdapter(RecyclerView recyclerView, Context context, List<Object> items, String productCode) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.context = context;
        this.productCode = productCode;

    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * The listener is attached to the room-type container during binding, so changing it has no
     * effect on a row that is already bound until that row binds again.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A ProductInfo maps to the summary card at any position.
        if (items.get(position) instanceof Product.ProductInfo) {
            return USER;
        } else if (items.get(position) instanceof List && position==1) {
            return IMAGE;
        } else if (items.get(position) instanceof  List) {
            return 3;
        }
        // An item of any other class gets type -1, which onCreateViewHolder maps to the default
        // layout; onBindViewHolder has no case for it, so that row is never filled in.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // since ViewHolder is a wrapper over Embedded Views
        // we can easily configure the views based on the ViewHolder type
        if (holder != null)
            switch (getItemViewType(position)) {

                case USER:
                    // This cast is valid because onCreateViewHolder built a holder of the matching
                    // class for the same type code.
                    configureViewHolder((PackageItemViewHolder1) holder, position);
                    break;
                case IMAGE:
                    configureViewHolder((PackageItemViewHolder2) holder, position);
                    break;
                case 2:
                    configureViewHolder((PackageItemViewHolder3) holder);
                    break;
                case 3:
                    configureViewHolder((PackageItemViewHolder4) holder);
                    break;
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // since RecyclerView only renders the items visible on screen
        // views are recycled and reused.

        // For the sake of readability, we will embed our UI in respecitve xml and then place them in
        // our custom viewholders, which can then be embedded to re represent our view in RecyclerView

        RecyclerView.ViewHolder holder = null;
        View view;
        // Inflating with parent and false applies the parent's layout params without attaching the
        // view, because RecyclerView attaches it itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case -1:
                // The type -1 fallback uses the plain holder, and nothing in this class binds it.
                view = inflater.inflate(R.layout.aprice_package_defult, parent, false);
                holder = new PackageItemViewHolder(view);
                break;
            case 0:
                view = inflater.inflate(R.layout.aprice_package_item1, parent, false);
                holder = new PackageItemViewHolder1(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.aprice_package_item2, parent, false);
                holder = new PackageItemViewHolder2(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.aprice_package_item3, parent, false);
                holder = new PackageItemViewHolder3(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.aprice_package_item4, parent, false);
                holder = new PackageItemViewHolder4(view);
                break;
            default:
                break;
        }

        return holder;
    }

    private void configureViewHolder(PackageItemViewHolder1 vh1, int position) {
        try {
            // Any exception here, including a failed cast or a null view, is printed and
            // swallowed, so the row simply keeps whatever text it already had.
            Product.ProductInfo info = (Product.ProductInfo) items.get(position);
            if (info != null) {
                Ioc.getIoc().getLogger().debug(info.getHotelAddress());
                vh1.getTv_hotel_address().setText(info.getHotelAddress());
                vh1.getTv_produc_name().setText(info.getProductTitle());
                // Shows the stay range as "min~max"; for example, 1 and 3 nights give "1~3".
                vh1.getTv_idx().setText(info.getMinRoomNight() + "~" + info.getMaxRoomNight());
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    private void configureViewHolder(PackageItemViewHolder2 vh1, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // This is an unchecked cast, so a wrong element type only fails at the get call inside the
        // loop.
        List<Product.RoomTypesBean> roomTypesBeanList = (List<Product.RoomTypesBean>) items.get(position);
        // A single params object is shared by every tile: a 10-pixel margin and a 71×45 dp size
        // converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        params.width = Handler_System.dip2px(71.0F);
        params.height = Handler_System.dip2px(45.0F);
        // show at most three room types
        int max=roomTypesBeanList.size();
        // Caps the row at three tiles; for example, 5 room types show 3 tiles, and 2 room types
        // show 2.
        if(roomTypesBeanList.size()>3)
            max=3;
        // A recycled holder still contains the tiles from its previous bind, so clearing them
        // first stops tiles from building up.
        vh1.getLl_select_package_item().removeAllViews();
        for (int i=0;i<max;i++){
            Product.RoomTypesBean bean=roomTypesBeanList.get(i);
            // The tile is inflated with no parent, so it gets no layout params from XML; the
            // shared params are set on the next line.
            View v = inflater.inflate(R.layout.aprice_package_item2_idx, null);
            v.setLayoutParams(params);
            TextView tv_package1 = (TextView) v.findViewById(R.id.tv_package);
            TextView tv_idx1 = (TextView) v.findViewById(R.id.tv_idx);
            tv_idx1.setText(bean.getRoomNight());
            tv_package1.setText(bean.getRoomTypeName());
            vh1.getLl_select_package_item().addView(v);
        }
        // The "more" tile is always added after the room tiles, even when the list is empty.
        View v = inflater.inflate(R.layout.aprice_package_item2_more, null);
        v.setLayoutParams(params);
        vh1.getLl_select_package_item().addView(v);
        // The listener goes on the whole container rather than on each tile.
        if (clickListener != null)
            vh1.getLl_select_package_item().setOnClickListener(clickListener);
    }

    private void configureViewHolder(PackageItemViewHolder4 vh4) {

        // productCode is appended to the query string exactly as it was passed in.
        vh4.getWeb_content().loadUrl("https://mws.hotel.example/hotelbooking/html5/productInfo.html?productCode=" + productCode);

        vh4.getWeb_content().getSettings().setJavaScriptEnabled(true);
        // Cache and history are cleared every time this row binds.
        vh4.getWeb_content().clearCache(true);
        vh4.getWeb_content().clearHistory();
        vh4.getWeb_content().getSettings().setDomStorageEnabled(true);
        vh4.getWeb_content().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        vh4.getWeb_content().getSettings().setSupportZoom(true);
        vh4.getWeb_content().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Turning off nested scrolling leaves scroll handling to the enclosing RecyclerView.
        vh4.getWeb_content().setNestedScrollingEnabled(false);
        // Registers a bridge handler under this name that pages in the WebView can call; each call
        // is answered with the stored ticket.
        vh4.getWeb_content().registerHandler("Js2NativeProxInterface", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // Reads the "ticket" entry from the "User" preferences on every request rather
                // than once at registration.
                String ticket = (String) Handler_SharedPreferences.getValue("User", "ticket", 0);
                Log.i("data.toString()", data.toString());
                Log.i("data.toString()", data.toString());
                Log.e("web", data.toString());
                // The request data is only logged; the reply to the page is always the ticket
                // value.
                callback.callback(ticket);
            }
        });
    }

    /**
     * Binding this holder type does nothing, so the view keeps its inflated layout.
     */
    private void configureViewHolder(PackageItemViewHolder3 vh4) {

    }

    /**
     * This overload takes a general ViewHolder and has an empty body.
     */
    private void configureViewHolder(RecyclerView.ViewHolder holder) {

    }

}
