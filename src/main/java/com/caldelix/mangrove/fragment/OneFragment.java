/*
 * Shows the paramContent entries of one JSON object as a vertical list and opens a hotel search
 * for the tapped entry. newInstance stores the JSON string in the arguments, init parses it into
 * map and list, and initList binds list to a HotelListAdapter. A tap sends the parent object's
 * paramType together with the entry's paramCode and paramName to HotelSearchActivity.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.HotelSearchActivity;
import com.caldelix.mangrove.adapter.HotelListAdapter;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneFragment extends BaseFragment {

    /**
     * Holds the raw JSON string this page parses, not a display title.
     */
    private String title;
    HotelListAdapter adapter;
    RecyclerView hotel_listView;
    public List<HashMap<String, Object>> list;
    HashMap<String, Object> map;
    protected boolean isVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }




    /**
     * The JSON travels in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static OneFragment newInstance(String json) {
        OneFragment fragment = new OneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initView() {
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resavation;
    }

    @Override
    protected void getDataFromServer() {

    }

    private void init() {
        // The host activity's "json" extra is only a fallback; arguments, when present, override
        // it.
        title = getActivity().getIntent().getStringExtra("json");
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("json");
        }
        list = new ArrayList<>();
        // The JSON must be an object holding a paramContent array of objects and a paramType
        // value. The click handler reads paramType from this map later.
        map = (HashMap<String, Object>) Handler_Json.jsonToMap(title);
        list = (List<HashMap<String, Object>>) map.get("paramContent");

        hotel_listView = (RecyclerView) view.findViewById(R.id.hotel_listView);


        initList();


    }

    @Override
    public void onStart() {
        super.onStart();
        // hotel_listView stays null until init has assigned it.
        if (hotel_listView != null) {
            Ioc.getIoc().getLogger().debug("onStart");
            // Each time the fragment starts, the list scrolls back to the top.
            hotel_listView.smoothScrollToPosition(0);
        }
    }


    private void initList() {
        adapter = new HotelListAdapter(getActivity(), list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hotel_listView.setLayoutManager(layoutManager);
        hotel_listView.setAdapter(adapter);
        hotel_listView.setNestedScrollingEnabled(true);
        adapter.setOnRecyclerViewListener(new HotelListAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(String title, Map map1) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HotelSearchActivity.class);
                // paramType comes from the parent object, while paramCode and paramName come from
                // the tapped entry. Each key must be present, since toString is called on its
                // value.
                Ioc.getIoc().getLogger().debug("title " + title + " " + new Gson().toJson(map1) + "   " + map.get("paramType").toString());
                intent.putExtra("to_hotel_type", AppConstant.TO_HOTEL_FROM_MAIN);
                intent.putExtra("paramType", map.get("paramType").toString());
                intent.putExtra("paramCode", map1.get("paramCode").toString());
                intent.putExtra("title", title);
                intent.putExtra("paramName", map1.get("paramName").toString());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        hotel_listView.smoothScrollToPosition(0);
    }


}
