/*
 * Supplies only the fragment_hotel_details layout id; view setup and data loading are both empty.
 */
package com.caldelix.mangrove.fragment;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.BaseFragment;

public class HotelDetailsFragment extends BaseFragment {

    @Override
    protected void initView() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_hotel_details;
    }

    @Override
    protected void getDataFromServer() {

    }
}
