/*
 * Placeholder screen that puts a fixed under-construction message into the shared no-data layout
 * and loads nothing from the server.
 */
package com.caldelix.mangrove.fragment;

import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.BaseFragment;

/**
 * V客会 客内酒店
 */

public class VIndoorHotel extends BaseFragment {

    private TextView tv;

    @Override
    protected void initView() {
        tv = view.findViewById(R.id.tv_default_no_data);
        tv.setText("建设中，敬请期待");
    }

    @Override
    public int getLayoutId() {
        return R.layout.default_no_data_item;
    }

    @Override
    protected void getDataFromServer() {

    }
}
