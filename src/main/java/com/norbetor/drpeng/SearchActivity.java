/*
 * Runs a search screen: a keyword entered through the search button or the keyboard action is
 * saved to history and sent to a SearchFragment that sits hidden in the result container. The
 * history list and the fragment take turns on screen: showHistory shows the list and hides the
 * fragment, and showSearchResultFragment does the opposite. The back key switches from results to
 * history before it leaves the screen. The fragment receives a copy of this screen's extras, such
 * as map_id and map_group_id.
 */
package com.norbetor.drpeng;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetor.drpeng.adapter.HistoryTextAdapter;
import com.norbetor.drpeng.db.FMDBSearchElement;
import com.norbetor.drpeng.db.FMDBSearchElementDAO;
import com.norbetor.drpeng.db.FMDatabaseDefine;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;

import java.util.Arrays;
import java.util.List;

/**
 * 地图搜索：输入框下方为搜索历史（关键字和去过的地点），搜索结果由 {@link SearchFragment} 显示。
 * 可带 map_id、map_group_id，结果按该地图和楼层优先排列
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_search, isTitle = true)
public class SearchActivity extends CommonActivity {

    /**
     * Type names searched by type rather than by name (as HistoryTextAdapter does).
     */
    private static final List<String> TYPE_NAMES = Arrays.asList(FMDatabaseDefine.TYPENAME_ATM, FMDatabaseDefine.TYPENAME_ELEVATOR,
            FMDatabaseDefine.TYPENAME_FOOD, FMDatabaseDefine.TYPENAME_HOTEL, FMDatabaseDefine.TYPENAME_RELAX,
            FMDatabaseDefine.TYPENAME_SERVER, FMDatabaseDefine.TYPENAME_SHOP, FMDatabaseDefine.TYPENAME_WC);

    @InView(R.id.et_search)
    public EditText mEditView;
    @InView(R.id.lv_search_history)
    ListView lv_search_history;

    private SearchFragment mSearchFragment;
    private FMDBSearchElementDAO mHistoryDao;

    @Init
    private void init() {
        mHistoryDao = new FMDBSearchElementDAO();
        mSearchFragment = new SearchFragment();
        Bundle args = new Bundle();
        // Extras may be absent, in which case args stays an empty bundle rather than null.
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        mSearchFragment.setArguments(args);
        // Added at once so that history rows can search through it before it is shown.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_search_result, mSearchFragment)
                .hide(mSearchFragment).commitNow();
        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        showHistory();
    }

    public static void fixedCursor(EditText editText) {
        // Moves the cursor to the end; e.g. with the text abc the selection becomes 3.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Returns the fragment added in init, which exists even while it is hidden.
     */
    public SearchFragment getSearchResultFragment() {
        return mSearchFragment;
    }

    public void showSearchResultFragment() {
        lv_search_history.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().show(mSearchFragment).commit();
    }

    private void showHistory() {
        // The adapter is rebuilt from queryAll on every call, so newly saved keywords appear.
        lv_search_history.setAdapter(new HistoryTextAdapter(this, mHistoryDao.queryAll(), R.layout.activity_search_item));
        lv_search_history.setVisibility(View.VISIBLE);
        // commit is asynchronous, unlike the commitNow used in init.
        getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commit();
    }

    @InListener(ids = {R.id.bt_search}, listeners = OnClick.class)
    private void click(View v) {
        search();
    }

    /**
     * The keyword is kept in the history, then searched by type or by name.
     */
    private void search() {
        String keywords = mEditView.getText().toString().trim();
        // An empty or all-space entry shows the history instead of searching.
        if (TextUtils.isEmpty(keywords)) {
            showHistory();
            return;
        }
        if (!mHistoryDao.isSearchHistoryExist(keywords)) {
            // A new row gets the id count plus one, e.g. 4 when three rows exist; a keyword
            // already saved is not added twice.
            mHistoryDao.insert(new FMDBSearchElement(mHistoryDao.queryAll().size() + 1, keywords));
        }
        // Only an exact match with one of TYPE_NAMES searches by type.
        if (TYPE_NAMES.contains(keywords)) {
            mSearchFragment.searchByTypename(keywords);
        } else {
            mSearchFragment.searchByKeywords(keywords);
        }
        showSearchResultFragment();
    }

    /**
     * From the results, back shows the history again.
     */
    @Override
    public void onBackPressed() {
        // A hidden list means results are showing, so back returns to the history first.
        if (lv_search_history.getVisibility() != View.VISIBLE) {
            showHistory();
        } else {
            super.onBackPressed();
        }
    }
}
