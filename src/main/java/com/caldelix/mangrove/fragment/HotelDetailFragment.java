/*
 * Hosts the hotel detail screen. initView reads the hotel code, name and score from the arguments,
 * sizes the activity's image gallery to half the screen height, then builds one child fragment per
 * entry of titles in a swipeable pager. Entries 0 and 1 become HotelSurroundingFragment instances
 * told apart by a detail type constant. Every later entry becomes a RoomReservationFragment that
 * also gets its tab title, the hotel name and the score. The pager and the activity's
 * SlidingTabLayout are linked both ways, and nothing is fetched here, since each child gets the
 * hotel code to load its own data.
 */
package com.caldelix.mangrove.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.TabFragmentAdapter;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.TabEntity;
import com.caldelix.mangrove.view.IMGGallery;
import com.caldelix.mangrove.view.WrapContentHeightViewPager;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;

import java.util.ArrayList;

/**
 * This is 酒店详情
 */
public class HotelDetailFragment extends BaseFragment {
    @InView
    public LinearLayout indicator_container;

    ArrayList tabtitles;
    WrapContentHeightViewPager fragement_container;
    //SlidingTabLayout
    SlidingTabLayout slidingTabLayout;

    String hotelCode;
    String hotelName;
    String hotelScore;
    int tb_height;
    int toolbar_height;
    @Override
    protected void initView() {
        initFragemet();

    }

    /**
     * The order of these titles fixes each page's index: positions 0 and 1 map to the two
     * HotelSurroundingFragment pages, and any title after them gets a RoomReservationFragment.
     */
    String[] titles = {"酒店配套", "周边配套", "一价全包", "商城", "客房预订"};


    @Override
    public int getLayoutId() {
        return R.layout.fragment_hotel_detail_main;
    }

    @Override
    protected void getDataFromServer() {

    }

    private void initFragemet() {
        // Without arguments the three fields stay null and are passed on as null to every child
        // fragment.
        Bundle bundle = getArguments();
        if (bundle != null) {
            hotelCode = bundle.getString("hotelCode");
            hotelName = bundle.getString("hotelName");
            hotelScore = bundle.getString("score");
        }
        // The tab strip and the gallery are looked up in the host activity's layout, not in this
        // fragment's view, so the activity must contain both ids before initView runs.
        slidingTabLayout = (SlidingTabLayout) getActivity().findViewById(R.id.slidingTabLayout);
        fragement_container = (WrapContentHeightViewPager) view.findViewById(R.id.fragement_container);
        //设置图片轮播高度
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        IMGGallery gallery_hotel = (IMGGallery) getActivity().findViewById(R.id.gallery_hotel);
        // FrameLayout params imply the gallery sits in a FrameLayout; on a 1920 pixel tall display
        // the gallery becomes full width and 960 pixels tall.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        gallery_hotel.setLayoutParams(layoutParams);
        initViewGroup();
    }

    private void initViewGroup() {
        ArrayList<Fragment> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                Fragment fragment = new HotelSurroundingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("hotelCode", hotelCode);
                bundle.putInt("hotelDetailType", AppConstant.HOTEL_DETAIL_SUPPORTING);
                fragment.setArguments(bundle);
                list.add(fragment);
            } else if (i == 1) {
                Fragment fragment = new HotelSurroundingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("hotelCode", hotelCode);
                bundle.putInt("hotelDetailType", AppConstant.HOTEL_DETAIL_SURROUNDING);
                fragment.setArguments(bundle);
                list.add(fragment);
            } else {
                Fragment fragment = new RoomReservationFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", titles[i]);
                bundle.putString("hotelCode", hotelCode);
                bundle.putString("hotelName", hotelName);
                bundle.putString("score", hotelScore);
                fragment.setArguments(bundle);
                list.add(fragment);
            }

        }
        //设置tab布局的适配器
        tabtitles = new ArrayList<TabEntity>();
        for (int i = 0; i < titles.length; i++) {
            tabtitles.add(new TabEntity(titles[i], 0, 0));
        }
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(list, titles, getChildFragmentManager(), getActivity());
        fragement_container.setAdapter(tabFragmentAdapter);
        slidingTabLayout.setViewPager(fragement_container);
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                fragement_container.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // A limit of 1 keeps only the pages next to the current one alive, so of the five pages at
        // most three exist at once.
        fragement_container.setOffscreenPageLimit(1);
    }

}
