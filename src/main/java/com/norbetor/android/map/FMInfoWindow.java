/*
 * Shows a popup view over the map view. Both constructors wrap the content view in a
 * RelativeLayout that draws nothing itself, add that wrapper to the map view, and leave it GONE.
 * open makes it visible and close hides it. setPosition moves it by rewriting the margins on the
 * layout params object the wrapper holds, which puts the popup centered above a screen point.
 * mIsVisible mirrors the wrapper's visibility and is what isOpened reports.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norbetor.android.map.geometry.FMScreenCoord;

public class FMInfoWindow {

    /**
     * The content view; the size getters measure this view, not the wrapper.
     */
    protected View mView;
    protected RelativeLayout mLayout;
    protected boolean mIsVisible = false;

    private RelativeLayout.LayoutParams layoutParams;
    private FMMapView mapView;

    /**
     * 信息窗口构造函数
     *
     * @param mapView  视图对象
     * @param layoutID 布局样式ID
     */
    public FMInfoWindow(FMMapView mapView, int layoutID) {
        ViewGroup parent = (ViewGroup) mapView.getParent();
        Context context = mapView.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The map view's parent only supplies layout params for the inflated root; attachToRoot is
        // false, so the view is added only to the wrapper below.
        View v = inflater.inflate(layoutID, parent, false);
        mView = v;

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        mLayout = new RelativeLayout(context);
        mLayout.setWillNotDraw(true);
        mLayout.setLayoutParams(layoutParams);
        // Kept so setPosition can change margins on the same object the wrapper uses.
        this.layoutParams = layoutParams;

        v.setDrawingCacheEnabled(true);
        mLayout.addView(v);

        mIsVisible = false;
        mLayout.setVisibility(View.GONE);

        this.mapView = mapView;
        mapView.addView(mLayout);
    }

    /**
     * 信息窗口构造函数
     *
     * @param mv   视图
     * @param view 布局样式
     */
    public FMInfoWindow(FMMapView mv, View view) {
        this.mView = view;

        Context context = mv.getContext();
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        mLayout = new RelativeLayout(context);
        mLayout.setWillNotDraw(true);
        mLayout.setLayoutParams(layoutParams);
        this.layoutParams = layoutParams;

        mView.setDrawingCacheEnabled(true);
        mLayout.addView(view);

        mIsVisible = false;
        mLayout.setVisibility(View.GONE);

        mapView = mv;
        mapView.addView(mLayout);
    }

    /**
     * 获取view对象
     *
     * @return view对象
     */
    public View getView() {
        return mView;
    }

    /**
     * 获取信息窗口的高
     *
     * @return 高度 pixel
     */
    public int getWindowHeight() {
        // UNSPECIFIED lets the view report its natural size with no limit from a parent; measure
        // runs again on each call, so changed content gives a fresh height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mView.measure(w, h);
        return mView.getMeasuredHeight();
    }

    /**
     * 获取信息窗口的宽
     *
     * @return 宽度
     */
    public int getWindowWidth() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mView.measure(w, h);
        return mView.getMeasuredWidth();
    }

    /**
     * 打开InfoWindow
     */
    public void open() {
        mView.buildDrawingCache();
        mLayout.setVisibility(View.VISIBLE);
        mIsVisible = true;
    }

    /**
     * 设置位置坐标
     *
     * @param coord  位置对象
     * @param offset 偏移量
     */
    public void setPosition(FMScreenCoord coord, FMScreenCoord offset) {
        // Example: coord (500, 800), offset (0, -10), measured width 200 and height 100 give
        // leftMargin 500 - 100 + 0 = 400 and topMargin 800 - 100 - 10 = 690, so the window is
        // centered on x and its bottom edge lands at y plus the offset.
        float height = getWindowHeight();
        float width = getWindowWidth();

        RelativeLayout.LayoutParams lp = layoutParams;
        lp.leftMargin = (int) (coord.x - width / 2 + offset.x);
        lp.topMargin = (int) (coord.y - height + offset.y);
        lp.rightMargin = -2500;
        lp.bottomMargin = -2500;
        mLayout.setLayoutParams(lp);
        mLayout.requestLayout();
    }

    /**
     * 关闭InfoWindow
     */
    public void close() {
        // Hiding only when open makes repeated calls no-ops.
        if (mIsVisible) {
            mIsVisible = false;
            mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 弹窗是否已打开
     *
     * @return 打开返回true
     */
    public boolean isOpened() {
        return mIsVisible;
    }

}
