/*
 * Caches views of a RecyclerView package-selection row for an adapter to fill. The constructor
 * looks up only three layouts: select_package, ll_package and ll_select_package_item. The index
 * and package text views and the package1 to package3 layouts stay null until their setters are
 * called. Getters return the cached references, and setters replace them without touching the
 * layout itself.
 */
package com.caldelix.mangrove.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;

public class PackageItemViewHolder2 extends RecyclerView.ViewHolder {
    private LinearLayout select_package;
    private LinearLayout ll_package;
    private LinearLayout ll_select_package_item;
    /**
     * None of the ten fields from here down is found in the constructor, so each getter returns
     * null until the matching setter has stored a view.
     */
    private TextView tv_idx;
    private TextView tv_idx1;
    private TextView tv_idx2;
    private TextView tv_package;
    private TextView tv_package1;
    private TextView tv_package2;
    private TextView tv_package_all;
    private LinearLayout package1;
    private LinearLayout package2;
    private LinearLayout package3;

    public LinearLayout getLl_select_package_item() {
        return ll_select_package_item;
    }

    public void setLl_select_package_item(LinearLayout ll_select_package_item) {
        this.ll_select_package_item = ll_select_package_item;
    }

    public TextView getTv_package() {
        return tv_package;
    }

    public void setTv_package(TextView tv_package) {
        this.tv_package = tv_package;
    }

    public TextView getTv_package1() {
        return tv_package1;
    }

    public void setTv_package1(TextView tv_package1) {
        this.tv_package1 = tv_package1;
    }

    public TextView getTv_package2() {
        return tv_package2;
    }

    public void setTv_package2(TextView tv_package2) {
        this.tv_package2 = tv_package2;
    }

    public TextView getTv_package_all() {
        return tv_package_all;
    }

    public void setTv_package_all(TextView tv_package_all) {
        this.tv_package_all = tv_package_all;
    }

    public TextView getTv_idx() {
        return tv_idx;
    }

    public void setTv_idx(TextView tv_idx) {
        this.tv_idx = tv_idx;
    }

    public TextView getTv_idx1() {
        return tv_idx1;
    }

    public void setTv_idx1(TextView tv_idx1) {
        this.tv_idx1 = tv_idx1;
    }

    public TextView getTv_idx2() {
        return tv_idx2;
    }

    public void setTv_idx2(TextView tv_idx2) {
        this.tv_idx2 = tv_idx2;
    }

    public LinearLayout getSelect_package() {
        return select_package;
    }

    public void setSelect_package(LinearLayout select_package) {
        this.select_package = select_package;
    }

    public LinearLayout getLl_package() {
        return ll_package;
    }

    public void setLl_package(LinearLayout ll_package) {
        this.ll_package = ll_package;
    }

    public LinearLayout getPackage1() {
        return package1;
    }

    public void setPackage1(LinearLayout package1) {
        this.package1 = package1;
    }

    public LinearLayout getPackage2() {
        return package2;
    }

    public void setPackage2(LinearLayout package2) {
        this.package2 = package2;
    }

    public LinearLayout getPackage3() {
        return package3;
    }

    public void setPackage3(LinearLayout package3) {
        this.package3 = package3;
    }

    /**
     * Lookups run against itemView as inflated; any of the three ids missing from that layout
     * leaves its field null.
     */
    public PackageItemViewHolder2(View itemView) {
        super(itemView);
        select_package=itemView.findViewById(R.id.select_package);
        ll_package=itemView.findViewById(R.id.ll_package);
        ll_select_package_item=itemView.findViewById(R.id.ll_select_package_item);
    }
}
