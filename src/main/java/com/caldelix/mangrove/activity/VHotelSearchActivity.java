/*
 * Hosts three hotel-search pages in a ViewPager with a SlidingTabLayout over it. init registers
 * the activity in ActivityStack, and onDestroy removes it. init then picks the starting page from
 * the "type" intent extra and sizes each tab to a third of the screen width in dp. The pager
 * adapter asks getFragment for each page. getFragment creates each fragment once, keeps it in a
 * field and returns the same instance on later calls. Only the first page receives arguments.
 */
package com.caldelix.mangrove.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.fragment.VCountryHotel;
import com.caldelix.mangrove.fragment.VForeignHotel;
import com.caldelix.mangrove.fragment.VMangroveHotelFragment;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.DensityUtil;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;

@InLayer(parent = R.id.center_common, isTitle = true, value = R.layout.activity_v_hotel_search)
public class VHotelSearchActivity extends CommonActivity {
    @InView
    private TextView toolbar_title;
    @InView
    private SlidingTabLayout stl_v_hotel_search;
    @InView
    private ViewPager vp_v_hotel_search;

    /**
     * The order of these titles matches getFragment's indices 0, 1 and 2 and the fixed page count
     * of 3.
     */
    private String[] titles = {"红树林酒店", "境内酒店", "境外酒店"};

    @Init
    private void init() {
        ActivityStack.getInstance().pushActivity(VHotelSearchActivity.this);
        toolbar_title.setText("预订服务");
        setTitleBg(R.color.v_title_bg);

        //选择的位置以及 fragment 的初始换
        int type = getIntent().getIntExtra("type", 0);
        vp_v_hotel_search.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = getFragment(position);
                return fragment;
            }


            @Override
            public int getCount() {
                return 3;
            }
        });
        // A limit of 2 with three pages keeps every page attached once it has been created, so
        // switching tabs does not rebuild them.
        vp_v_hotel_search.setOffscreenPageLimit(2);
        vp_v_hotel_search.setCurrentItem(type);

        //用 Width /3 设置每个标签的宽度
        int sw = DensityUtil.getScreenWidth(VHotelSearchActivity.this);
        // For example, a screen 360 dp wide gives tabs 120 dp wide. The integer division drops any
        // remainder.
        int swDIP = DensityUtil.px2dip(VHotelSearchActivity.this, sw);
        stl_v_hotel_search.setTabWidth(swDIP / 3);
        stl_v_hotel_search.setViewPager(vp_v_hotel_search, titles);
    }

    /**
     * Lazily created page instances that getFragment reuses on later calls.
     */
    private Fragment mangroveFragment;
    private Fragment countryFragment;
    private Fragment foreignFragment;

    private Fragment getFragment(int idx) {
        Fragment fragment = null;
        // An index outside 0 to 2 matches no case and returns null.
        switch (idx) {
            case 0:
                if (mangroveFragment == null) {
                    mangroveFragment = new VMangroveHotelFragment();
                    Bundle bundle = new Bundle();
                    // The arguments are attached only on first creation, because reused instances
                    // already carry them.
                    bundle.putString("hotelCode", "2");
                    bundle.putInt("hotelDetailType", 1);
                    mangroveFragment.setArguments(bundle);
                }
                fragment = mangroveFragment;
                break;
            case 1:
                if (countryFragment == null)
                    countryFragment = new VCountryHotel();
                fragment = countryFragment;
                break;
            case 2:
                if (foreignFragment == null)
                    foreignFragment = new VForeignHotel();
                fragment = foreignFragment;
                break;
        }
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(VHotelSearchActivity.this);
    }
}
