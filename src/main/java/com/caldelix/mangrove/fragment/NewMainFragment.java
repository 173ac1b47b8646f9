/*
 * Builds an alternate home screen: an auto-advancing image gallery in a collapsing header above a
 * vertical RecyclerView of ExchangePlatformEntity items. initView finds the views, sends a request
 * answered on key 317 and creates the list adapter. It then wires the search bar and sends a
 * request answered on key 302 for the gallery images. Gson parses the 317 answer into entities,
 * which go to the existing adapter, and the 302 answer builds the gallery from its listImage
 * entries. Unlike MainFragment, the navigation button here always finishes the activity, and no
 * search bar depends on the collapse state.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.HotelReservationActivity;
import com.caldelix.mangrove.activity.HotelSeekActivity;
import com.caldelix.mangrove.adapter.ExchangePlatformAdapter;
import com.caldelix.mangrove.adapter.ImagePagerAdapter;
import com.caldelix.mangrove.adapter.OutterPagerAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;
import com.caldelix.mangrove.util.status.Eyes;
import com.caldelix.mangrove.view.IMGGallery;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class NewMainFragment extends BaseFragment implements View.OnClickListener {
    public TextView tv_title;
    public CommonTabLayout slidingTabLayout;
    public ViewPager fragement_container;
    public AppBarLayout app_bar;
    public Toolbar toolbar;
    public RecyclerView recycler;
    public LinearLayout ll_toast;
    public RelativeLayout head;
    public LinearLayout ll_serch1;
    public LinearLayout ll_content;
    public TextView tv_hotel_name;
    public CollapsingToolbarLayout collapsing_toolbar_layout;
    private ImagePagerAdapter ipaAdapter;
    /**
     * Starts empty so the adapter can be built before data arrives. result replaces it with the
     * parsed response.
     */
    public List<ExchangePlatformEntity> list;
    OutterPagerAdapter adapter;
    public IMGGallery gallery_hotel;

    public LinearLayout indicator_container;

    @Override
    protected void initView() {
        initFragemet();
        setUserVisibleHint(true);
        initToolbar();
        getIntexImageList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_new;
    }

    @Override
    protected void getDataFromServer() {

    }

    private void initFragemet() {
        Ioc.getIoc().getLogger().debug("度假平台首页");
        slidingTabLayout = (CommonTabLayout) view.findViewById(R.id.slidingTabLayout);
        fragement_container = (ViewPager) view.findViewById(R.id.fragement_container);
        app_bar = (AppBarLayout) view.findViewById(R.id.app_bar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ll_serch1 = (LinearLayout) view.findViewById(R.id.ll_serch1);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_toast = (LinearLayout) view.findViewById(R.id.ll_toast);
        recycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_hotel_info);
        head = (RelativeLayout) view.findViewById(R.id.head);
        head.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        ll_toast.setVisibility(View.VISIBLE);
        collapsing_toolbar_layout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout);
        gallery_hotel = (IMGGallery) view.findViewById(R.id.gallery_hotel);
        indicator_container = (LinearLayout) view.findViewById(R.id.indicator_container);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always leaves the screen, whatever the collapse state.
                getActivity().finish();
            }
        });
        Eyes.setToolbarColor(getActivity(), app_bar, collapsing_toolbar_layout, toolbar, ContextCompat.getColor(getActivity(), R.color.title_bg));

        list = new ArrayList<>();
        // The request goes out before initLayout creates exchangePlatformAdapter. result calls
        // setDatas on that adapter, so the response must not be handled before initLayout has run.
        getSerchindustry();
        initLayout();


    }

    private ExchangePlatformAdapter exchangePlatformAdapter;

    private void initLayout() {
        // The adapter starts with the empty list; setDatas in result swaps in the parsed entities.
        exchangePlatformAdapter = new ExchangePlatformAdapter(recycler, getActivity(), list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(exchangePlatformAdapter);
        // Nested scrolling lets list scrolls reach the surrounding AppBarLayout so the header can
        // collapse.
        recycler.setNestedScrollingEnabled(true);
    }


    private void initToolbar() {


        collapsing_toolbar_layout.setTitle("");
        collapsing_toolbar_layout.setExpandedTitleColor(Color.TRANSPARENT);

        // Only ll_serch1 is wired here. onClick opens the hotel search whichever view called it.
        ll_serch1.setOnClickListener(this);
    }

    private void getSerchindustry() {
        showProgress();
        JsonObject object = new JsonObject();
        object.addProperty("hasTeame", "0");
        object.addProperty("hasChildTeame", "1");
        object.addProperty("hasDestination", "0");
        object.addProperty("hasHotelType", "0");
        object.addProperty("hasOrderRule", "1");
        MangrovetreeApplication.instance.http.createProxy(this).getSerchindustry(object.toString());
    }

    @InHttp(317)
    private void result(ResponseEntity res) {
        dissmissProgress();
        // Status 1 shows the server's errMessage as a toast, and a body without that key shows
        // "null". Every other status, including 0, goes on to parse the content.
        if (res.getStatus() == 1) {
            HashMap map = (HashMap) Handler_Json.jsonToMap(res.getContentAsString());
            Toast.makeText(getActivity(),""+map.get("errMessage"),Toast.LENGTH_SHORT).show();
        } else {
            switch (res.getKey()) {

                case 317:
                    // The content must be a JSON array whose objects match ExchangePlatformEntity.
                    // The TypeToken keeps the List element type that Gson needs at runtime.
                    list = new Gson().fromJson(res.getContentAsString(), new TypeToken<List<ExchangePlatformEntity>>() {
                    }.getType());
                    exchangePlatformAdapter.setDatas(list);
                    break;
            }
        }
    }

    private int preSelImgIndex;

    public void initGallery(ArrayList<Map> imgList) {
        if (imgList == null) {
            imgList = new ArrayList<Map>();
        }
        final ArrayList<Map> finalImgList = imgList;
        // Built the same way as MainFragment's gallery, except that the last adapter argument is
        // false here.
        ipaAdapter = new ImagePagerAdapter(Glide.with(getActivity()), getActivity(), finalImgList, indicator_container, false);
        gallery_hotel.setAdapter(ipaAdapter);
        gallery_hotel.setFocusable(true);
        gallery_hotel.startTimer(5000);

        gallery_hotel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                int selectIndex = position % finalImgList.size();
                if (finalImgList.size() > 1) {
                    ImageView img = (ImageView) indicator_container.findViewById(preSelImgIndex);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gallery_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                intent = new Intent(getActivity(), HotelReservationActivity.class);
                // Positions past the image count fold back by modulo. For example, position 5 with
                // 2 images opens the hotel at index 1. A missing hotelCode is sent as the text
                // "null".
                int postitionIndex = position % finalImgList.size();
                intent.putExtra("hotelCode", finalImgList.get(postitionIndex).get("hotelCode") + "");
                startActivity(intent);
            }
        });
    }

    private void getIntexImageList() {

        // Answered on key 302 by ImageListresult.
        MangrovetreeApplication.instance.http.createProxy(this).getIntexImageList("{}");
    }

    @InHttp(302)
    private void ImageListresult(ResponseEntity res) {
        dissmissProgress();
        if (res.getStatus() == 0) {
            switch (res.getKey()) {

                case 302:
                    if (res.getStatus() == 0) {
                        Map map = (Map) Handler_Json.jsonToMap(res.getContentAsString());
                        // A non-empty errCode means failure and leaves the gallery as it is.
                        // Otherwise a missing listImage gives an empty gallery, and a wrongly
                        // typed one is caught and does the same.
                        if (map.get("errCode") == null || TextUtils.isEmpty(map.get("errCode") + "")) {
                            try {
                                ArrayList<Map> imgList = (ArrayList<Map>) map.get("listImage");
                                initGallery(imgList);
                            } catch (Exception e) {
                                e.printStackTrace();
                                initGallery(null);
                            }
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Opens HotelSeekActivity with AppConstant.TO_SEEK_FROM_MAIN under the to_seek_type extra.
        Intent intent = new Intent();
        intent.setClass(getActivity(), HotelSeekActivity.class);
        intent.putExtra("to_seek_type", AppConstant.TO_SEEK_FROM_MAIN);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the gallery along with the view. The null check covers a view torn down before
        // initFragemet assigned it.
        if (gallery_hotel != null) {
            gallery_hotel.destroy();
        }
    }
}
