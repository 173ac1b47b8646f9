/*
 * Turns vertical drags on a wrapped scrolling child into pull-to-refresh and pull-to-load
 * gestures. onInterceptTouchEvent records where a touch began and, once startPull finds the child
 * at its edge and the finger past the touch slop, takes the gesture from the child. onTouchEvent
 * then sizes the header or footer to half the drag. On release it either holds the bar at trigger
 * height and calls the listener, or closes it. The single state field keeps a refresh and a load
 * from running together, and a bar stays open until the matching complete call returns state to
 * IDLE.
 */
package com.caldelix.mangrove.view.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child (its XML child) between a header and a footer. Pulling down at the
 * top of the child and letting go far enough calls onRefresh; pulling up at its end calls
 * onLoadMore, unless showNoMore(true) put up the bottom view. The header or footer stays open
 * until onRefreshComplete / onLoadMoreComplete.
 */
public class SimpleRefreshLayout extends LinearLayout {
    /**
     * States of one gesture cycle; startPull is the only way out of IDLE, and close is the only
     * way back to it.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final int touchSlop;
    /**
     * Bar height in pixels at which a release starts a refresh or load; it is also the height the
     * bar is held at while that runs.
     */
    private final int trigger;
    private View content;
    private TextView headerView;
    private TextView footerView;
    private View bottomView;
    private boolean scrollEnable = true;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private boolean noMore;
    private int state = IDLE;
    private float downY;
    private OnSimpleRefreshListener onSimpleRefreshListener;

    public SimpleRefreshLayout(Context context) {
        this(context, null);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 180 at density 3; with the half-drag scale the finger must travel
        // 360 px.
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public interface OnSimpleRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setOnSimpleRefreshListener(OnSimpleRefreshListener onSimpleRefreshListener) {
        this.onSimpleRefreshListener = onSimpleRefreshListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first XML child is the content; with zero height and weight 1 it takes whatever
        // height the bars leave, so a growing bar pushes it aside instead of overlapping it.
        content = getChildAt(0);
        if (content != null) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
    }

    /**
     * Inserted at index 0 with zero height, so it stays invisible until a pull grows it; a second
     * call swaps the earlier header out.
     */
    public void setHeaderView(TextView view) {
        removeView(headerView);
        headerView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setFooterView(TextView view) {
        removeView(footerView);
        footerView = view;
        // Placed right after content, so inflation must already have set content for the footer to
        // land below it.
        addView(view, indexOfChild(content) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Appended last, and its visibility follows the current noMore, so it does not matter whether
     * showNoMore ran first.
     */
    public void setBottomView(SimpleBottomView view) {
        removeView(bottomView);
        bottomView = view;
        view.setVisibility(noMore ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public void setPullDownEnable(boolean pullDownEnable) {
        this.pullDownEnable = pullDownEnable;
    }

    public void setPullUpEnable(boolean pullUpEnable) {
        this.pullUpEnable = pullUpEnable;
    }

    /**
     * true: the list is complete; the bottom view shows and pulling up loads nothing.
     */
    public void showNoMore(boolean noMore) {
        this.noMore = noMore;
        if (bottomView != null) {
            bottomView.setVisibility(noMore ? VISIBLE : GONE);
        }
    }

    public void onRefreshComplete() {
        // In any other state this does nothing, so completing a refresh cannot close a footer that
        // is loading.
        if (state == REFRESHING) {
            close(headerView);
        }
    }

    public void onLoadMoreComplete() {
        if (state == LOADING) {
            close(footerView);
        }
    }

    private void close(View bar) {
        setBarHeight(bar, 0);
        state = IDLE;
    }

    private boolean startPull(float dy) {
        // Only an idle gesture can start a pull; while a bar is open or scrolling is disabled,
        // startPull reports false.
        if (content == null || state != IDLE || !scrollEnable) {
            return false;
        }
        // Pulling down needs a downward move beyond the slop while the child cannot scroll further
        // up; pulling up mirrors this at the bottom and is refused once noMore is set.
        if (dy > touchSlop && pullDownEnable && headerView != null && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && pullUpEnable && !noMore && footerView != null && !content.canScrollVertically(1)) {
            state = PULL_UP;
        }
        return state == PULL_DOWN || state == PULL_UP;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        // True on a move starts the pull: the child gets a cancel, and the following moves come to
        // onTouchEvent with downY still from the original down.
        return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Also tried here because moves reach this view directly when no child took the
                // down event.
                startPull(dy);
                if (state == PULL_DOWN) {
                    // Half the drag, never negative: a 300 px drag down gives a 150 px header, and
                    // dragging back above the start shrinks it to 0 without ending the pull.
                    int height = (int) Math.max(0, dy / 2);
                    setBarHeight(headerView, height);
                    headerView.setText(height >= trigger ? "释放立即刷新" : "下拉刷新");
                } else if (state == PULL_UP) {
                    int height = (int) Math.max(0, -dy / 2);
                    setBarHeight(footerView, height);
                    footerView.setText(height >= trigger ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            // On release the bar's current height decides: at least trigger starts the work,
            // anything less closes the bar.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN) {
                    if (headerView.getLayoutParams().height >= trigger) {
                        state = REFRESHING;
                        // Snaps to exactly trigger height however far it was pulled, and stays
                        // there until onRefreshComplete.
                        setBarHeight(headerView, trigger);
                        headerView.setText("正在刷新...");
                        if (onSimpleRefreshListener != null) {
                            onSimpleRefreshListener.onRefresh();
                        }
                    } else {
                        close(headerView);
                    }
                } else if (state == PULL_UP) {
                    if (footerView.getLayoutParams().height >= trigger) {
                        state = LOADING;
                        setBarHeight(footerView, trigger);
                        footerView.setText("正在加载...");
                        if (onSimpleRefreshListener != null) {
                            onSimpleRefreshListener.onLoadMore();
                        }
                    } else {
                        close(footerView);
                    }
                }
                return true;
        }
        // Actions not handled above go to the LinearLayout default.
        return super.onTouchEvent(ev);
    }

    private static void setBarHeight(View bar, int height) {
        bar.getLayoutParams().height = height;
        bar.requestLayout();
    }
}
