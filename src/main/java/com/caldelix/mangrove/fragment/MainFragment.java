/*
 * Builds a home screen with a collapsing header: an auto-advancing image gallery at the top and a
 * tab strip bound to a ViewPager below it. initView first finds the views and sends a request
 * answered on key 317. That answer's list sets how many tabs and pages exist. initView then wires
 * the toolbar and sends a request answered on key 302, whose listImage entries fill the gallery.
 * The app bar's collapse state decides whether the compact search bar shows and what the
 * navigation button does.
 */
package com.caldelix.mangrove.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.HotelReservationActivity;
import com.caldelix.mangrove.activity.HotelSeekActivity;
import com.caldelix.mangrove.adapter.ImagePagerAdapter;
import com.caldelix.mangrove.adapter.OutterPagerAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.common.AppBarStateChangeListener;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.TabEntity;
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

public class MainFragment extends BaseFragment implements View.OnClickListener {
    public TextView tv_title;
    CommonTabLayout slidingTabLayout;
    ViewPager fragement_container;
    AppBarLayout app_bar;
    Toolbar toolbar;
    LinearLayout ll_serch;
    LinearLayout ll_serch1;
    LinearLayout ll_toast;
    RelativeLayout head;
    TextView tv_hotel_name;
    CollapsingToolbarLayout collapsing_toolbar_layout;
    private ImagePagerAdapter ipaAdapter;
    /**
     * Tab data. It starts empty in initFragemet and is replaced wholesale by the parsed 317
     * response. Its size sets how many tabs initViewGroup builds.
     */
    public List<HashMap<String, Object>> list;
    private ArrayList<Map> imgList;
    ArrayList tabtitles;
    OutterPagerAdapter adapter;
    public IMGGallery gallery_hotel;
    public LinearLayout indicator_container;
    /**
     * Tab titles matched to list entries by index, so only the first three entries get a title.
     */
    String[] titles = {"度假主题", "目的地", "酒店类型"};

