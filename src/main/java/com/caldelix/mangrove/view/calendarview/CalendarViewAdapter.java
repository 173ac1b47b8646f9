/*
 * Pages a caller-owned list of views, where each page object is the view itself: instantiateItem
 * adds the list entry to the container and destroyItem removes it. Tab titles come from each
 * view's tag. getAllItems returns the same list the constructor or setData received, so changes to
 * that list are visible here.
 */
package com.caldelix.mangrove.view.calendarview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.util.LinkedList;
import java.util.List;

public class CalendarViewAdapter<V extends View> extends PagerAdapter {
    public static final String TAG = "CalendarViewAdapter";
    private LinkedList<CalendarCard> cache = new LinkedList<CalendarCard>();

    private List<V> views;

    public CalendarViewAdapter(List<V> records) {
        super();
        this.views = records;
    }

    public void setData(List<V> records) {
        this.views = records;
        notifyDataSetChanged();
    }


    /**
     * Pages still to be reported as changed after notifyDataSetChanged.
     */
    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Counting down from getCount() makes the next that many getItemPosition calls return
        // POSITION_NONE, so ViewPager rebuilds those pages instead of keeping stale ones.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserts at child index 0, and returns the view so isViewFromObject can match it by
        // identity.
        container.addView(views.get(position), 0);
        Ioc.getIoc().getLogger().debug("position " + position);
        return views.get(position);

    }

    @Override
    public int getCount() {
        return views.size();
    }

    //转换标志，判断当前生成界面和上一个界面是否为同一个对象
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page object that was shown, which is the view itself.
        container.removeView((View) object);
    }

    // 返回所有卡片
    public List<V> getAllItems() {
        return views;
    }

    /**
     * 此方法用来显示tab上的名字
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // String concatenation turns a null tag into "null".
        return views.get(position).getTag() + "";
    }
}
