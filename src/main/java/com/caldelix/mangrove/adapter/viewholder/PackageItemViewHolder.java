/*
 * Wraps an item view for a RecyclerView without looking up or caching any of its child views.
 */
package com.caldelix.mangrove.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PackageItemViewHolder extends RecyclerView.ViewHolder {

    public PackageItemViewHolder(View itemView) {
        super(itemView);
    }
}
