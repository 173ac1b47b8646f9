/*
 * Searches stores in the local map database and lists the results page by page, with an optional
 * removable tag shown for a sub-type search. Intent extras supply the first query, the search mode
 * and a hotel code. initView (marked @Init) sets up the toolbar, the search view and the result
 * list, then search() puts the query into the SearchView with submit on, so the query listeners
 * run getData. getData appends one page to the shared list, advances index and switches the footer
 * text when a page comes back empty. Tapping the footer loads the next page, and tapping a result
 * opens a map activity with the store and finishes this one.
 */
package com.caldelix.mangrove.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetor.android.FMDevice;
import com.norbetor.android.wrapmv.Tools;
import com.norbetor.drpeng.FMAPI;
import com.norbetor.drpeng.IndoorMapActivity;
import com.norbetor.drpeng.OutdoorMapActivity;
import com.norbetor.drpeng.db.FMDBMapElementOveridDao;
import com.flyco.tablayout.SegmentTabLayout;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.SearchListAdapter;
import com.caldelix.mangrove.adapter.TagsAdapter;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.common.ResourcePath;
import com.caldelix.mangrove.entity.Stores;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.view.FlowLayout;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Ui;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签搜索
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_map_item_search_acitivity)
public class MapitemSearchAcitivity extends CommonActivity implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Search modes compared against type in getData. Any other type value makes getData query
     * nothing, so the list is marked fully loaded.
     */
    public static int SEARCHTYPE_NAME = 0;
    public static int SEARCHTYPE_SUBNAME = 1;
    private SearchListAdapter mAdapter = null;
    SearchView searchView;
    private ListView search_listView;
    @InView
    SegmentTabLayout tabs;
    /**
     * Zero-based page counter. getData passes index * countmax as the row offset and increments
     * the counter after each query.
     */
    private int index = 0;
    List<Stores> list = null;
    FMDBMapElementOveridDao mapElementDao = null;
    int type =0;
    /**
     * Page size, used only to compute offsets. With countmax 10, the third page (index 2) starts
     * at offset 20.
     */
    public int countmax=10;
    TagsAdapter tagsAdapter;
    /**
     * Tag entries shown in title_tags, each a map with "title" and "isClose". Code elsewhere
     * treats a non-empty list as "a tag is shown" and removes entry 0 together with view 0 so the
     * list and the views stay aligned.
     */
    List<Map<String, String>> getData=null;
    FlowLayout gl_tags=null;
    SearchView.SearchAutoComplete mSearchSrcTextView;
    InputMethodManager inputMethodManager;
    /**
     * Set once a page comes back empty. Footer clicks then stop calling loadMore until getData
     * gets results again or clearData resets it.
     */
    boolean isLoadCompleted=false;
    private MenuItem mMenuItem;
    /**
     * Initial query text from the intent extra "map". It is also the tag title that the focus
     * listener removes.
     */
    String map;
    /**
     * Value of the extra "SEARCHTYPE_SUBNAME", or -1 when absent. Only the value 1 makes search()
     * show a tag.
     */
    int typemap;
    @InView
    ViewPager container;
    @InView  FlowLayout title_tags;
    @InView
    ImageButton search_submit;
    private TextView mMoreView;
    private String mMapId;
    private int mGroupId;
    String hotelCode;
    public MapitemSearchAcitivity(){};

    public MapitemSearchAcitivity(MenuItem mMenuItem) {
        this.mMenuItem = mMenuItem;
    }



    /**
     * Appends a closable tag entry and installs a new adapter over the whole getData list, so
     * earlier entries stay shown as well.
     */
    private void initTags(String title) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("isClose", "true");
	getData.add(map);
	gl_tags = (FlowLayout) findViewById(R.id.title_tags);
        tagsAdapter = new TagsAdapter(this);
        gl_tags.setVerticalSpacing(10);
        tagsAdapter.setDataSource(getData);
	gl_tags.setAdapter(tagsAdapter);
    }

    /**
     * Removes each tag whose title matches, deleting the view at the same position as its entry.
     * It then shows the search bar and empties the input. The "" + concatenation turns a missing
     * title into the text "null" before comparing.
     */
    public void removeTag(String title){
        for (int i = 0; i < getData.size(); i++) {
            if(title.equals(""+getData.get(i).get("title"))){
                gl_tags.removeViewAt(i);
                getData.remove(i);
            }
        }
        findViewById(R.id.search_layoutq).setVisibility(View.VISIBLE);
        mSearchSrcTextView.setText("");
    }

    private void initSearchViewq() {
        findViewById(R.id.search_layoutq).setVisibility(View.VISIBLE);
        searchView = (SearchView) findViewById(R.id.searchViewq);
        ImageView closeButton = (ImageView) findViewById(R.id.search_close_btn);
        closeButton.setVisibility(View.GONE);
        mSearchSrcTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // Reflection reads the SearchView's private text field, then sets mCursorDrawableRes,
        // declared four superclasses above SearchAutoComplete, to the white colour resource so the
        // cursor draws white. Any failure is only logged, and the default cursor stays.
        try {
            Class<?> argClass = Class.forName("android.support.v7.widget.SearchView");
            Field  ownField  = argClass.getDeclaredField("mSearchSrcTextView");
            ownField.setAccessible(true);
            TextView mEditText = (TextView) ownField.get(searchView);
            Class<?>[] declaredClasses  = argClass.getDeclaredClasses();
            for(Class c:declaredClasses){
                Log.e("TAG", c.toString());
                if(c.toString().endsWith("android.support.v7.widget.SearchView$SearchAutoComplete")){
                    Field   mCursorDrawableRes= c.getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(mEditText,R.color.white);


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "ERROR setCursorIcon = " + e.toString());

        }

        // Iconified by default but expanded at once, so the field shows open without a tap on the
        // icon.
        searchView.setIconified(true);
        searchView.setIconifiedByDefault(true);
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(this);
        // Gaining focus drops the tag titled with the initial query and raises the keyboard, so
        // further typing runs a plain search.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("TAG", "setOnQueryTextFocusChangeListener "+ v+",,,"+hasFocus);
                if(hasFocus){
                    removeTag(map);
                    Handler_Ui.showKeyboard(searchView);
                }
            }
        });
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnCloseListener(this);
        // Mirrors onQueryTextSubmit. An empty query clears the results, and anything else restarts
        // paging at page 0.
        search_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(searchView.getQuery())) {
                    clearData();
                    hideSoftInput();
                } else {
                    list.clear();
                    index = 0;
                    getData(searchView.getQuery().toString());
                    search_listView.setVisibility(View.VISIBLE);
                }
            }
        });

        SpannableString ss = new SpannableString("请输入您要去的地方");
        // AbsoluteSizeSpan with dip true makes the hint 16dp regardless of screen density.
        ss.setSpan(new AbsoluteSizeSpan(16, true), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        searchView.setQueryHint(ss);
        searchView.clearFocus();

    }

    @Init
    private void initView(){
        mActionBarToolbar
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Handler_Ui.hideKeyboard(searchView);
                        finish();
                    }
                });
        // Paired with popActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        Intent intent = getIntent();
        Bundle bundle=null;
        // Reads the initial query, mode and hotel code used by search() and getData.
        if (intent != null) {
            bundle = intent.getExtras();
            map = bundle.getString("map");
            typemap =bundle.getInt("SEARCHTYPE_SUBNAME",-1);
            hotelCode=bundle.getString("hotelCode");
            Log.e("rrrrrrrrrrrrrrr",map+",,,"+typemap+"  hotelCode:"+hotelCode);
        }
        // These must exist before the setup calls below. clearData and getData use list and
        // getData, and search() must run after initList because clearData touches search_listView
        // and mAdapter.
        list = new ArrayList<Stores>(0);
        getData =  new ArrayList<Map<String, String>>();
        mapElementDao = new FMDBMapElementOveridDao();
        initactionBar();
        initSearchViewq();
        initList();
        search(map, typemap);
    }

    /**
     * 初始化actionbar
     */
    private void initactionBar() {
        TextView toolbar_title = (TextView) mActionBarToolbar
                .findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.GONE);
    }

    private void initList() {

        Bundle bundle = getIntent().getExtras();
        Log.e("mmmmmmm",bundle+"ooo");
        mMapId = bundle.getString("map_id", null);
        // mGroupId defaults to 0 and is passed to the sub-type query.
        mGroupId = bundle.getInt("map_group_id", 0);
        Log.e("mmmmmmmm",mMapId+"qqqqqq"+mGroupId);

        search_listView = (ListView) findViewById(R.id.search_listView);

        mMoreView = new TextView(this);
        mMoreView.setText("查看更多搜索结果");
        mMoreView.setTextSize(14);
        // Footer height is 50 times the device density in pixels, for example 100 px at density
        // 2.0.
        mMoreView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int) (50 * FMDevice.getDeviceDensity())));
        mMoreView.setTextColor(Color.parseColor("#90C98C"));
        mMoreView.setGravity(Gravity.CENTER);
        // The footer is added before setAdapter, which older ListView versions require. It sits
        // after all adapter rows.
        search_listView.addFooterView(mMoreView);

        mAdapter = new SearchListAdapter(this);
        mAdapter.setDataSource(list);
        search_listView.setAdapter(mAdapter);
        search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions at or past the adapter count belong to the footer. With 10 results,
                // position 10 is the footer.
                if (position >= mAdapter.getCount()) {
                    if (!isLoadCompleted) {
                        loadMore();
                    }
                } else {
                    Stores stores = (Stores) mAdapter.getItem(position);
                    gotoMap(stores);
                }
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Ioc.getIoc().getLogger().debug("onQueryTextSubmit 当前查询条件 " + type);
        if (TextUtils.isEmpty(searchView.getQuery())) {
            clearData();
            hideSoftInput();
            return false;
        } else {
            list.clear();
            index = 0;
            getData(searchView.getQuery().toString());
            search_listView.setVisibility(View.VISIBLE);
            findViewById(R.id.search_layoutq).setVisibility(View.VISIBLE);
        }
        return true;
    }

    public void search(String search ,int searchtype){
	// clearData resets type to SEARCHTYPE_NAME, so searchtype has to be assigned after it.
	clearData();
	type = searchtype;
	if(typemap==1){
	    initTags(search);
	}
	SpannableString ss = new SpannableString(search);
	ss.setSpan(new AbsoluteSizeSpan(12,true), 0,ss.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	ss.setSpan(new ForegroundColorSpan(Color.BLACK),0,ss.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	// Submit is true, so SearchView submits the 12dp black query text and onQueryTextSubmit runs
	// getData.
	searchView.setQuery(ss,true);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Ioc.getIoc().getLogger().debug("onQueryTextChange  当前查询条件 " + type);
        if (TextUtils.isEmpty(newText)) {
            findViewById(R.id.search_layoutq).setVisibility(View.VISIBLE);
            clearData();
            hideSoftInput();
        } else {
            list.clear();
            index = 0;
            getData(newText);
            search_listView.setVisibility(View.VISIBLE);
        }

        return false;
    }

    /**
     * Acts only when some view has focus; otherwise the keyboard is left as it is.
     */
    private void hideSoftInput() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            View view = getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                searchView.clearFocus();
                Handler_Ui.hideKeyboard(searchView);
            }
        }
    }
    /**
     * Runs one page of the query for the current type and appends it to list. Example: type NAME,
     * index 1, countmax 10 queries from offset 10, then index becomes 2. An empty page sets
     * isLoadCompleted, resets index to 0 and greys the footer.
     */
    private void getData(String newText) {
        Ioc.getIoc().getLogger().debug("标签名称 ："+newText);
        List<Stores> life = new ArrayList<Stores>();
        if (type == SEARCHTYPE_NAME ) {
            // The value stored for hotelCode in ResourcePath's map is cast to a String array and
            // passed to the DAO with the query.
            String[] strings = (String[]) ResourcePath.getHotelCodeMap().get(hotelCode);
            life = mapElementDao.queryStoresByName(newText,strings, index * countmax);
        }else if (type == SEARCHTYPE_SUBNAME) {
            String[] strings = (String[]) ResourcePath.getHotelCodeMap().get(hotelCode);
            life = mapElementDao.queryPrioritySubTypename(strings, mGroupId, newText,index*countmax);
        }
        Ioc.getIoc().getLogger().debug("查询条数 ："+life.size());
        index ++;
        if (life.isEmpty()) {
            isLoadCompleted=true;
            index = 0;
            mMoreView.setText("没有更多数据了");
            mMoreView.setTextColor(Color.parseColor("#999999"));

        } else {
            isLoadCompleted=false;
            mMoreView.setText("查看更多搜索结果");
            mMoreView.setTextColor(Color.parseColor("#90C98C"));
            mMoreView.setVisibility(View.VISIBLE);
        }

        list.addAll(life);
        Ioc.getIoc().getLogger().debug("查询条数 ："+list.size());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the next page for the trimmed current query. Blank text loads nothing.
     */
    private void loadMore() {
        String newText = searchView.getQuery().toString().trim();
        if (newText != null && !newText.equals("")) {
            getData(newText);
        }
    }

    /**
     * Resets paging, the load flag and the search type to SEARCHTYPE_NAME, and removes only the
     * first tag. It also hides the result list and makes the search view not focusable.
     */
    private void clearData() {
        type = SEARCHTYPE_NAME;
        index = 0;
        list.clear();
        if (getData.size()>0) {
            getData.remove(0);
            gl_tags.removeViewAt(0);
        }
        search_listView.clearTextFilter();
        search_listView.setVisibility(View.GONE);
        isLoadCompleted=false;
        mAdapter.setDataSource(list);
        searchView.setFocusable(false);
    }

    private void gotoMap(Stores stores){
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0); //强制隐藏键盘

	    // The flag holds Tools.isInsideMap. True opens IndoorMapActivity and false opens
	    // OutdoorMapActivity.
	    boolean isOutdoor = Tools.isInsideMap(stores.getMid());
	    Log.e("bbbbbbbbbbbbbbb",isOutdoor+"....."+stores.getMid());
	    Bundle bundle = new Bundle();
	    String name = this.getClass().getName();
	    Ioc.getIoc().getLogger().debug("当前的name" + stores.getName());
	    // The store is stored under this class's full name, and "map_where" carries that same
	    // name, the key under which the store can be found.
	    bundle.putSerializable(name, stores);
	    bundle.putString("map_where", name);
        Log.e("mmmmmmm",bundle+"yyyy");
	    if (isOutdoor) {
                FMAPI.instance().gotoActivity(this, IndoorMapActivity.class, bundle);
	    } else {
            FMAPI.instance().gotoActivity(this, OutdoorMapActivity.class, bundle);
	    }

	    finish();
	}

    @Override
    public boolean onClose() {
        findViewById(R.id.search_layoutq).setVisibility(View.VISIBLE);
        clearData();
	return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("bbbfinish","onKeyDown");
        // With a tag shown, delete removes the tag and consumes the key instead of editing the
        // text. Every other key goes to super, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
		Log.e("bbbfinish","KEYCODE_DEL");
            if (getData.size() > 0) {
                getData.remove(0);
                gl_tags.removeViewAt(0);
                mSearchSrcTextView.setText("");
                mSearchSrcTextView.clearFocus();
                return true;
            }
        }
        Ioc.getIoc().getLogger().debug("  KeyEvent.KEYCODE_BACK :"+keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry pushed in initView.
        ActivityStack.getInstance().popActivity(this);
    }
}
