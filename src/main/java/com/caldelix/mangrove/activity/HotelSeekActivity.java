/*
 * Runs the hotel search screen for the current account, whose id is read from the User shared
 * preferences under account. The grid shows that account's saved searches from HotelSeekDao. Each
 * keystroke cancels any pending suggestion request, and for non-empty text it asks the server for
 * suggestions, sending SEARCH_HINT_LINE as the line count, and shows them in the list. Text
 * submitted by the search icon, the Enter key or a history tap goes through searchText, which
 * saves it and routes it by type. Tapping a suggestion saves its name and opens
 * HotelReservationActivity for that hotel code.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.HotelSearchHintAdapter;
import com.caldelix.mangrove.adapter.SearchHistoryAdapter;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.db.dao.HotelSeekDao;
import com.caldelix.mangrove.db.model.HotelSeek;
import com.caldelix.mangrove.domain.back.BackHotelSearchHint;
import com.caldelix.mangrove.domain.back.HotelSearchHint;
import com.caldelix.mangrove.domain.send.SendHotelSearchHint;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.RetrofitUtil;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@InLayer(parent = R.id.center_common, value = R.layout.activity_hotel_seek)
public class HotelSeekActivity extends CommonActivity {
	
	@InView
	private RelativeLayout rl_hotel_head;
	@InView
	private TextView toolbar_title;
	@InView
	private EditText et_hotel_head;
	@InView
	private RelativeLayout rl_hotel_head_edit;
	@InView
	private ImageView iv_hotel_head_search;
	@InView
	private ImageView iv_hotel_seek_clean;
	@InView
	private GridView gv_hotel_seek;
	@InView
	private ListView lv_hotel_seek;
	
	/**
	 * 适配器
	 */
	private SearchHistoryAdapter historyAdapter;
	private HotelSearchHintAdapter hintAdapter;
	
	/**
	 * 数据源
	 */
	private List<HotelSeek> historyList;
	private List<HotelSearchHint> hintList;
	
	/**
	 * 行数
	 */
	private static final int SEARCH_HINT_LINE = 10;
	
	/**
	 * 跳转类型
	 */
	private int type;
	
	private Disposable hintDisposable;
	
	@Init
	public void init() {
		ActivityStack.getInstance().pushActivity(this);
		// to_seek_type decides where a search goes: TO_SEEK_FROM_MAIN, the default, opens
		// HotelSearchActivity and TO_SEEK_FROM_HOTEL returns the text to the caller.
		type = getIntent().getIntExtra("to_seek_type",AppConstant.TO_SEEK_FROM_MAIN);
		initView();
	}
	
	@InListener(ids = {R.id.iv_hotel_seek_clean, R.id.iv_hotel_head_search}, listeners = OnClick.class)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_hotel_seek_clean:
				// Rows are deleted for this account, then the same list object held by the history
				// adapter is cleared so the grid redraws empty.
				String userId = (String) Handler_SharedPreferences.getValue("User", "account", 0);
				HotelSeekDao hotelSeekDao = new HotelSeekDao();
				hotelSeekDao.deleteByUserId(userId);
				historyList.clear();
				refreshSearchHistory();
				ToastUtil.showToast(this, "无搜索历史");
				break;
			case R.id.iv_hotel_head_search:
				String content = et_hotel_head.getText().toString();
				searchText(content);
				break;
		}
	}
	
	/**
	 * 执行搜索
	 */
	private void searchText(String content) {
		// Only null or the empty string is rejected; text made only of spaces is still saved and
		// searched.
		if (content == null || "".equals(content)) {
			ToastUtil.showToast(HotelSeekActivity.this, "请输入搜索内容");
		} else {
			addToDatabase(content);
			// Any other type stores the history entry but stays on this screen.
			if(type==AppConstant.TO_SEEK_FROM_MAIN){
				Log.d("hotel","从首页跳过来");
				Intent intent = new Intent(HotelSeekActivity.this,HotelSearchActivity.class);
				intent.putExtra("to_hotel_type",AppConstant.TO_HOTEL_FROM_SEEK);
				intent.putExtra("seekToHotelContent",content);
				startActivity(intent);
				// Finishing here keeps Back from returning to this search screen.
				finish();
			}else if(type==AppConstant.TO_SEEK_FROM_HOTEL){
				Log.d("hotel","从酒店跳过来");
				Intent intent = new Intent();
				intent.putExtra("search_content",content);
				// The text goes back through RESULT_CODE_CONTENT_SEARCH and the search_content extra.
				setResult(AppConstant.RESULT_CODE_CONTENT_SEARCH,intent);
				finish();
			}
		}
	}
	
	private void initView() {
		toolbar_title.setVisibility(View.GONE);
		et_hotel_head.setVisibility(View.VISIBLE);
		rl_hotel_head.setVisibility(View.VISIBLE);
		et_hotel_head.addTextChangedListener(watcher);
		et_hotel_head.setOnKeyListener(onKeyListener);
		refreshSearchHistory();
	}
	
	private void addToDatabase(String content) {
		if(!CommonUtils.isEmpty(content)) {
			String userId = (String) Handler_SharedPreferences.getValue("User", "account", 0);
			HotelSeek notes = new HotelSeek();
			notes.setSeekName(content);
			notes.setUserId(userId);
			// The timestamp records when the search was made.
			notes.setTimestamp(System.currentTimeMillis());
			HotelSeekDao hotelSeekDao = new HotelSeekDao();
			hotelSeekDao.saveOrReplace(notes);
			// History is capped at SEARCH_HOTEL_HISTORY_COUNT entries per account: going past it
			// removes one entry through deleteFirstByUserId.
			if (hotelSeekDao.countByUserId(userId) > AppConstant.SEARCH_HOTEL_HISTORY_COUNT) {
				hotelSeekDao.deleteFirstByUserId(userId);
			}
		}
	}
	
	/**
	 * 弹出搜索框联想列表
	 */
	private void popSearchList(String content) {
		// The adapter and its click listener are created on the first reply only; later replies
		// just swap in the new text and list.
		if (hintAdapter == null) {
			hintAdapter = new HotelSearchHintAdapter(this, hintList,content);
			lv_hotel_seek.setAdapter(hintAdapter);
			lv_hotel_seek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// hintList is null when a reply carried no body, so the guard skips clicks in
					// that case.
					if (!CommonUtils.isEmpty(hintList)) {
						// The position indexes whatever hintList the latest reply stored.
						HotelSearchHint item = hintList.get(position);
						addToDatabase(item.getName());
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), HotelReservationActivity.class);
						// Only hotelCode is passed, so HotelReservationActivity uses fromType 1
						// and shows no name or address until its own request returns.
						intent.putExtra("hotelCode", item.getCode());
						startActivity(intent);
					}
				}
			});
		}
		hintAdapter.changeList(content,hintList);
		hintAdapter.notifyDataSetChanged();
		if (lv_hotel_seek.getVisibility() != View.VISIBLE) {
			lv_hotel_seek.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 刷新搜索历史
	 */
	private void refreshSearchHistory() {
		// The first call loads from the DAO and binds the grid; later calls only redraw the list
		// already held and do not query the DAO again.
		if (historyAdapter == null) {
			String userId = (String) Handler_SharedPreferences.getValue("User", "account", 0);
			HotelSeekDao hotelSeekDao = new HotelSeekDao();
			historyList = hotelSeekDao.findByUserId(userId);
			historyAdapter = new SearchHistoryAdapter(this, historyList);
			gv_hotel_seek.setAdapter(historyAdapter);
			gv_hotel_seek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A history tap goes through searchText, which saves the entry again and
					// routes it like typed text.
					HotelSeek notes = historyList.get(position);
					String seekName = notes.getSeekName();
					searchText(seekName);
				}
			});
		} else {
			historyAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 用户文本输入事件
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		}
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Disposing the previous request stops a slower, older reply from overwriting
			// suggestions for newer text.
			if (hintDisposable != null) {
				hintDisposable.dispose();
			}
			// The list is hidden whenever the edit leaves the field empty. Every other change
			// requests suggestions.
			if ("".equals(s.toString())) {
				//隐藏联想列表
				if (lv_hotel_seek.getVisibility() != View.GONE) {
					lv_hotel_seek.setVisibility(View.GONE);
				}
			} else {
				SendHotelSearchHint sendHotelSearchHint = new SendHotelSearchHint();
				sendHotelSearchHint.setLine(SEARCH_HINT_LINE);
				sendHotelSearchHint.setContent(s.toString());
				String jsonSendHotelSearchHint = new Gson().toJson(sendHotelSearchHint);
				// Captured as final so the reply callback can pass the text the request was made
				// for to popSearchList.
				final String content = s.toString();
				hintDisposable = RetrofitAssistant.getApiService().getHotelSearchHint(
						RetrofitUtil.createJsonBody(jsonSendHotelSearchHint))
						.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(
								new Consumer<BackHotelSearchHint>() {
									@Override
									public void accept(BackHotelSearchHint backHotelSearchHint) throws Exception {
										// hintList is reset first, so a null reply leaves it null
										// rather than keeping the previous suggestions.
										hintList = null;
										if(backHotelSearchHint!=null) {
											hintList = backHotelSearchHint.getList();
										}
										popSearchList(content);
									}
								},
								new Consumer<Throwable>() {
									@Override
									public void accept(Throwable throwable) throws Exception {
										// On failure, the error message is shown as a toast and
										// the suggestion list is left as it was.
										ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
									}
								}
						);
			}
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		
		}
	};
	
	/**
	 * 键盘点击事件
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acting only on ACTION_DOWN runs one search per Enter press; returning true consumes
			// the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				String content = et_hotel_head.getText().toString();
				searchText(content);
				return true;
			}
			return false;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().popActivity(this);
		// Disposing the pending suggestion request keeps its callback from reaching views after
		// the activity is destroyed.
		if (hintDisposable != null) {
			hintDisposable.dispose();
		}
	}
}
