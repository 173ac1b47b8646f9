/*
 * Caches the views of a RecyclerView row with a hotel name, a logo image, a comment layout and a
 * logo layout, looking up all four in the constructor. Getters hand them to binding code, and
 * setters swap the cached references without changing the layout.
 */
package com.caldelix.mangrove.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;

public class PackageItemViewHolderLogo extends RecyclerView.ViewHolder {
    private TextView tv_hotel_name;
    /**
     * ll_comment, ll_logo and img_logo are package-private, so code in this package can reach them
     * without the getters.
     */
    LinearLayout ll_comment;
    LinearLayout ll_logo;
    public PackageItemViewHolderLogo(View itemView) {
        super(itemView);
        tv_hotel_name=itemView.findViewById(R.id.tv_hotel_name);
        img_logo=itemView.findViewById(R.id.web_content);
        ll_comment=itemView.findViewById(R.id.ll_comment);
        ll_logo=itemView.findViewById(R.id.ll_logo);
    }

    public TextView getTv_hotel_name() {
        return tv_hotel_name;
    }

    public void setTv_hotel_name(TextView tv_hotel_name) {
        this.tv_hotel_name = tv_hotel_name;
    }

    public LinearLayout getLl_comment() {
        return ll_comment;
    }

    public void setLl_comment(LinearLayout ll_comment) {
        this.ll_comment = ll_comment;
    }

    public LinearLayout getLl_logo() {
        return ll_logo;
    }

    public void setLl_logo(LinearLayout ll_logo) {
        this.ll_logo = ll_logo;
    }

    public ImageView getImg_logo() {
        return img_logo;
    }

    public void setImg_logo(ImageView img_logo) {
        this.img_logo = img_logo;
    }

    /**
     * Declared below the constructor; with no initializer, it holds whatever the constructor body
     * assigned.
     */
    ImageView img_logo;
}
