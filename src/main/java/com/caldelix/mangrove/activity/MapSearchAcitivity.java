/*
 * Searches places on the current resort's maps, or lets the user pick from tag groups. init reads
 * hotelCode, resolves its map ids, builds the result list with a "more" footer and shows the tags.
 * search() clears the results, loads the first page synchronously and then switches to the result
 * list or the empty text. Footer clicks load further pages until loadPage() gets an empty page.
 * Clearing the text returns to the tags. Picking a row opens the indoor or outdoor map with the
 * store and finishes this screen.
 */
package com.caldelix.mangrove.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetor.android.FMDevice;
import com.norbetor.android.wrapmv.Tools;
import com.norbetor.drpeng.FMAPI;
import com.norbetor.drpeng.IndoorMapActivity;
import com.norbetor.drpeng.OutdoorMapActivity;
import com.norbetor.drpeng.db.FMDBMapElement;
import com.norbetor.drpeng.db.FMDBMapElementDAO;
import com.norbetor.drpeng.db.FMDBMapElementOveridDao;
import com.norbetor.drpeng.db.FMDatabaseDefine;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.OperationsAdapter;
import com.caldelix.mangrove.adapter.SearchListAdapter;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.common.ResourcePath;
import com.caldelix.mangrove.entity.MapSearch;
import com.caldelix.mangrove.entity.Stores;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Ui;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 地图首页的"去哪"：按名称搜索当前酒店的地点，或点选标签（类别标签转到 MapitemSearchAcitivity，酒店/电影标签直接去往该地点）
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_map_search_acitivity, isTitle = true)
public class MapSearchAcitivity extends CommonActivity {
    /**
     * Categories whose tags are place names: TagsAdapter routes to the first store of that name.
     * Every other tag is a type name searched in MapitemSearchAcitivity.
     */
    private static final String[] NAMED_TYPES = {FMDatabaseDefine.TYPENAME_HOTEL, "电影"};

    /**
     * Read by TagsAdapter for the resort whose maps are searched.
     */
    public String hotelCode;

    @InView(R.id.et_map_search)
    EditText et_map_search;
    @InView(R.id.lv_map_search_tags)
    ListView lv_map_search_tags;
    @InView(R.id.lv_map_search_result)
    ListView lv_map_search_result;
    @InView(R.id.tv_map_search_empty)
    TextView tv_map_search_empty;

    /**
     * Page size. loadPage() asks for rows from offset index * countmax, so the third page (index
     * 2) starts at row 20; isLoadCompleted records that an empty page came back.
     */
    private int countmax = 10;
    private int index = 0;
    private boolean isLoadCompleted = false;
    /**
     * Null when getHotelCodeMap() has no entry for hotelCode; getTagData() then builds only the
     * first tag group.
     */
    private String[] mapIds;
    private List<Stores> list;
    private SearchListAdapter mAdapter;
    private FMDBMapElementOveridDao mapElementDao;
    private TextView mMoreView;

