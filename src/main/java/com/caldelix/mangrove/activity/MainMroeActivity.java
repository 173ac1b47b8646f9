/*
 * Shows hotel categories as a three-tab pager whose fragments are built from the entity list
 * passed in the launching intent, with a TabLayout linked to a CustomViewPager. Init runs initTab
 * and then initContent, so the tabs get their labels from the adapter, and the custom tab views
 * and margins are applied in a posted runnable after layout. Tab index 1 shows an arrow icon and
 * toggles a NavigationPopupWindow. The item the user picks there is stored in checkType and passed
 * to the destination fragment. chaneView rotates the arrow each time the popup opens or closes.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.ExchangePlatformEntity;
import com.caldelix.mangrove.fragment.HotelDestinationFragment;
import com.caldelix.mangrove.fragment.HotelThemeFragment;
import com.caldelix.mangrove.fragment.HotelTypeFragment;
import com.caldelix.mangrove.view.CustomViewPager;
import com.caldelix.mangrove.view.NavigationPopupWindow;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@InLayer(parent = R.id.center_common, value = R.layout.activity_main_mroe)
public class MainMroeActivity extends CommonActivity {
    @InView
    private RelativeLayout rl_hotel_head;
    @InView
    private TextView tv_hotel_head;
    @InView
    private TabLayout tab_title;
    @InView
    private ImageView iv_hotel_head_search;
    @InView
    private CustomViewPager vp_pager;

    /**
     * The adapter reports exactly this many pages and uses these strings as tab labels, so getItem
     * expects tabFragments to have an entry for every title index.
     */
    String[] titles = {"度假主题", "目的地", "酒店类型"};
    private List<String> tabIndicators;
    List<ExchangePlatformEntity> list;
    private ContentPagerAdapter contentAdapter;
    private List<Fragment> tabFragments;
    /**
     * Taken from the "position" extra (default 0) and used as both the first pager page and the
     * first selected tab.
     */
    int position;
    private ImageView img_title;
    NavigationPopupWindow popupWindow = null;
    ArrayList tabtitles;
    /**
     * Starts at 1 and then holds the id of the last popup item clicked; it is passed to
     * showAtLocation and to the destination fragment.
     */
    int checkType = 1;
    /**
     * Stays null unless initContent meets an entry of type "2"; if there are several, only the
     * last one created is kept here.
     */
    private HotelDestinationFragment destinationFragment;

    @Init
    private void init() {
        rl_hotel_head.setVisibility(View.VISIBLE);
        tv_hotel_head.setVisibility(View.VISIBLE);
        // initContent loops over this list without a null check, so the "dataBean" extra must be
        // present.
        list = (List<ExchangePlatformEntity>) this.getIntent().getSerializableExtra("dataBean");
        position = this.getIntent().getIntExtra("position", 0);

        popupWindow = new NavigationPopupWindow(this);
        popupWindow.setClickListener(new NavigationPopupWindow.ClickListener() {
            @Override
            public void click(int itemId) {
                checkType = itemId;
                Log.e("TAG", "checkType====" + checkType);
                if (destinationFragment != null) {
                    destinationFragment.setType(checkType);
                }
                if (popupWindow != null) {
                    // chaneView is called before dismiss, so isShowing is still true and the arrow
                    // rotates back from 180 to 0.
                    chaneView(popupWindow.isShowing());
                    popupWindow.dismiss();
                }
            }
        });
        // initTab must run first, because setupWithViewPager needs to be in place when initContent
        // sets the adapter so that the tabs are built from the adapter's page titles.
        initTab();
        initContent();

    }

    /**
     * The back id finishes the activity; any other click registered here opens the search screen.
     */
    @InListener(listeners = OnClick.class, ids = {R.id.iv_hotel_head_back, R.id.iv_hotel_head_search})
    private void searchClick(View view) {
        if (view.getId() == R.id.iv_hotel_head_back) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, HotelSeekActivity.class);
        intent.putExtra("to_seek_type", AppConstant.TO_SEEK_FROM_MAIN);
        startActivity(intent);
    }

    private void initTab() {
        tab_title.setTabMode(TabLayout.MODE_FIXED);
        tab_title.setupWithViewPager(vp_pager);


    }

    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }

    }

    /**
     * Inflates a fresh item_tab view on each call; only index 1 shows the arrow image. img_title
     * is overwritten every time, so after the three calls it refers to the tab at index 2.
     */
    public View getTabView(final int position, boolean style) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.txt_title);
        img_title = (ImageView) v.findViewById(R.id.img_title);
        img_title.setVisibility(View.GONE);
        tv.setText(titles[position]);
        if (position == 1) {
            img_title.setVisibility(View.VISIBLE);
            img_title.setImageResource(R.mipmap.jhpt_mdd_icon_l);
        }

        return v;
    }

    /**
     * @param view
     * @param isShowing 动画
     */
    private void startAnimator(View view, boolean isShowing) {
        // When the popup is hidden, the view rotates from 0 to 180 about its centre; when it is
        // showing, it rotates from 180 to 0. fillAfter keeps the final angle after the 500 ms
        // animation ends.
        view.clearAnimation();
        view.invalidate();
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation animation = null;
        if (!isShowing) {
            animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(500);
        animation.setFillAfter(true);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(false);
        animationSet.addAnimation(animation);
        //开启动画
        view.startAnimation(animationSet);
    }


    /**
     * Creates one fragment for each entry whose paramType is "1", "2" or "3", in list order, and
     * hands it the entity under "bean"; entries of any other type add no page.
     */
    private void initContent() {
        tabFragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).getParamType())) {
                HotelThemeFragment themeFragment = new HotelThemeFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(i));
                themeFragment.setArguments(bundle);
                tabFragments.add(themeFragment);
            }
            if ("2".equals(list.get(i).getParamType())) {
                destinationFragment = new HotelDestinationFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(i));
                destinationFragment.setArguments(bundle);
                tabFragments.add(destinationFragment);
            }
            if ("3".equals(list.get(i).getParamType())) {
                HotelTypeFragment typeFragment = new HotelTypeFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", list.get(i));
                typeFragment.setArguments(bundle);
                tabFragments.add(typeFragment);
            }
        }
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(contentAdapter);
        vp_pager.setCurrentItem(position);
        // Selecting the tab here happens before the listener below is added, so the starting tab
        // never opens the popup.
        tab_title.getTabAt(position).select();
        // Deferred until the TabLayout has laid out its tab views. The runnable assumes tabs 0 to
        // 2 exist.
        tab_title.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab_title, 20, 20);
                tab_title.getTabAt(0).setCustomView(getTabView(0, false));
                tab_title.getTabAt(1).setCustomView(getTabView(1, false));
                tab_title.getTabAt(2).setCustomView(getTabView(2, false));
            }
        });

        // Selecting tab 1 toggles the popup through showPopWindow. showPopWindow ignores every
        // other tab, so the second check is what closes a visible popup when the user moves to
        // another tab.
        tab_title.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPopWindow(tab.getPosition());
                if (popupWindow != null&&popupWindow.isShowing()&&tab.getPosition()!=1) {
                     chaneView(popupWindow.isShowing());
                    popupWindow.dismiss();

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping tab 1 again, while it is already selected, toggles the popup once more.
                showPopWindow(tab.getPosition());
            }
        });
    }

    private void showPopWindow(int position) {
        // Acts only for tab index 1 while the activity is not finishing. For example, if the popup
        // is hidden, chaneView(false) turns the arrow from 0 to 180 and the popup opens with the
        // current checkType.
        if (MainMroeActivity.this!=null&&!MainMroeActivity.this.isFinishing()&&position == 1) {
            if (popupWindow != null) {
                chaneView(popupWindow.isShowing());
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();

                } else {
                    popupWindow.showAtLocation(tab_title, checkType);
                }
            }


        }
    }

    private void chaneView(boolean isShowing) {

        Ioc.getIoc().getLogger().debug("执行中2。。" + isShowing);
        try {
            // getCustomView returns null until the posted runnable in initContent has run, so a
            // call made before then throws; the exception is caught and printed, and no animation
            // runs.
            ImageView tv = (ImageView) tab_title.getTabAt(1).getCustomView().findViewById(R.id.img_title);
            startAnimator(tv, isShowing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标签左右间距
     *
     * @param tabs
     * @param leftDip  左边间距
     * @param rightDip 右边间距
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private field "slidingTabIndicator" by reflection to reach the
        // LinearLayout that holds the tab views.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics. For example, 20 dp at density 2.0
        // becomes 40 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the row once the margins are
            // taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed and released only in the branch where the activity is not
        // finishing.
        if (MainMroeActivity.this!=null&&!MainMroeActivity.this.isFinishing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }
}
