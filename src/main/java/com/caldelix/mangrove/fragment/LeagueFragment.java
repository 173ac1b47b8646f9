/*
 * Shows a seven-page image pager under a toolbar titled "加盟", with a row of dot indicators kept in
 * step with the selected page. The toolbar's back arrow finishes the host activity. initView must
 * run initHeadView, then initViewPager, then initPoint, because initPoint sizes its dot array from
 * the viewList that initViewPager fills. onPageSelected then indexes that dot array by page
 * position. The fragment registers itself as its own page-change listener, and only onPageSelected
 * does any work.
 */
package com.caldelix.mangrove.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.ViewPagerAdapter;
import com.caldelix.mangrove.base.BaseFragment;
import com.caldelix.mangrove.util.status.Eyes;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用: 引导页
 */
public class LeagueFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    AppBarLayout app_bar;
    private Toolbar toolbar;
    private ViewPager vp;
    private ImageButton ib_start;
    /**
     * iv_point and layoutParams are only scratch values for initPoint's loop; each pass replaces
     * them after the previous dot has been stored.
     */
    private ImageView iv_point;
    private List<View> viewList;
    /**
     * Holds one dot per page in page order, so a ViewPager position indexes its dot directly.
     */
    private ImageView[] ivPointArray;
    //小圆点 父布局
    private ViewGroup vg;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Holds seven resource ids; the length fixes the page count, the dot count and the bound of
     * onPageSelected's loop.
     */
    private int[] imageIdArray;//图片资源的数组


    private void initHeadView(){

        // The status bar, app bar and toolbar all take the same title_bg colour.
        Eyes.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.title_bg));

        toolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar);
        app_bar = (AppBarLayout) view.findViewById(R.id.app_bar);
        app_bar.setBackgroundResource(R.color.title_bg);
        toolbar.setBackgroundResource(R.color.title_bg);
        TextView tv_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("加盟");
        tv_title.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.icon_back);
    }

    @Override
    protected void initView() {
        initHeadView();
        initViewPager();
        initPoint();
    }

    /**
     * Needs viewList already filled by initViewPager, since the dot array and the loop are sized
     * from it. Dot 0 starts selected to match the pager's first page.
     */
    private void initPoint() {
        //实例化小圆点的父布局
        vg = (ViewGroup) view.findViewById(R.id.guide_ll_point);

        //实例化小圆点ImageView数组
        ivPointArray = new ImageView[viewList.size()];

        //循环取得小点图片
        for (int i = 0; i < viewList.size(); i++) {
            //得到一个小圆点ImageView对象
            iv_point = new ImageView(getActivity());
            //设置布局 15x15
            layoutParams = new LinearLayout.LayoutParams(15, 15);
            // Only dots after the first get the 20 px left margin, so space appears between
            // neighbours and not before the first dot. The LayoutParams sizes here are raw pixels.
            if (i == 0) {//第一个小圆点默认选中
                iv_point.setBackgroundResource(R.mipmap.subscript_one);
            } else {
                //设置小圆点左右之间的间隔
                layoutParams.leftMargin = 20;
                //其余小圆点默认未选中
                iv_point.setBackgroundResource(R.mipmap.subscript_two);
            }

            //设置imageView的布局 iv_point.getLayoutParams()等于layoutParams
            iv_point.setLayoutParams(layoutParams);

            //设置内边距
            iv_point.setPadding(30, 0, 30, 0);

            //并将ImageView加入到数组
            ivPointArray[i] = iv_point;
            //将每个小圆点imageView对象添加到ViewGroup中
            vg.addView(ivPointArray[i]);
        }
    }

    private void initViewPager() {
        vp = (ViewPager) view.findViewById(R.id.guide_vp);
        //实例化图片资源
        imageIdArray = new int[]{
                R.mipmap.guide_page_one, R.mipmap.guide_page_two, R.mipmap.guide_page_three,
                R.mipmap.guide_page_frou, R.mipmap.guide_page_five,
                R.mipmap.guide_page_six, R.mipmap.guide_page_seven
        };

        viewList = new ArrayList<View>();
        //ViewPager每个页面的布局参数
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);//宽 高

        for (int i = 0; i < imageIdArray.length; i++) {
            //循环新建图片 并加入到数组中
            ImageView iv = new ImageView(getActivity());
            // All pages share one MATCH_PARENT params object, and each image is set as the view's
            // background.
            iv.setLayoutParams(mParams);
            iv.setBackgroundResource(imageIdArray[i]);
            viewList.add(iv);
        }
        vp.setAdapter(new ViewPagerAdapter(viewList));
        //注册一个监听器，当ViewPager中的页面改变时回调
        vp.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each pass sets the selected dot to subscript_one and any other dot to subscript_two. For
     * example, position 2 leaves dot 2 as subscript_one and dots 0, 1 and 3 to 6 as subscript_two.
     * The loop bound is imageIdArray.length, which equals ivPointArray's length.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < imageIdArray.length; i++) {

            ivPointArray[position].setBackgroundResource(R.mipmap.subscript_one);

            if (position != i) {
                ivPointArray[i].setBackgroundResource(R.mipmap.subscript_two);
            }
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    /**
     * The layout must hold the toolbar_actionbar, app_bar, guide_vp and guide_ll_point ids looked
     * up above. Otherwise findViewById returns null and the setup calls throw.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_page;
    }

    /**
     * Nothing needs fetching, because every page comes from bundled resources.
     */
    @Override
    protected void getDataFromServer() {

    }
}
