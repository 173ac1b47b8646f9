/*
 * Holds a row's hotel name text view, a WVJBWebView for its content and a SegmentTabLayout. The
 * constructor finds the text view and the web view in the item view. rr_tabs is not looked up
 * there, so getRr_tabs returns null until setRr_tabs supplies a tab layout.
 */
package com.caldelix.mangrove.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.webview.WVJBWebView;

public class PackageItemViewHolder4 extends RecyclerView.ViewHolder {
    private TextView tv_hotel_name;
    WVJBWebView web_content;
   /**
    * Package-private like web_content, so classes in this package can read it without the getter.
    */
   SegmentTabLayout  rr_tabs;
    public PackageItemViewHolder4(View itemView) {
        super(itemView);
        tv_hotel_name=itemView.findViewById(R.id.tv_hotel_name);
        web_content=itemView.findViewById(R.id.web_content);
    }

    public TextView getTv_hotel_name() {
        return tv_hotel_name;
    }

    public void setTv_hotel_name(TextView tv_hotel_name) {
        this.tv_hotel_name = tv_hotel_name;
    }

    public SegmentTabLayout getRr_tabs() {
        return rr_tabs;
    }

    public void setRr_tabs(SegmentTabLayout rr_tabs) {
        this.rr_tabs = rr_tabs;
    }

    public WVJBWebView getWeb_content() {
        return web_content;
    }

    public void setWeb_content(WVJBWebView web_content) {
        this.web_content = web_content;
    }
}
