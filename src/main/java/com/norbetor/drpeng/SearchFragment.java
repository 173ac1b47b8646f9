/*
 * Lists places found in one map and opens a map screen for the one tapped. The host calls
 * searchByKeywords or searchByTypename after initView has run. Each call asks FMDBMapElementDAO
 * using the map id and group id from the arguments, then replaces both the adapter and mResults,
 * which the click listener indexes by row. A tap wraps the element in an FMDBSearchElement and
 * adds it to the search history unless it is already there. It then starts the indoor or outdoor
 * map activity and finishes the host.
 */
package com.norbetor.drpeng;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetor.android.wrapmv.Tools;
import com.norbetor.drpeng.adapter.AutoTextAdapter;
import com.norbetor.drpeng.db.FMDBMapElement;
import com.norbetor.drpeng.db.FMDBMapElementDAO;
import com.norbetor.drpeng.db.FMDBSearchElement;
import com.norbetor.drpeng.db.FMDBSearchElementDAO;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.BaseFragment;

import java.util.List;

/**
 * {@link SearchActivity} 的搜索结果。选中的地点记入搜索历史，并以本类类名为键交给地图计算路线
 */
public class SearchFragment extends BaseFragment {

    private ListView lv_search_result;
    private TextView tv_search_empty;
    private FMDBMapElementDAO mElementDao;
    /**
     * Rows of the current adapter, replaced together with it in showResults so that a tapped
     * position points at the item shown.
     */
    private List<FMDBMapElement> mResults;
    /**
     * These stay null and 0 when the fragment has no arguments, and both go into every query.
     */
    private String mMapId;
    private int mGroupId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView() {
        lv_search_result = (ListView) view.findViewById(R.id.lv_search_result);
        tv_search_empty = (TextView) view.findViewById(R.id.tv_search_empty);
        mElementDao = new FMDBMapElementDAO();
        Bundle args = getArguments();
        if (args != null) {
            mMapId = args.getString("map_id");
            mGroupId = args.getInt("map_group_id", 0);
        }
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Read at tap time, so it uses the list of the latest search.
                gotoMap(new FMDBSearchElement(mResults.get(position)));
            }
        });
    }

    @Override
    protected void getDataFromServer() {
    }

    public void searchByKeywords(String keywords) {
        showResults(mElementDao.queryPriorityName(mMapId, mGroupId, keywords, 0));
    }

    public void searchByTypename(String typename) {
        showResults(mElementDao.queryPriorityTypename(mMapId, mGroupId, typename, 0));
    }

    private void showResults(List<FMDBMapElement> results) {
        mResults = results;
        lv_search_result.setAdapter(new AutoTextAdapter(getActivity(), results, R.layout.activity_search_item));
        // The empty-state text shows only when the query returned no rows.
        tv_search_empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Same hand-over as HistoryTextAdapter: map ids inside a building open the indoor map.
     */
    private void gotoMap(FMDBSearchElement element) {
        FMDBSearchElementDAO historyDao = new FMDBSearchElementDAO();
        boolean saved = false;
        // A linear scan of the whole history. An element counts as saved only if its fid is
        // non-null and both its fid and map id equal an entry's, so an element without a fid is
        // inserted on every tap.
        for (FMDBSearchElement e : historyDao.queryAll()) {
            if (element.getFid() != null && element.getFid().equals(e.getFid()) && element.getMapId().equals(e.getMapId())) {
                saved = true;
            }
        }
        if (!saved) {
            historyDao.insert(element);
        }
        Bundle bundle = new Bundle();
        String searchClassName = SearchFragment.class.getName();
        bundle.putString("map_target", "target_calculate_route");
        bundle.putSerializable(searchClassName, element);
        bundle.putString("map_where", searchClassName);
        // Tools.isInsideMap picks the screen from the map id, and both screens receive the same
        // bundle.
        if (Tools.isInsideMap(element.getMapId())) {
            FMAPI.instance().gotoActivity(getActivity(), IndoorMapActivity.class, bundle);
        } else {
            FMAPI.instance().gotoActivity(getActivity(), OutdoorMapActivity.class, bundle);
        }
        getActivity().finish();
    }
}
