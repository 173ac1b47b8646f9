/*
 * Shows one hotel's detail screen: a collapsing header with a photo gallery, name, score and
 * address, above four tabbed pages. initColl reads the intent extras fromType, hotelCode,
 * hotelName, score and hotelAddress, styles the header by fromType, and sends a hotel-info request
 * for hotelCode. result handles a ResponseEntity: on status 0 with no errCode it overwrites name,
 * address and score from the server, builds the gallery, and only then calls initViewGroup. The
 * tabs and pages therefore exist only after a successful reply. The activity is pushed onto
 * ActivityStack during setup and popped in onDestroy.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.ImagePagerAdapter;
import com.caldelix.mangrove.adapter.TabFragmentAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.SysBaseAppCompatActivity;
import com.caldelix.mangrove.common.AppBarStateChangeListener;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.entity.HotelInfo;
import com.caldelix.mangrove.entity.TabEntity;
import com.caldelix.mangrove.fragment.HotelIntroduceFragment;
import com.caldelix.mangrove.fragment.HotelSurroundingFragment;
import com.caldelix.mangrove.fragment.RoomReservationFragment;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.status.Eyes;
import com.caldelix.mangrove.view.IMGGallery;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelReservationActivity extends SysBaseAppCompatActivity {
	private ArrayList<HashMap<String, String>> imgList;
	private ImagePagerAdapter ipaAdapter;
	@InView
	public IMGGallery gallery_hotel;
	@InView
	RelativeLayout head;
	@InView
	LinearLayout ll_serch;
	@InView
	LinearLayout ll_serch1;
	@InView
	LinearLayout ll_bottom;
	@InView
	public TextView tv_hotel_name;
	@InView
	public TextView tv_hotel_score;
	@InView
	public TextView tv_hotel_addresses;
	@InView
	CommonTabLayout mTabLayout;
	@InView
	CommonTabLayout slidingTabLayout;
	@InView
	public LinearLayout indicator_container;
	ArrayList tabtitles;
	@InView
	AppBarLayout app_bar;
	@InView
	CollapsingToolbarLayout collapsing_toolbar_layout;
	@InView
	ViewPager center_common;
	@InView
	View lineview;
	/**
	 * The same array supplies the tab strip labels and the pager adapter titles, and its fourth
	 * entry is also passed to RoomReservationFragment as its title.
	 */
	String[] titles = {"酒店介绍", "酒店配套", "周边配套", "客房预订"};
	public String hotelCode;
	public String hotelName;
	public String hotelScore;
	public String hotelAddress;
	private int fromType;
	private int preSelImgIndex = 0;
	
	private void initHeadView() {
		// Shows the plain head and hides both search bars and mTabLayout, so slidingTabLayout is
		// the only tab strip used for this screen's pages.
		head.setVisibility(View.VISIBLE);
		ll_serch1.setVisibility(View.GONE);
		ll_serch.setVisibility(View.GONE);
		mTabLayout.setVisibility(View.GONE);
		// fromType 2 selects v_title_bg; any other value, including the default 1, uses title_bg.
		// initColl repeats the same test for the collapsed scrim color.
		if (fromType == 2) {
			Eyes.setToolbarColor(this, app_bar, collapsing_toolbar_layout, toolbar, ContextCompat.getColor(this, R.color.v_title_bg));
		} else {
			Eyes.setToolbarColor(this, app_bar, collapsing_toolbar_layout, toolbar, ContextCompat.getColor(this, R.color.title_bg));
		}
		
	}
	
	@Init
	private void initColl() {
		ActivityStack.getInstance().pushActivity(this);
		// A missing extra defaults to 1, so only callers that pass 2 get the alternate colors.
		fromType = getIntent().getIntExtra("fromType", 1);
		hotelCode = getIntent().getStringExtra("hotelCode");
		hotelName = getIntent().getStringExtra("hotelName");
		// The score extra is only forwarded to the room reservation page; tv_hotel_score is filled
		// from the server reply instead.
		hotelScore = getIntent().getStringExtra("score");
		hotelAddress = getIntent().getStringExtra("hotelAddress");
		tv_hotel_addresses.setText(hotelAddress);
		tv_hotel_name.setText(hotelName);
		slidingTabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.tab_text_bg));
		slidingTabLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.tab_text_bg));
		lineview.setBackgroundResource(R.color.line_color_out);
		// Must run after fromType is read, since the toolbar color depends on it.
		initHeadView();
		collapsing_toolbar_layout.setTitle("");
		getSupportActionBar().setTitle("");
		// Kept final for the offset listener, which shows this toolbar text only while the bar is
		// fully collapsed.
		final TextView title = (TextView) getToolbar().findViewById(R.id.tv_title);
		// The collapsing layout's own title is emptied and made transparent so that tv_title is
		// the only title drawn.
		collapsing_toolbar_layout.setExpandedTitleColor(Color.TRANSPARENT);
		if (fromType == 2) {
			collapsing_toolbar_layout.setContentScrimColor(getResources().getColor(R.color.v_title_bg));
		}
		app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {
				if (state == AppBarStateChangeListener.State.EXPANDED) {
					//展开状态
					title.setVisibility(View.GONE);
				} else if (state == AppBarStateChangeListener.State.COLLAPSED) {
					//折叠状态
					title.setVisibility(View.VISIBLE);
					title.setText("酒店详情");
				} else {
					//中间状态
					title.setVisibility(View.GONE);
				}
			}
		});
		// Sent last, after the views are set up, because the reply fills the gallery and creates
		// the tab pages.
		getHotelInfo(hotelCode);
	}
	
	/**
	 * One fragment per title, chosen by index: 0 introduction, 1 and 2 the same class told apart
	 * by hotelDetailType HOTEL_DETAIL_SUPPORTING or HOTEL_DETAIL_SURROUNDING, 3 room reservation.
	 * Reordering titles without these branches mismatches labels and pages.
	 */
	private void initViewGroup() {
		ArrayList<Fragment> list = new ArrayList<>();
		for (int i = 0; i < titles.length; i++) {
			if (i == 0) {
				Fragment f = new HotelIntroduceFragment();
				Bundle bundle = new Bundle();
				bundle.putString("hotelCode", hotelCode);
				f.setArguments(bundle);
				list.add(f);
			} else if (i == 1) {
				Fragment f = new HotelSurroundingFragment();
				Bundle bundle = new Bundle();
				bundle.putString("hotelCode", hotelCode);
				bundle.putInt("hotelDetailType", AppConstant.HOTEL_DETAIL_SUPPORTING);
				f.setArguments(bundle);
				list.add(f);
			} else if (i == 2) {
				Fragment f = new HotelSurroundingFragment();
				Bundle bundle = new Bundle();
				bundle.putString("hotelCode", hotelCode);
				bundle.putInt("hotelDetailType", AppConstant.HOTEL_DETAIL_SURROUNDING);
				f.setArguments(bundle);
				list.add(f);
			} else if (i == 3) {
				Fragment f = new RoomReservationFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", titles[i]);
				bundle.putString("hotelCode", hotelCode);
				bundle.putString("hotelName", hotelName);
				bundle.putString("score", hotelScore);
				bundle.putInt("fromType", fromType);
				f.setArguments(bundle);
				list.add(f);
			}
		}
		// Each TabEntity carries only the label; both icon ids are 0.
		tabtitles = new ArrayList();
		for (int i = 0; i < titles.length; i++) {
			tabtitles.add(new TabEntity(titles[i], 0, 0));
		}
		TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(list, titles, getSupportFragmentManager(), this);
		center_common.setAdapter(fragmentAdapter);
		slidingTabLayout.setTabData(tabtitles);
		// Tab taps move the pager and page swipes move the tab indicator, so the two stay in step.
		slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				center_common.setCurrentItem(position);
			}
			
			@Override
			public void onTabReselect(int position) {

			}
		});
		// With four pages, a limit of 3 keeps every page alive from any position, so switching
		// tabs does not recreate the fragments.
		center_common.setOffscreenPageLimit(3);//设置viewpager预加载
		center_common.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				slidingTabLayout.setCurrentTab(position);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void getHotelInfo(String code) {
		JsonObject jsonObject = new JsonObject();
		// The body is a JSON object such as {"hotelCode":"H01","kind":"1"}; kind is always the
		// string 1.
		jsonObject.addProperty("hotelCode", code);
		jsonObject.addProperty("kind", "1");
		MangrovetreeApplication.instance.http.createProxy(this).getHotelInfo(jsonObject.toString());
	}
	
	@InHttp(309)
	public void result(ResponseEntity r) {
		// A nonzero status or a present errCode leaves the screen with the intent values and no
		// gallery or tabs.
		if (r.getStatus() == 0) {
			Gson gson = new Gson();
			String json = r.getContentAsString();
			Map<String, Object> map = (Map<String, Object>) Handler_Json.jsonToMap(json);
			// The null test comes first because null + "" yields the text null, which
			// TextUtils.isEmpty does not treat as empty.
			if (map.get("errCode") == null || TextUtils.isEmpty(map.get("errCode") + "")) {
				//成功
				try {
					tv_hotel_name.setText(map.get("hotelName") + "");
					hotelName = map.get("hotelName") + "";
					// Tags keep the hotel code, hotelType and hotelPic on these views alongside
					// the text they display.
					tv_hotel_name.setTag(hotelCode);
					tv_hotel_addresses.setText(map.get("hotelAddress") + "");
					tv_hotel_addresses.setTag(map.get("hotelType") + "");
					// An absent or empty score shows 暂无评分; otherwise the unit is appended, so 4.5
					// becomes 4.5分.
					if (map.get("hotelScore") == null || TextUtils.isEmpty(map.get("hotelScore") + "")) {
						tv_hotel_score.setText("暂无评分");
					} else {
						tv_hotel_score.setText(map.get("hotelScore") + "分");
					}
					tv_hotel_score.setTag(map.get("hotelPic"));
					// HotelInfo is parsed only to check that picList is present; the list actually
					// passed on is the raw map entry, read as a list of string maps.
					HotelInfo hotelInfo = gson.fromJson(r.getContentAsString(), HotelInfo.class);
					List<Map<String, String>> list = null;
					if (hotelInfo != null && hotelInfo.getPicList() != null) {
						list = (List<Map<String, String>>) map.get("picList");
					}
					initGallery(list);
				} catch (Exception e) {
					e.printStackTrace();
					initGallery(null);
				}
				initViewGroup();
			}
		}
	}
	
	/**
	 * 初始化酒店详情轮播图
	 */
	public void initGallery(List list) {
		// A null list becomes an empty one, so the adapter always receives a list.
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
		}
		getWindowManager();
		ipaAdapter = new ImagePagerAdapter(Glide.with(Ioc.getIoc().getApplicationContext()), this, (ArrayList) list, indicator_container, true);
		gallery_hotel.setFocusable(true);
		gallery_hotel.setAdapter(ipaAdapter);
		final List finalList = list;
		gallery_hotel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View paramView, int position, long id) {
				// The position is reduced modulo the image count; with 3 images, position 7 gives
				// index 1 and the label 2/3.
				int selImageIndex = position % finalList.size();
				
				// With a single image no counter is written. The first child of
				// indicator_container is cast to a TextView.
				if (finalList.size() > 1) {
					TextView tv_lunbo = (TextView) indicator_container.getChildAt(0);
					tv_lunbo.setTextSize(14);
					tv_lunbo.setTextColor(Color.WHITE);
					tv_lunbo.setText((selImageIndex + 1) + "/" + finalList.size());
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		gallery_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens GalleryActivity with only the hotel code, whichever image was tapped.
				Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
				intent.putExtra("hotelCode", hotelCode);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The gallery is released before the activity is removed from ActivityStack.
		if (gallery_hotel != null) {
			gallery_hotel.destroy();
		}
		ActivityStack.getInstance().popActivity(this);
	}
}
