package com.caldelix.mangrove.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshLayout;

/**
 * A SimpleRefreshLayout with its own plain header and footer bars: pulling down at the top of the
 * child and letting go far enough calls onRefresh; pulling up at its end calls onLoadMore. The bar
 * stays open until refreshFinish / loadmoreFinish is called with SUCCEED or FAIL.
 */
public class PullToRefreshLayout extends SimpleRefreshLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        setOnSimpleRefreshListener(onRefreshListener == null ? null : new OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshListener.onRefresh(PullToRefreshLayout.this);
            }

            @Override
            public void onLoadMore() {
                onRefreshListener.onLoadMore(PullToRefreshLayout.this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setHeaderView(bar(getContext()));
        setFooterView(bar(getContext()));
    }

    public void refreshFinish(int refreshResult) {
        onRefreshComplete();
    }

    public void loadmoreFinish(int refreshResult) {
        onLoadMoreComplete();
    }
}
