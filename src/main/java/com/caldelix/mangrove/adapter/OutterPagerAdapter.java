/*
 * Supplies ViewPager pages, one OneFragment per map, with the map passed as Gson JSON and titled
 * from the titles array by position. Because getItemPosition returns POSITION_NONE, each notify
 * redraws every page. Item ids are offset by baseId, so after notifyChangeInPosition the
 * FragmentPagerAdapter makes new fragments instead of reusing cached ones by id.
 */
package com.caldelix.mangrove.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.caldelix.mangrove.fragment.OneFragment;

import java.util.HashMap;
import java.util.List;

public class OutterPagerAdapter extends FragmentPagerAdapter {
    private int mSize;
    private long baseId = 0;
    private final String[] titles;
    List<HashMap<String, Object>> list;

    public OutterPagerAdapter(FragmentManager fm, List<HashMap<String, Object>> list, String[] titles) {
        super(fm);
        this.list = list;
        // The count is kept separately from the list, so later changes to that list are not
        // reflected until setList is called.
        this.mSize = list == null ? 0 : list.size();
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Fragment getItem(int position) {
        return OneFragment.newInstance(new com.google.gson.Gson().toJson(list.get(position)));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to find a cached fragment, so shifting baseId forces
        // new fragments.
        return baseId + position;
    }

    /**
     * With 3 pages, countAdded 1 and baseId 0, baseId becomes 4 and ids run 4, 5, 6. Call it
     * before notifyDataSetChanged, which neither this method nor setList calls.
     */
    public void notifyChangeInPosition(int countAdded) {
        // 刷新ViewPage
        // ViewPage是使用缓存机制，判断ID是否变化来决定是否刷新
        baseId += getCount() + countAdded;
    }

    public void setList(List<HashMap<String, Object>> list){
        this.list = list;
        this.mSize = list == null ? 0 : list.size();
    }

    /**
     * titles must have at least as many entries as the list, or this throws
     * ArrayIndexOutOfBoundsException.
     */
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return super.instantiateItem(container, position);
    }
}
