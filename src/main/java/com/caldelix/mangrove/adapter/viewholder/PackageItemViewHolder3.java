/*
 * Caches a review row's guest name, evaluation, comment and creation date text views, looking each
 * up once from the item view in the constructor. Binding code reads them through the getters. The
 * setters only replace the cached references and leave the displayed layout unchanged.
 */
package com.caldelix.mangrove.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldelix.mangrove.R;

public class PackageItemViewHolder3 extends RecyclerView.ViewHolder {
    private TextView guest_name;
    private TextView tv_commodity_evaluation;
    private TextView tv_comment;
    private TextView tv_create_date;

    /**
     * Each lookup yields null if the layout lacks that id, and the matching getter then returns
     * null.
     */
    public PackageItemViewHolder3(View itemView) {
        super(itemView);
        guest_name=itemView.findViewById(R.id.guest_name);
        tv_commodity_evaluation=itemView.findViewById(R.id.tv_commodity_evaluation);
        tv_comment=itemView.findViewById(R.id.tv_comment);
        tv_create_date=itemView.findViewById(R.id.tv_create_date);
    }

    public TextView getGuest_name() {
        return guest_name;
    }

    public void setGuest_name(TextView guest_name) {
        this.guest_name = guest_name;
    }

    public TextView getTv_commodity_evaluation() {
        return tv_commodity_evaluation;
    }

    public void setTv_commodity_evaluation(TextView tv_commodity_evaluation) {
        this.tv_commodity_evaluation = tv_commodity_evaluation;
    }

    public TextView getTv_comment() {
        return tv_comment;
    }

    public void setTv_comment(TextView tv_comment) {
        this.tv_comment = tv_comment;
    }

    public TextView getTv_create_date() {
        return tv_create_date;
    }

    public void setTv_create_date(TextView tv_create_date) {
        this.tv_create_date = tv_create_date;
    }
}
