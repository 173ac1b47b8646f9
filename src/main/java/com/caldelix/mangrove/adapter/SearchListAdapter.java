/*
 * Binds Stores entries into activity_map_search_list_item rows: the name as the title, the
 * business type as a separate label, and a one-line summary of type name, address and gname.
 */
package com.caldelix.mangrove.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.entity.Stores;

import java.util.zip.Inflater;

public class SearchListAdapter extends AppBaseAdapter<Stores, AppBaseAdapter.BaseViewHolder> {
    private Inflater mInflater;
    Context context;

    public SearchListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    TagsAdapter tagsAdapter = null;
    BaseViewHolder viewHolder = null;


    @Override
    protected BaseViewHolder createViewHolder(int i, ViewGroup viewGroup) {
        // Each new holder also replaces the viewHolder field, which therefore refers only to the
        // most recently created one.
        viewHolder = new BaseViewHolder(View.inflate(getContext(), R.layout.activity_map_search_list_item, null));

        return viewHolder;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder baseViewHolder, final int i, final Stores s) {

        TextView titleTv = baseViewHolder.getView(R.id.tv_title);
        TextView contentTv = baseViewHolder.getView(R.id.tv_content);

        TextView bestType = baseViewHolder.getView(R.id.businesstype);

        titleTv.setText(s.getName());

        // The business type view is hidden when the value is empty or null and shown otherwise;
        // its text is set in both cases.
        if (TextUtils.isEmpty(s.getBusinesstype())){
            bestType.setVisibility(View.GONE);
        }else {
            bestType.setVisibility(View.VISIBLE);
        }
        bestType.setText(s.getBusinesstype());

        // Example: type name Hotel, address Main St and gname East give Hotel•Main St-East.
        contentTv.setText(s.getTypename() + "•" + s.getAddress() + "-" + s.getGname());
    }
}
