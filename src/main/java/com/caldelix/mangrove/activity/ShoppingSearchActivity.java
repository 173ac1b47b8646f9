/*
 * Shows a user's saved search terms in a grid, and lets the user run a new search or clear the
 * history. On init it reads the account from the "User" preferences and loads that account's
 * OrderHistory records through OrderHistoryDao. It attaches GridViewAdapter only when at least one
 * record exists. The delete icon removes every record for the account and rebuilds the adapter
 * from a fresh query. The search button saves the typed text for the account, opens
 * ShoppingOrderActivity with that text and closes this screen. The adapter reads the shared datas
 * field on every call, so replacing the list and setting a new adapter is what refreshes the grid.
 */
package com.caldelix.mangrove.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.db.dao.OrderHistoryDao;
import com.caldelix.mangrove.db.model.OrderHistory;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Mall==商品搜索历史记录
 */
@InLayer(value = R.layout.activity_shopping_search,parent = R.id.center_common)
public class ShoppingSearchActivity extends CommonActivity {
    @InView
    private GridView gd_history;
    @InView
    private ImageView iv_delete;
    /**
     * Backing list for the grid. It is reassigned from the DAO on load and after deletion, and
     * GridViewAdapter reads it directly.
     */
    private List<OrderHistory> datas;
    private Context context;
    private OrderHistoryDao dao;
    /**
     * Stays empty until the preferences lookup runs. The delete handler does nothing while it is
     * null or empty.
     */
    private String account = "";
    @Init
    public void intView(){
        fl_search.setVisibility(View.VISIBLE);//显示搜索的父控件
        setActionBarTitleVisible(false);//隐藏标题
        context = this;
        btn_right.setVisibility(View.VISIBLE);//显示搜索按钮
        btn_right.setText("搜索");
        datas = new ArrayList<>();
        dao = new OrderHistoryDao();
        // This account scopes the history query below and every save and delete done by the click
        // handlers.
        account = (String) Handler_SharedPreferences.getValue("User","account",0);
        datas = dao.findByUserId(account);
        // With no records the grid is left without an adapter, so nothing is shown.
        if (datas != null && datas.size()>0){
            gd_history.setAdapter(new GridViewAdapter());
        }
        /**
         * 搜索历史记录的删除按钮点击事件
         */
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG","account====="+account);
                if (account != null && !"".equals(account)){
                    dao.deleteByUserId(account);//删除所有的记录
                    // Re-querying, rather than clearing the list, makes datas reflect whatever the
                    // DAO still holds for this account.
                    datas = dao.findByUserId(account);
                    gd_history.setAdapter(new GridViewAdapter());//在还原adapter
                    Toast.makeText(context,"删除历史记录成功!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * 搜索按钮的点击事件
         */
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistory orderHistory = new OrderHistory();
                String content = et_good_search.getText().toString();
                // Empty input only shows a toast and keeps the screen open. Non-empty input is
                // stored for the account before navigating.
                if (content != null && !"".equals(content)){
                    orderHistory.setContent(content);
                    orderHistory.setUserId(account);
                    dao.saveOrReplace(orderHistory);
                    Intent intent = new Intent(context,ShoppingOrderActivity.class);
                    // The text travels under the key "messgae" exactly as spelled, so the
                    // receiving activity has to read that same key to get it.
                    intent.putExtra("messgae",content);
                    startActivity(intent);
                    // Closing this screen means going back from the results does not return to the
                    // history page.
                    finish();
                }else {
                    Toast.makeText(context,"输入内容为空!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Caches each row's TextView so that recycled rows skip findViewById.
     */
    class Holder{
        private TextView contentView;
    }

    public class GridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public OrderHistory getItem(int i) {
            // Returns null for an empty list; getView then leaves the row text unbound.
            return datas.size() >0 ? datas.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A null view means a new row to inflate. Otherwise the recycled row's Holder is taken
            // from its tag.
            if (view == null){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_history,null);
                holder = new Holder();
                holder.contentView = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            }else{
                holder = (Holder) view.getTag();
            }
            OrderHistory data = getItem(i);
            if (data != null){
                holder.contentView.setText(data.getContent());
            }
            return view;
        }
    }
}
