/*
 * Shows theme options as a five-column grid and opens the hotel search screen for the option
 * tapped. initView reads an ExchangePlatformEntity from the "bean" argument and passes the content
 * of its first paramContent entry to ThemeGridAdapter. The adapter's click callback hands the
 * tapped item's code and name to startActivity, which packs them into Intent extras. Nothing is
 * loaded from a server.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.HotelSearchActivity;
import com.caldelix.mangrove.adapter.ThemeGridAdapter;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;

/**
 * 作用:酒店主题出行
 */
public class HotelThemeFragment extends BaseFragment {


    private GridView gd_theme;
    ExchangePlatformEntity exchangePlatformEntity;

    /**
     * The arguments Bundle starts empty, but initView casts its "bean" entry. A caller must put an
     * ExchangePlatformEntity there before the view is created, or getParamContent is called on
     * null.
     */
    public static HotelThemeFragment newInstance() {
        HotelThemeFragment fragment = new HotelThemeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {

        gd_theme = (GridView) view.findViewById(R.id.gd_theme);
        gd_theme.setNumColumns(5);
        Bundle bundle = getArguments();
        exchangePlatformEntity = (ExchangePlatformEntity) bundle.getSerializable("bean");
        // Only paramContent index 0 is shown, so the list needs at least one entry or get(0)
        // throws.
        ThemeGridAdapter themeGridAdapter = new ThemeGridAdapter(getActivity(), exchangePlatformEntity.getParamContent().get(0).getContent(),0);
        themeGridAdapter.setClicklistener(new ThemeGridAdapter.GridClickListener() {
            @Override
            public void click(String parmCode, String paramName) {
                // Clicks always send paramType "1" with the first entry's title, and the search
                // screen is opened with TO_HOTEL_FROM_MAIN.
                startActivity("1",exchangePlatformEntity.getParamContent().get(0).getTitle(),parmCode,paramName);

            }
        });
        gd_theme.setAdapter(themeGridAdapter);
    }

    /**
     * This private overload takes four strings, so it does not clash with
     * Fragment.startActivity(Intent), which it calls once the extras are set.
     */
    private void startActivity(String paramType,String title,String paramCode,String paramName) {
        Intent intent = new Intent();
        intent.setClass(getActivity(),HotelSearchActivity.class);//跳转到搜索列表
        intent.putExtra("to_hotel_type",AppConstant.TO_HOTEL_FROM_MAIN);
        intent.putExtra("paramType",paramType);
        intent.putExtra("paramCode",paramCode);
        intent.putExtra("title",title);
        intent.putExtra("paramName",paramName);
        startActivity(intent);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hotel_theme;
    }

    @Override
    protected void getDataFromServer() {

    }
}
