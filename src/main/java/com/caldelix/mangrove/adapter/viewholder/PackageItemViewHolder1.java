/*
 * Holds a RecyclerView row's product name, index and hotel address text views, looked up once in
 * the constructor so binding code can fetch them through the getters without searching again. The
 * setters only replace the cached reference; they do not change which view the layout displays.
 */
package com.caldelix.mangrove.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldelix.mangrove.R;

public class PackageItemViewHolder1 extends RecyclerView.ViewHolder {

    public PackageItemViewHolder1(View itemView) {
        super(itemView);
        // The generic findViewById infers TextView from the field type, so no cast is written; a
        // missing id leaves the field null.
        tv_produc_name =itemView.findViewById(R.id.tv_produc_name);
        tv_idx =itemView.findViewById(R.id.tv_idx);
        tv_hotel_address =itemView.findViewById(R.id.tv_hotel_address);

    }

    private TextView tv_produc_name;
    private TextView tv_idx;
    private TextView tv_hotel_address;

    public TextView getTv_produc_name() {
        return tv_produc_name;
    }

    public void setTv_produc_name(TextView tv_produc_name) {
        this.tv_produc_name = tv_produc_name;
    }

    public TextView getTv_idx() {
        return tv_idx;
    }

    public void setTv_idx(TextView tv_idx) {
        this.tv_idx = tv_idx;
    }

    public TextView getTv_hotel_address() {
        return tv_hotel_address;
    }

    public void setTv_hotel_address(TextView tv_hotel_address) {
        this.tv_hotel_address = tv_hotel_address;
    }
}
