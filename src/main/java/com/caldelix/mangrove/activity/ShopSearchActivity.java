/*
 * Runs a search screen: each edit of the search box sends a hint request through Retrofit and
 * RxJava, and the reply is shown as a list under the box. Submitting a term by Enter, the search
 * button or a history entry stores it in the current account's local history, then either opens
 * the results screen or hands the term back to the caller, depending on the entry type read at
 * start. Tapping a hint opens a reservation screen for that hint's code. The hint list is filled
 * by the network callback and read by the list's click listener, and the pending request handle is
 * replaced on each edit and disposed on destroy. A dropdown built from a string array writes the
 * chosen name into tv_value.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.HotelSearchHintAdapter;
import com.caldelix.mangrove.adapter.SearchHisAdapter;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.common.AppConstant;
import com.caldelix.mangrove.db.dao.HotelSearchDao;
import com.caldelix.mangrove.db.model.HotelSearch;
import com.caldelix.mangrove.domain.back.BackHotelSearchHint;
import com.caldelix.mangrove.domain.back.HotelSearchHint;
import com.caldelix.mangrove.domain.send.SendHotelSearchHint;
import com.caldelix.mangrove.http.RetrofitAssistant;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.util.RetrofitUtil;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrove.util.widget.AbstractSpinerAdapter;
import com.caldelix.mangrove.util.widget.SpinerPopWindow;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//酒店搜索框

@InLayer(value = R.layout.activity_hotel_seek,
        parent = R.id.center_common)
public class ShopSearchActivity extends CommonActivity implements AbstractSpinerAdapter.IOnItemSelectListener{
    /**
     * 搜索提示条数
     */
    private static final int SEARCH_HINT_LINE = 10;

    /**
     * 入口类型
     */
    private int type;

    @InView
    private LinearLayout shop_bar;
    @InView
    private LinearLayout spinner;
    @InView
    private TextView tv_value;
    /**
     * Popup listing the names in nameList; a chosen row comes back through onItemClick(int).
     */
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Filled from R.array.shops in init, so a popup position is also an index into this list.
     */
    private List<String> nameList;

    @InView
    private TextView tv_serch;
    @InView
    private ImageView delect;
    /**
     * 默认标题
     */
    @InView
    private TextView toolbar_title;

    /**
     * 头部搜索框
     */
    @InView
    private RelativeLayout rl_hotel_head;

    /**
     * 搜索框
     */
    @InView
    private EditText et_search;

    /**
     * 搜索图标
     */
    @InView
    private ImageView iv_hotel_head_search;

    /**
     * 搜索历史、搜索列表
     */
    @InView
    private RelativeLayout rl_hotel_head_edit;

    /**
     * 搜索历史列表
     */
    @InView
    private GridView gv_hotel_seek;

    /**
     * 清除搜索历史
     */
    @InView
    private ImageView iv_hotel_seek_clean;

    /**
     * 搜索列表
     */
    @InView
    private ListView lv_hotel_seek;

    /**
     * 酒店下拉菜单
     */
    @InView
    private ImageButton bt_dropdown;

    /**
     * 搜索适配器
     */
    private SearchHisAdapter historyAdapter;

    /**
     * Created on the first hint reply in popSearchList and reused after that.
     */
    private HotelSearchHintAdapter hintAdapter;

    /**
     * 搜索历史列表
     */

    private List<HotelSearch> historyList;

    /**
     * 搜索提示列表
     */
    private List<HotelSearchHint> hintList;

    /**
     * Handle of the latest hint request, replaced on every edit and disposed in onDestroy.
     */
    private Disposable hintDisposable;

    @Init
    public void init() {
        ActivityStack.getInstance().pushActivity(this);
        // Defaults to 3 when the extra is missing; searchText acts only on 3 and 2, so any other
        // value saves the term to history without leaving the screen.
        type = getIntent().getIntExtra("to_shop_type",3);//跳转类型，酒店
        toolbar_title.setVisibility(View.GONE);
        shop_bar.setVisibility(View.VISIBLE);
        et_search.addTextChangedListener(watcher);//搜索框监听事件
        et_search.setOnKeyListener(onKeyListener);//搜索框点击事件
        // This first call finds no adapter yet, so it loads the history rows from the database.
        refreshSearchHistory();
        nameList = new ArrayList<String>();
        final String[] shops = getResources().getStringArray(R.array.shops);
        for (int i = 0; i < shops.length; i ++){
            nameList.add(shops[i]);
        }
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.refreshData(nameList, 0);
        // Selections arrive in onItemClick below, which shows the chosen name in tv_value.
        mSpinerPopWindow.setItemListener(this);
    }


    /**
     * 搜索监听
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // A pending hint request is dropped, so only the reply for the latest text is shown.
            if (hintDisposable != null) hintDisposable.dispose();
            // A hint request is skipped whenever the edit leaves the box empty.
            if (!"".equals(s.toString())) {

                SendHotelSearchHint hint = new SendHotelSearchHint();
                // Asks the server for at most SEARCH_HINT_LINE (10) hint rows.
                hint.setLine(SEARCH_HINT_LINE);
                hint.setContent(s.toString());

                // The request object is serialised to JSON here and wrapped as the request body by
                // RetrofitUtil.createJsonBody.
                String jsonString = new Gson().toJson(hint);

                // Each keystroke starts its own request and drops the previous one. The callback
                // highlights hints with the text captured here, not with whatever the box holds
                // when the response arrives.
                final String text = s.toString();

                Observable<BackHotelSearchHint> searchObservable = RetrofitAssistant.getApiService().getHotelSearchHint(RetrofitUtil.createJsonBody(jsonString));
                // The request runs on the io scheduler and the reply is delivered on the main
                // thread, so the callbacks can update views.
                hintDisposable = searchObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BackHotelSearchHint>() {
                    @Override
                    public void accept(BackHotelSearchHint backHotelSearchHint) throws Exception {
                        //缓存提示数据
                        hintList = null;
                        // A null reply leaves hintList null, and that null is still passed on to
                        // the adapter.
                        if (backHotelSearchHint != null) {
                            hintList = backHotelSearchHint.getList();
                        }
                        popSearchList(text);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the error message is shown and the hint list keeps what it
                        // showed before.
                        ToastUtil.showToast(getApplicationContext(), throwable.getMessage());
                    }
                });
            } else {
                //隐藏搜索提示列表
                if (lv_hotel_seek.getVisibility() != View.GONE) lv_hotel_seek.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 搜索框键盘监听
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            // Only the press (ACTION_DOWN) starts a search, so one Enter press searches once; the
            // release is not consumed.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                //事件为回车键按下时，跳转
                searchText(et_search.getText().toString());
                result = true;
            }
            return result;
        }
    };

    /**
     * Click handler for the four listed view ids, attached through the library's OnClick listener.
     */
    @InListener(ids = {R.id.iv_hotel_seek_clean,R.id.spinner,
            R.id.delect,R.id.tv_serch}, listeners = OnClick.class)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.spinner://显示下拉列表
                showSpinWindow();
                break;
            case R.id.delect://清空搜索内容
                // Clearing the text fires the watcher, which cancels any pending request and hides
                // the hint list because the box is now empty.
                et_search.setText("");
                break;
            case R.id.tv_serch://搜索按钮，搜索,进入列表
                searchText(et_search.getText().toString());
                break;
            case R.id.iv_hotel_seek_clean://清除历史搜索记录
                // History rows are keyed by the value stored under "account" in the "User"
                // preferences; addToDatabase and refreshSearchHistory read the same key.
                String userId = (String) Handler_SharedPreferences.getValue("User", "account", 0);
                HotelSearchDao sd = new HotelSearchDao();
                sd.deleteByUserId(userId);
                //清空历史搜索列表
                historyList.clear();
                // The adapter already exists by now, so this only notifies it after the in-memory
                // list was cleared.
                refreshSearchHistory();
                ToastUtil.showToast(this, "无搜索历史");
                break;
        }
    }



    private void setHero(int pos) {
        // Negative positions are ignored.
        if (pos < 0 || pos > nameList.size()) {
            return;
        }
        String value = nameList.get(pos);
        tv_value.setText(value);
    }

    private void showSpinWindow() {
        // The popup is given the spinner container's width and opens below tv_value.
        mSpinerPopWindow.setWidth(spinner.getWidth());
        mSpinerPopWindow.showAsDropDown(tv_value);
    }

    /**
     * 开始搜索，跳转搜索结果列表
     *
     * @param searchVal
     */
    private void searchText(String searchVal) {
        // Only null and "" are refused; a term of spaces such as "  " passes this check and is
        // saved and searched.
        if (searchVal != null && !"".equals(searchVal)) {
            //加入到数据库中
            addToDatabase(searchVal);
            //跳转
            if (type == 3) {//从首页跳转
                Log.d("hotel", "从首页跳过来2");
                Intent intent = new Intent(this, HotelSearchActivity.class);
                intent.putExtra("to_hotel_type", AppConstant.TO_HOTEL_FROM_SEEK);
                intent.putExtra("seekToHotelContent", searchVal);
                startActivity(intent);
                // The search screen is closed, so Back from the results screen skips it.
                finish();
            } else if (type == 2) {//从酒店跳转
                Log.d("hotel", "从酒店跳过来2");
                Intent intent = new Intent();
                intent.putExtra("search_content", searchVal);
                // RESULT_CODE_CONTENT_SEARCH with "search_content" is what a caller started for
                // result receives back.
                setResult(AppConstant.RESULT_CODE_CONTENT_SEARCH, intent);
                // Closing here returns control and the result to the screen that started this one.
                finish();
            }
        } else {
            ToastUtil.showToast(ShopSearchActivity.this, "请输入搜索内容");
        }
    }

    /**
     * 正确内容放入数据库
     *
     * @param searchVal
     */
    private void addToDatabase(String searchVal) {
        if (!CommonUtils.isEmpty(searchVal)) {
            String userId = (String) Handler_SharedPreferences.getValue("User", "account", 0);

            HotelSearch hs = new HotelSearch();
            hs.setSearchName(searchVal);
            hs.setUserId(userId);
            hs.setTimestamp(System.currentTimeMillis());

            HotelSearchDao sd = new HotelSearchDao();

            sd.saveOrReplace(hs);

            //最多只存储20条记录
            if (sd.countByUserId(userId) > 20) {
                sd.deleteFirstByUserId(userId);
            }

        }
    }


    /**
     * 弹出输入的内容。
     * 弹出显示搜索关键字列表
     *
     * @param key
     */
    private void popSearchList(String key) {
        // The adapter and its click listener are set up once, on the first reply; later replies
        // only refresh them.
        if (hintAdapter == null) {
            hintAdapter = new HotelSearchHintAdapter(this, hintList, key);
            lv_hotel_seek.setAdapter(hintAdapter);
            lv_hotel_seek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    // hintList is read when the row is tapped, so the position indexes the latest
                    // reply.
                    if (!CommonUtils.isEmpty(hintList)) {
                        HotelSearchHint hint = hintList.get(position);
                        //加入数据库
                        addToDatabase(hint.getName());
                        //跳转
                        Intent intent = new Intent();
                        // A hint opens the reservation screen directly with the hint's code, and
                        // this screen stays open, unlike a search through searchText.
                        intent.setClass(getApplicationContext(), HotelReservationActivity.class);
                        intent.putExtra("hotelCode", hint.getCode());
                        startActivity(intent);
                    }
                }
            });
        }
        //改变关键字，刷新数据
        hintAdapter.changeList(key, hintList);
        // The adapter gets the typed key together with the new list before it redraws.
        hintAdapter.notifyDataSetChanged();

        //显示列表
        if (lv_hotel_seek.getVisibility() != View.VISIBLE) lv_hotel_seek.setVisibility(View.VISIBLE);

    }


    /**
     * 刷新显示搜索历史
     */
    private void refreshSearchHistory() {
        // The database is read only on the first call; later calls redraw the list already held.
        if (historyAdapter == null) {
            //初始化适配器
            String userId = (String) Handler_SharedPreferences.getValue("User", "account", 0);
            HotelSearchDao sd = new HotelSearchDao();

            //历史记录
            historyList = sd.findByUserId(userId);

            historyAdapter = new SearchHisAdapter(this, historyList);
            gv_hotel_seek.setAdapter(historyAdapter);
            gv_hotel_seek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a history entry runs the whole search again, which also saves the
                    // term again.
                    String searchVal = historyList.get(position).getSearchName();
                    searchText(searchVal);
                }
            });
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onItemClick(int pos) {
        // Callback from the dropdown popup; the chosen position is shown through setHero.
        setHero(pos);
    }



    @Override
    protected void onDestroy() {
        // Disposing the pending request keeps its callback from updating views after the screen is
        // gone.
        if (hintDisposable != null) hintDisposable.dispose();
        super.onDestroy();
        // Matches the push in init, so this screen is removed from the stack when it is destroyed.
        ActivityStack.getInstance().popActivity(this);
    }

}
