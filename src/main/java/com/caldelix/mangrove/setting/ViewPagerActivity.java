/*
 * Shows a guide of seven full-screen images as swipeable pages. One dot per page sits below them,
 * and a start button appears only on the last page. onCreate runs initViewPager before initPoint
 * because the number of dots is taken from viewList. onPageSelected then keeps the dot highlights
 * and the button's visibility in step with the current page.
 */
package com.caldelix.mangrove.setting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// 引导页
public class ViewPagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private int[] imageIdArray;//viewpage item images
	private List<View> viewList;//viewpage item
	private ImageView iv_point;//point
	private ImageView[] ivPointArray;//points
	private ViewGroup vg;//point container
	private LinearLayout.LayoutParams layoutParams;
	private ImageButton ib_start; //start button



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		// Content is set only after the no-title feature request, since Android rejects window
		// feature requests once content has been added.
		setContentView(R.layout.activity_guide_page);
		ib_start = (ImageButton) findViewById(R.id.guide_ib_start);

		// 初始化ViewPager界面
		initViewPager();
		// 初始化底部小点
		initPoint();
	}

	// 初始化底部小点
	private void initPoint() {
		vg = (ViewGroup) findViewById(R.id.guide_ll_point);
		// One dot per page, kept in ivPointArray so onPageSelected can change its image.
		ivPointArray = new ImageView[viewList.size()];

		for (int i = 0; i < viewList.size(); i++) {
			iv_point = new ImageView(ViewPagerActivity.this);
			// Dots are 15 by 15 pixels; the first starts highlighted with no margin, and each
			// later one gets a 20-pixel left margin.
			layoutParams = new LinearLayout.LayoutParams(15, 15);
			if (i == 0) {
				iv_point.setBackgroundResource(R.mipmap.subscript_one);
			} else {
				layoutParams.leftMargin = 20;
				iv_point.setBackgroundResource(R.mipmap.subscript_two);
			}

			iv_point.setLayoutParams(layoutParams);
			iv_point.setPadding(30, 0, 30, 0);
			ivPointArray[i] = iv_point;
			vg.addView(ivPointArray[i]);
		}
	}

	// 初始化ViewPager界面
	private void initViewPager() {
		vp = (ViewPager) findViewById(R.id.guide_vp);
		imageIdArray = new int[] { R.mipmap.guide_page_one,
				R.mipmap.guide_page_two, R.mipmap.guide_page_three,
				R.mipmap.guide_page_frou, R.mipmap.guide_page_five,
				R.mipmap.guide_page_six, R.mipmap.guide_page_seven };
		viewList = new ArrayList<View>();

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Each image id becomes one page, set as the view's background.
		for (int i = 0; i < imageIdArray.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setBackgroundResource(imageIdArray[i]);
			viewList.add(iv);
		}

		vp.setAdapter(new ViewPagerAdapter(viewList));
		// The activity itself receives the page callbacks below.
		vp.setOnPageChangeListener(ViewPagerActivity.this);
	}

	// 当滑动状态改变时调用
	@Override
	public void onPageScrollStateChanged(int state) {
		// state ==1的时辰默示正在滑动，state==2的时辰默示滑动完毕了，state==0的时辰默示什么都没做。
	}

	// 当前页面被滑动时调用
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//position :当前页面，及你点击滑动的页面；positionOffset:当前页面偏移的百分比；positionOffsetPixels:当前页面偏移的像素位置

	}

	// 当新的页面被选中时调用
	@Override
	public void onPageSelected(int position) {
		// 设置底部小点选中状态
		for (int i = 0; i < imageIdArray.length; i++) {
			// The selected dot is highlighted and every other dot reset, so only one stays
			// highlighted; imageIdArray and ivPointArray have the same length.
			ivPointArray[position].setBackgroundResource(R.mipmap.subscript_one);
			if (position != i) {
				ivPointArray[i]
						.setBackgroundResource(R.mipmap.subscript_two);
			}
		}
		// Index 6, the seventh page, is the last one, so the start button shows there and is
		// hidden on the others.
		if (position == imageIdArray.length - 1) {
			ib_start.setVisibility(View.VISIBLE);
		} else {
			ib_start.setVisibility(View.GONE);
		}

	}

}
