/*
 * Bottom-tab host with four tabs, where each tab selection swaps a newly created fragment into the
 * content container. init builds the tab entries from three parallel arrays, registers the
 * activity in ActivityStack and writes sourceType to the "User" preferences. It then wires the tab
 * listener and shows tab 0. Reselecting the current tab does nothing. onDestroy removes the
 * activity from ActivityStack.
 */
package com.caldelix.mangrove.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.BaseActivity;
import com.caldelix.mangrove.entity.TabEntity;
import com.caldelix.mangrove.fragment.LeagueFragment;
import com.caldelix.mangrove.fragment.NewMainFragment;
import com.caldelix.mangrove.fragment.SkilCityFragment;
import com.caldelix.mangrove.fragment.VGuestWillFragment;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrovetreelibray.ioc.annotation.InPLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;

import java.util.ArrayList;

/**
 * @description: v客会底部的 首页 空中酒店 v客会 加盟
 */
@InPLayer(R.layout.activity_vacation_main)
public class VacationPlatformMainActivity extends BaseActivity {
    /**
     * Holds the most recently created page. A position outside 0 to 3 leaves it unchanged, so the
     * previous page is swapped in again.
     */
    private Fragment fragment;
    /**
     * Titles and both icon arrays are read together at the same index i, so all three must have
     * the same length and order.
     */
    private String[] mTitles = {"首页", "空中酒店", "V客会", "加盟"};
    private int[] mIconUnselectIds = {
            R.mipmap.tab_home_unselect, R.mipmap.tab_shop_unselect,
            R.mipmap.tab_v_unselect, R.mipmap.tab_ally_unselect};
    private int[] mIconSelectIds = {
            R.mipmap.tab_home_select, R.mipmap.tab_shop_select,
            R.mipmap.tab_v_select, R.mipmap.tab_ally_select};
    private ArrayList<CustomTabEntity> tabEntitys;
    @InView
    public CommonTabLayout mTabLayout;

    @Init
    private void init() {
        initBottomTab();
    }

    /**
     * @param position 创建不同的fragment
     */
    public void reFragment(int position) {
        // Every selection creates a new instance, so a page's earlier state is not kept across tab
        // switches.
        switch (position) {
            case 0:
                fragment = new NewMainFragment();
                break;
            case 1:
                fragment = new SkilCityFragment();
                break;
            case 2:
                fragment = new VGuestWillFragment();
                break;
            case 3:
                fragment = new LeagueFragment();
                break;
        }
        FragmentManager fm = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content, fragment);
        // commit schedules the replacement on the fragment manager instead of applying it
        // immediately.
        transaction.commit();
    }

    private void initBottomTab() {
        ActivityStack.getInstance().pushActivity(this);
        // This is stored before any tab fragment is created, so the pages can read it when they
        // start.
        Handler_SharedPreferences.putValue("User", "sourceType", "taskIdVacation");
        tabEntitys = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            tabEntitys.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mTabLayout.setTabData(tabEntitys);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                reFragment(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Loading page 0 and then highlighting tab 0 keeps the content and the tab bar in
        // agreement at start.
        reFragment(0);
        mTabLayout.setCurrentTab(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }
}