    @Override
    protected void initView() {
        // initFragemet must run first, because initToolbar uses app_bar, collapsing_toolbar_layout
        // and both search bars, which initFragemet assigns.
        initFragemet();
        setUserVisibleHint(true);
        initToolbar();
        getIntexImageList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void getDataFromServer() {

    }

    private void initFragemet() {
        Ioc.getIoc().getLogger().debug("度假平台首页");
         slidingTabLayout=(CommonTabLayout)view.findViewById(R.id.slidingTabLayout);
       fragement_container=(ViewPager)view.findViewById(R.id.fragement_container);
           app_bar=(AppBarLayout)view.findViewById(R.id.app_bar);
         toolbar=(Toolbar)view.findViewById(R.id.toolbar);
           ll_serch=(LinearLayout)view.findViewById(R.id.ll_serch);
          ll_serch1=(LinearLayout)view.findViewById(R.id.ll_serch1);
           ll_toast=(LinearLayout)view.findViewById(R.id.ll_toast);
          RelativeLayout layout= (RelativeLayout)view.findViewById(R.id.ll_hotel_info);
          head= (RelativeLayout)view.findViewById(R.id.head);
        head.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        ll_toast.setVisibility(View.VISIBLE);
    collapsing_toolbar_layout=(CollapsingToolbarLayout)view.findViewById(R.id.collapsing_toolbar_layout);
        gallery_hotel=(IMGGallery)view.findViewById(R.id.gallery_hotel);
        indicator_container=(LinearLayout)view.findViewById(R.id.indicator_container);
        // The navigation button acts on the collapse state. ll_serch is visible only while the bar
        // is fully collapsed (see initToolbar), so a tap then expands the header instead of
        // leaving. In any other state the tap finishes the host activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_serch.getVisibility() == View.VISIBLE) {
                    app_bar.setExpanded(true);
                } else {
                    getActivity().finish();
                }
            }
        });
        Eyes.setToolbarColor(getActivity(), app_bar, collapsing_toolbar_layout, toolbar, ContextCompat.getColor(getActivity(), R.color.title_bg));
        WindowManager wm = getActivity().getWindowManager();
        // 获取屏幕的宽度和高度

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        gallery_hotel.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height / 2));

        // Set before the 317 request so list is non-null until the response replaces it.
        list = new ArrayList<>();
        getSerchindustry();
    }


    private void initToolbar() {



        // An empty title and a transparent expanded title color keep the collapsing layout from
        // drawing its own title over the gallery.
        collapsing_toolbar_layout.setTitle("");
        collapsing_toolbar_layout.setExpandedTitleColor(Color.TRANSPARENT);

        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The compact search bar shows only when the bar is fully collapsed. Both the
                // expanded and the in-between states hide it, and the navigation handler relies on
                // that.
                if (state == State.EXPANDED) {
                    //展开状态
                    ll_serch.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    ll_serch.setVisibility(View.VISIBLE);
                } else {

                    ll_serch.setVisibility(View.GONE);

                }
            }
        });
        // Both search bars share onClick, so either one opens the same search screen.
        ll_serch1.setOnClickListener(this);
        ll_serch.setOnClickListener(this);
    }

    /**
     * Runs only after the 317 response has replaced list. It builds one tab per entry and keeps
     * the tab strip and the pager on the same position.
     */
    private void initViewGroup() {
        ArrayList<Fragment> mFragments = new ArrayList<>();
        tabtitles = new ArrayList<>();
        // Each list entry takes its tab title from titles by the same index. The tab count follows
        // the list size; entries beyond the titles array get an empty title.
        for (int i = 0; i < list.size(); i++) {
            tabtitles.add(new TabEntity(i < titles.length ? titles[i] : "", 0, 0));
        }
        // The adapter gets the same list and the raw titles array, not tabtitles.
        adapter = new OutterPagerAdapter(getChildFragmentManager(), list,titles);
        fragement_container.setAdapter(adapter);

        slidingTabLayout.setTabData(tabtitles);
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager. notifyChangeInPosition is called here and again on
                // every page selection, so the adapter hears of each switch whether it came from a
                // tap or a swipe.
                fragement_container.setCurrentItem(position);
                adapter.notifyChangeInPosition(position);
            }
            @Override
            public void onTabReselect(int position) {

            }
        });
        fragement_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page collapses the header so the new page has room, then moves the tab
                // strip to match the swiped page.
                app_bar.setExpanded(false);
                adapter.notifyChangeInPosition(position);
                slidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fragement_container.setCurrentItem(0);
        fragement_container.setOffscreenPageLimit(0);
    }

    private void getSerchindustry() {
        // Shows the progress indicator; both result handlers dismiss it.
        showProgress();
        JsonObject object = new JsonObject();
        // The request flags are sent as the strings "0" and "1", not as booleans or numbers.
        object.addProperty("hasTeame", "0");
        object.addProperty("hasChildTeame", "1");
        object.addProperty("hasDestination", "0");
        object.addProperty("hasHotelType", "0");
        object.addProperty("hasOrderRule", "1");
        // The answer to this call is handled in result under key 317.
        MangrovetreeApplication.instance.http.createProxy(this).getSerchindustry(object.toString());
    }

    @InHttp(317)
    private void result(ResponseEntity res) {
        dissmissProgress();
        // Any non-zero status is ignored, so the tabs are never built in that case.
        if (res.getStatus() == 0) {
            switch (res.getKey()) {

                case 317:
                    // Unchecked cast: the content must be a JSON array of objects. Its entries
                    // become both the tab data and the pager pages.
                    list = (List<HashMap<String,Object>>) Handler_Json.jsonToMap(res.getContentAsString());
                    initViewGroup();
                    break;
            }
        }
    }
    /**
     * A null argument becomes an empty list, so the adapter and both listeners always hold a list.
     * ImageListresult passes null when listImage has the wrong type.
     */
    public void initGallery(ArrayList<Map> imgList) {
        if (imgList == null) {
            imgList = new ArrayList<Map>();
        }
        final ArrayList<Map> finalImgList = imgList;
        ipaAdapter = new ImagePagerAdapter(Glide.with(getActivity()), getActivity(), finalImgList, indicator_container,true);
        gallery_hotel.setAdapter(ipaAdapter);
        gallery_hotel.setFocusable(true);
        gallery_hotel.startTimer(5000);

        gallery_hotel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Gallery positions can run past the image count, so they are folded back by
                // modulo. For example, position 7 with 3 images gives index 1 and the label "2/3".
                int selectIndex = position % finalImgList.size();

                // The counter is written only when there are two or more images. It goes into the
                // first child of indicator_container, restyled to size 14 white text on each
                // selection.
                if (finalImgList.size() > 1) {
                    TextView indicator = (TextView) indicator_container.getChildAt(0);
                    if (indicator != null) {
                        indicator.setTextSize(14);
                        indicator.setTextColor(Color.WHITE);
                        indicator.setText((selectIndex + 1) + "/" + finalImgList.size());
                    }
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
                // Uses the same modulo mapping as the counter. hotelCode is appended to "", so a
                // missing key sends the text "null".
                int postitionIndex = position % finalImgList.size();
                intent.putExtra("hotelCode", finalImgList.get(postitionIndex).get("hotelCode") + "");
                startActivity(intent);
            }
        });
    }
    private void getIntexImageList() {

        // Sent with an empty JSON object as the body; answered on key 302 in ImageListresult.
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
                        // A non-empty errCode in the body counts as failure even with status 0,
                        // and the gallery is then left untouched.
                        if (map.get("errCode") == null || TextUtils.isEmpty(map.get("errCode") + "")) {
                            try {
                                // If listImage is absent, the cast yields null and initGallery
                                // shows an empty gallery. If it has another type, the
                                // ClassCastException lands in the catch, which does the same.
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


    /**
     * Shared by ll_serch and ll_serch1. Both open HotelSeekActivity with TO_SEEK_FROM_MAIN,
     * whichever was tapped.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HotelSeekActivity.class);
        intent.putExtra("to_seek_type", AppConstant.TO_SEEK_FROM_MAIN);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // gallery_hotel is only assigned in initFragemet, so the check covers a view torn down
        // before that ran.
        if (gallery_hotel != null) {
            gallery_hotel.destroy();
        }
    }
}