    @Init
    private void init() {
        Bundle bundle = getIntent().getExtras();
        hotelCode = bundle.getString("hotelCode");
        mapIds = ResourcePath.getHotelCodeMap().get(hotelCode);
        mapElementDao = new FMDBMapElementOveridDao();
        initList();
        lv_map_search_tags.setAdapter(new OperationsAdapter(this, getTagData()));
        et_map_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false lets the editor
                // treat any other action in its default way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        et_map_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text brings the tags back.
                if (s.length() == 0) {
                    // showTags() also empties the results, so the old rows do not return when the
                    // user types again.
                    showTags();
                }
            }
        });
        showTags();
    }

    private void initList() {
        list = new ArrayList<Stores>();
        // The footer is built once and added before setAdapter, which older Android versions
        // require for list footers.
        mMoreView = new TextView(this);
        mMoreView.setText("查看更多搜索结果");
        mMoreView.setTextSize(14);
        // The height is 50 density units; on a density-2 screen that is 100 pixels.
        mMoreView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int) (50 * FMDevice.getDeviceDensity())));
        mMoreView.setTextColor(Color.parseColor("#90C98C"));
        mMoreView.setGravity(Gravity.CENTER);
        lv_map_search_result.addFooterView(mMoreView);
        mAdapter = new SearchListAdapter(this);
        mAdapter.setDataSource(list);
        lv_map_search_result.setAdapter(mAdapter);
        lv_map_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the rows are the footer.
                if (position >= mAdapter.getCount()) {
                    // After an empty page, footer clicks do nothing until search() starts a new
                    // query.
                    if (!isLoadCompleted) {
                        loadPage();
                    }
                } else {
                    gotoMap((Stores) mAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * The tag groups: one group of type names with no header, then one group per named type that
     * has places on this resort's maps.
     */
    private List<MapSearch.VacationBean> getTagData() {
        List<MapSearch.VacationBean> beans = new ArrayList<MapSearch.VacationBean>();
        String[] typeNames = {FMDatabaseDefine.TYPENAME_FOOD, FMDatabaseDefine.TYPENAME_SHOP, FMDatabaseDefine.TYPENAME_RELAX,
                FMDatabaseDefine.TYPENAME_SERVER, FMDatabaseDefine.TYPENAME_WC, FMDatabaseDefine.TYPENAME_ELEVATOR, FMDatabaseDefine.TYPENAME_ATM};
        // The first group has an empty header and holds all seven type names as one comma-joined
        // string.
        beans.add(createBean("", TextUtils.join(",", typeNames)));
        FMDBMapElementDAO elementDAO = new FMDBMapElementDAO();
        for (String type : NAMED_TYPES) {
            // LinkedHashSet drops a name that appears on several maps and keeps the order in which
            // names were first seen.
            Set<String> names = new LinkedHashSet<String>();
            if (mapIds != null) {
                for (String mid : mapIds) {
                    for (FMDBMapElement element : elementDAO.queryTypename(mid, 0, type, 0)) {
                        names.add(element.getName());
                    }
                }
            }
            // A named type with no places on any of this resort's maps gets no group.
            if (!names.isEmpty()) {
                beans.add(createBean(type, TextUtils.join(",", names)));
            }
        }
        return beans;
    }

    private MapSearch.VacationBean createBean(String clasifyName, String itemNames) {
        MapSearch.VacationBean bean = new MapSearch.VacationBean();
        bean.setClasifyName(clasifyName);
        bean.setItemNames(itemNames);
        return bean;
    }

    @InListener(ids = {R.id.bt_map_search}, listeners = OnClick.class)
    private void click(View v) {
        search();
    }

    private void search() {
        String text = et_map_search.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showTags();
            return;
        }
        Handler_Ui.hideKeyboard(et_map_search);
        // The list and the page counter are reset before the first page, so each new search starts
        // again at offset 0.
        list.clear();
        index = 0;
        loadPage();
        lv_map_search_tags.setVisibility(View.GONE);
        // loadPage() fills the list synchronously, so this check already sees the first page.
        if (list.isEmpty()) {
            lv_map_search_result.setVisibility(View.GONE);
            tv_map_search_empty.setVisibility(View.VISIBLE);
        } else {
            tv_map_search_empty.setVisibility(View.GONE);
            lv_map_search_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pages of countmax rows by name over the resort's maps; an empty page ends the list.
     */
    private void loadPage() {
        String text = et_map_search.getText().toString().trim();
        // The text is read again on each page, so if the field changes, later pages follow the new
        // text while older rows stay.
        List<Stores> page = mapElementDao.queryStoresByName(text, mapIds, index * countmax);
        index++;
        // Only an empty page ends paging. For example, 25 matches give pages of 10, 10 and 5; the
        // footer still offers more, and the fourth request returns empty and changes the footer.
        if (page.isEmpty()) {
            isLoadCompleted = true;
            mMoreView.setText("没有更多数据了");
            mMoreView.setTextColor(Color.parseColor("#999999"));
        } else {
            isLoadCompleted = false;
            mMoreView.setText("查看更多搜索结果");
            mMoreView.setTextColor(Color.parseColor("#90C98C"));
        }
        list.addAll(page);
        mAdapter.notifyDataSetChanged();
    }

    private void showTags() {
        // Emptying the adapter here keeps stale rows from showing the next time the result list
        // becomes visible.
        list.clear();
        mAdapter.notifyDataSetChanged();
        lv_map_search_result.setVisibility(View.GONE);
        tv_map_search_empty.setVisibility(View.GONE);
        lv_map_search_tags.setVisibility(View.VISIBLE);
    }

    /**
     * The store goes back under this class's name, as OutdoorMapActivity.dealWhere reads it.
     */
    private void gotoMap(Stores stores) {
        Handler_Ui.hideKeyboard(et_map_search);
        Bundle bundle = new Bundle();
        // The class name is both the bundle key for the store and the "map_where" value.
        String name = MapSearchAcitivity.class.getName();
        bundle.putSerializable(name, stores);
        bundle.putString("map_where", name);
        // The store's map id picks the indoor map view or the outdoor one.
        if (Tools.isInsideMap(stores.getMid())) {
            FMAPI.instance().gotoActivity(this, IndoorMapActivity.class, bundle);
        } else {
            FMAPI.instance().gotoActivity(this, OutdoorMapActivity.class, bundle);
        }
        // Finishing this screen means that going back from the map skips the search.
        finish();
    }
}
