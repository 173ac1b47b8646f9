package com.caldelix.mangrove.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child (its XML child). Pulling down at the top of the child and letting go
 * far enough calls onRefresh; pulling up at its end calls onLoadMore. The bar stays open until
 * refreshFinish / loadmoreFinish is called with SUCCEED or FAIL.
 */
public class PullToRefreshLayout extends LinearLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int trigger;
    private View content;
    private int state = IDLE;
    private float downY;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
        header = bar(context);
        footer = bar(context);
    }

    private static TextView bar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        return bar;
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (content != null) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void refreshFinish(int refreshResult) {
        if (state == REFRESHING) {
            close(header);
        }
    }

    public void loadmoreFinish(int refreshResult) {
        if (state == LOADING) {
            close(footer);
        }
    }

    private void close(TextView bar) {
        setBarHeight(bar, 0);
        state = IDLE;
    }

    private boolean startPull(float dy) {
        if (content == null || state != IDLE) {
            return false;
        }
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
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
                startPull(dy);
                if (state == PULL_DOWN) {
                    int height = (int) Math.max(0, dy / 2);
                    setBarHeight(header, height);
                    header.setText(height >= trigger ? "释放立即刷新" : "下拉刷新");
                } else if (state == PULL_UP) {
                    int height = (int) Math.max(0, -dy / 2);
                    setBarHeight(footer, height);
                    footer.setText(height >= trigger ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN) {
                    if (header.getLayoutParams().height >= trigger) {
                        state = REFRESHING;
                        setBarHeight(header, trigger);
                        header.setText("正在刷新...");
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        close(header);
                    }
                } else if (state == PULL_UP) {
                    if (footer.getLayoutParams().height >= trigger) {
                        state = LOADING;
                        setBarHeight(footer, trigger);
                        footer.setText("正在加载...");
                        if (onRefreshListener != null) {
                            onRefreshListener.onLoadMore(this);
                        }
                    } else {
                        close(footer);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private static void setBarHeight(View bar, int height) {
        bar.getLayoutParams().height = height;
        bar.requestLayout();
    }
}
