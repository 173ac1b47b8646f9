/*
 * Shows every paramContent entry of the ExchangePlatformEntity from the "bean" argument as a
 * vertical list through HotelTypeAdapter. All data comes from the arguments, since
 * getDataFromServer is empty.
 */
package com.caldelix.mangrove.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.HotelTypeAdapter;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;

/**
 * 作用:酒店品牌之星
 */
public class HotelTypeFragment extends BaseFragment{
    RecyclerView recyclerView;
    HotelTypeAdapter hotelTypeAdapter;
    ExchangePlatformEntity exchangePlatformEntity;


    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // If "bean" is missing, the cast yields null and the getParamContent call below throws.
        exchangePlatformEntity = (ExchangePlatformEntity) bundle.getSerializable("bean");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        hotelTypeAdapter = new HotelTypeAdapter(recyclerView, getActivity(), exchangePlatformEntity.getParamContent());
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(hotelTypeAdapter);
        // Lets the list pass nested scroll events to a scrolling parent that supports them.
        recyclerView.setNestedScrollingEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hotel_type;
    }

    @Override
    protected void getDataFromServer() {

    }




}
