/*
 * Binds a list of string maps through AppBaseAdapter, inflating order_confirm_expandlist_item for
 * each row and filling nothing in, so rows show the layout as inflated.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.caldelix.mangrove.R;

import java.util.Map;

public class OrderConfirmAdapter extends AppBaseAdapter<Map<String, String>, AppBaseAdapter.BaseViewHolder> {
    Context context;
    public OrderConfirmAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected BaseViewHolder createViewHolder(int viewType, ViewGroup parent) {
        // View.inflate with a null root applies none of the layout's root layout parameters.
        return new BaseViewHolder(View.inflate(getContext(), R.layout.order_confirm_expandlist_item, null));
    }

    /**
     * The body is empty, so neither position nor map changes the row.
     */
    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position, Map<String, String> map) {

    }
}
