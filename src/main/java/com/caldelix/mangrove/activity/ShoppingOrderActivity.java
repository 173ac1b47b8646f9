/*
 * Shows the user's shopping orders one page at a time, filtered by a status tab or by a search
 * keyword passed in the starting intent. Each tab change or pull-to-refresh goes through clear(),
 * which resets paging, the footer and the empty view, attaches the adapter for the current status
 * and then calls getOrderList or getDrawbackOrderList; pull-up loads the next page the same way.
 * Replies arrive in GetOrderResult or GetDrawbackOrderResult, which append rows to the shared
 * orderAllItemList and refresh the list, or mark the end of the data when the reply's "data" field
 * is "true". The fields page, tag, orderStatus and orderAllItemList are shared by all of these
 * methods. OrderAdapter and OrderDrawbackAdapter both read orderAllItemList; each normal order row
 * holds its own nested ShopAdapter of products, while a refund row shows a single product inline.
 */
package com.caldelix.mangrove.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.util.ToastUtil;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.adapter.EleCodeAdapter;
import com.caldelix.mangrove.adapter.ShopBaseAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.view.refreshlayout.SimpleBottomView;
import com.caldelix.mangrove.view.refreshlayout.SimpleLoadView;
import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshLayout;
import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshView;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的购物订单页面
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_shopping_order)
public class ShoppingOrderActivity extends CommonActivity {

    /**
     * Page number sent as "pageNo". It is 1-based, clear() sets it back to 1, and it is
     * incremented before each load-more request.
     */
    private int page = 1;
    /**
     * Rows requested per page, sent as "pageCount".
     */
    private int pageCount = 10;
    /**
     * True while more pages may exist. A reply whose "data" is "true" sets it to false, which
     * stops onLoadMore from requesting more; clear() sets it back to true.
     */
    private boolean tag = true;
    /**
     * Tab bar with one radio button per status filter. It is hidden when the screen is opened with
     * a search keyword.
     */
    @InView
    private RadioGroup order_group;
    @InView
    private RadioButton order_all, order_waitpay, order_refund, order_wait_delivergoods, order_takedeliverygoods,
            order_wait_comment;
    /**
     * Main list of orders. The footer view is added to it when the last page has been reached.
     */
    @InView
    private ListView order_listview;
    /**
     * The activity itself, set at the start of intView. Dialogs, toasts and Glide image loads all
     * use it.
     */
    private Context context;

    /**
     * orderItemList holds only the most recent page from the server. orderAllItemList collects
     * every page shown so far and is the list both adapters read.
     */
    private List<HashMap<String, Object>> orderItemList, orderAllItemList;
    /**
     * Adapter for every status except "5". It is created in intView over orderAllItemList itself,
     * so adding rows to that list and calling notifyDataSetChanged is enough to show them.
     */
    private OrderAdapter orderAdapter;
    /**
     * Written by OrderAdapter.getView with the product list of the row being bound, so it only
     * ever holds the last row's products.
     */
    private List<HashMap<String, Object>> shopList;
    /**
     * 无内容时显示
     */
    @InView
    private LinearLayout ll_noorder;
    /**
     * 加载更多视图
     */
    private View view;

    /**
     * 订单状态
     */
    private String orderStatus = "0";
    /**
     * Pull-to-refresh container around the list. Pull-up is turned off when the data runs out and
     * turned back on by clear().
     */
    @InView
    private SimpleRefreshLayout simple_refresh;
    /**
     * 搜索条件
     */
    private String keyword = "";

    @Init
    public void intView() {
        setActionBarTitle("我的订单");
        // img_right and iv_search are toolbar views inherited from CommonActivity. The first opens
        // the menu dialog and the second opens the search screen.
        img_right.setVisibility(View.VISIBLE);
        img_right.setBackgroundResource(R.mipmap.details);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setBackgroundResource(R.mipmap.good_search);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightDialog();
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShoppingOrderActivity.this.context, ShoppingSearchActivity.class));
            }
        });

        // context must be set before any listener or dialog uses it. The click handlers above only
        // read it when clicked, which happens after this line has run.
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // The search text arrives under the extra key "messgae". If the extra is missing,
            // keyword becomes null and Gson puts it in the request as JSON null.
            keyword = intent.getStringExtra("messgae");
            // A non-empty keyword hides the tabs. orderStatus then stays "0", so the search covers
            // every state.
            if (keyword != null && !"".equals(keyword)) {
                order_group.setVisibility(View.GONE);
            }
        }
        // All three lists are created empty here, before the adapter is built on orderAllItemList.
        orderItemList = new ArrayList<HashMap<String, Object>>();
        orderAllItemList = new ArrayList<HashMap<String, Object>>();
        shopList = new ArrayList<HashMap<String, Object>>();
        // Ten rows are seeded, each holding only "state" = "2". They have no "orderState", so
        // OrderAdapter.getView inflates them without filling in any text.
        for (int i = 0; i < 10; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("state", "2");
            orderAllItemList.add(map);

        }
        if (orderAdapter == null) {
            orderAdapter = new OrderAdapter(orderAllItemList);
            order_listview.setAdapter(orderAdapter);
        } else {
            orderAdapter.notifyDataSetChanged();
        }
        // The "all" tab is checked before the change listener is registered further down, so this
        // does not trigger clear() or a second request.
        order_all.setChecked(true);
        // Footer view inflated once and reused. It is added when the last page arrives and removed
        // again in clear().
        view = LayoutInflater.from(context).inflate(R.layout.footerview, null);
        // The refresh layout uses the library's header, footer and bottom views. Both pull
        // directions start enabled.
        simple_refresh.setScrollEnable(true);
        simple_refresh.setPullUpEnable(true);
        simple_refresh.setPullDownEnable(true);
        simple_refresh.setHeaderView(new SimpleRefreshView(this));
        simple_refresh.setFooterView(new SimpleLoadView(this));
        simple_refresh.setBottomView(new SimpleBottomView(this));
        simple_refresh.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            // A pull-down reloads page 1 for the current status and clears the layout's "no more"
            // state left by an earlier end of data.
            @Override
            public void onRefresh() {
                //刷新
                clear();
                simple_refresh.showNoMore(false);
            }

            // Pull-up runs only while tag is true. page is raised before the request, and a failed
            // reply lowers it again; for example, 2 goes to 3 and a failure brings it back to 2.
            @Override
            public void onLoadMore() {
                //加载更多
                if (tag) {
                    page = page + 1;
                    getOrderList();
                }
            }
        });
        // Each tab sets the status code sent to the server and reloads through clear(): all "0",
        // awaiting payment "1", awaiting shipment "2", shipped "3", awaiting review "4", refunds
        // "5". Only "5" uses the refund request and adapter.
        order_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.order_all:
                        orderStatus = "0";
                        clear();
                        break;
                    case R.id.order_waitpay:
                        orderStatus = "1";
                        clear();
                        break;
                    case R.id.order_refund:
                        orderStatus = "5";
                        clear();
                        break;
                    case R.id.order_wait_delivergoods:
                        orderStatus = "2";
                        clear();
                        break;
                    case R.id.order_takedeliverygoods:
                        orderStatus = "3";
                        clear();
                        break;
                    case R.id.order_wait_comment:
                        orderStatus = "4";
                        clear();
                        break;
                }
            }
        });
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past the size of the data is the footer view, so the click is
                // ignored.
                if (position >= orderAllItemList.size()) {
                    return;
                }
                Intent intent = new Intent(ShoppingOrderActivity.this.context, ShoppingOrderDetailsActivity.class);
                // orderAdapter.getItem also works on the refund tab, because both adapters read
                // orderAllItemList. If "orderCode" is missing, the string "null" is passed.
                intent.putExtra("orderCode", orderAdapter.getItem(position).get("orderCode") + "");
                startActivity(intent);
            }
        });
        // The first page (of the search when a keyword came) replaces the rows seeded above.
        clear();
    }

    /**
     * Resets the screen for the current orderStatus and requests page 1. The list is emptied and
     * the adapter notified first, so the old rows disappear before the new request starts.
     */
    private void clear() {
        if (orderAllItemList != null && orderAllItemList.size() > 0) {
            orderAllItemList.clear();
        }
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
        // Paging restarts at 1 and load-more is allowed again, undoing what the last end-of-data
        // reply set.
        page = 1;
        tag = true;
        // Takes off the footer that an end-of-data reply may have added. Without this a new list
        // could start with the old "no more" footer still attached.
        order_listview.removeFooterView(view);
        ll_noorder.setVisibility(View.GONE);
        simple_refresh.setScrollEnable(true);
        simple_refresh.setPullUpEnable(true);
        // Attaches the adapter that matches the current status. On the first visit to the refund
        // tab drawbackAdapter may still be null; GetDrawbackOrderResult creates and attaches it
        // when the first non-empty page arrives.
        order_listview.setAdapter("5".equals(orderStatus) ? drawbackAdapter : orderAdapter);
        // Status "5" uses the refund request. Every other status uses the normal order list
        // request.
        if ("5".equals(orderStatus)) {
            getDrawbackOrderList();
        } else {
            getOrderList();
        }
    }

    /**
     * 获取订单列表
     */
    public void getOrderList() {
        // A progress dialog is shown here and closed in GetOrderResult.
        showProDialo("正在获取列表...");
        // Request body, for example {"state":"1","keyword":"","pageNo":1,"pageCount":10} for the
        // first page of the "awaiting payment" tab.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("state", orderStatus);
        jsonObject.addProperty("keyword", keyword);
        jsonObject.addProperty("pageNo", page);
        jsonObject.addProperty("pageCount", pageCount);
        MangrovetreeApplication.instance.http.createProxy(this).orderShoppingList(jsonObject.toString());
    }

    /**
     * Handles the reply to request 1004, once for each page requested with the page, tag and
     * orderStatus values that were current at the time.
     */
    @InHttp(1004)
    public void GetOrderResult(ResponseEntity entity) {
        // Both refresh animations are finished no matter which gesture started the request, so
        // neither one keeps spinning.
        if (simple_refresh != null) {
            simple_refresh.onLoadMoreComplete();
            simple_refresh.onRefreshComplete();
        }
        Log.d("post", "网络请求的数据：" + entity.getContentAsString());
        dismissProDialog();
        // Status 1 is treated as a network failure. The page number is rolled back (never below
        // 1), so the next pull-up asks for the same page again.
        if (entity.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
            if (page != 1) {
                page = page - 1;
            }
        } else {
            // The body is parsed into a map. Success is judged by the "mymhotel-status" header,
            // not by the body.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json.jsonToMap(entity.getContentAsString());
            Log.e("DATA", "data========" + entity.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map headermap = entity.getHeaders();
            // Only the header value "OK" counts as success. Any other value rolls back the page
            // and shows the header's message, if there is one.
            if ("OK".equals(headermap.get("mymhotel-status"))) {
                // A "data" field of "true" means there are no more rows for this query.
                if ("true".equals(data.get("data").toString())) {
                    // Turning off scrolling and pull-up here is what ends load-more. clear() turns
                    // both back on.
                    tag = false;
                    if (!tag) {
                        simple_refresh.setScrollEnable(false);
                        simple_refresh.setPullUpEnable(false);
                    }
                    // If rows were already shown, the footer marks the end of the list. If nothing
                    // was found, the "all" tab shows the empty layout and every other tab shows a
                    // toast.
                    if (orderAllItemList != null && orderAllItemList.size() > 0) {
                        order_listview.addFooterView(view);
                    } else if ("0".equals(orderStatus)) {
                        ll_noorder.setVisibility(View.VISIBLE);
                    } else {
                        ll_noorder.setVisibility(View.GONE);
                        Toast.makeText(context, "此状态没有订单!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Otherwise the body carries a page of rows under "list".
                    orderItemList = (List<HashMap<String, Object>>) data.get("list");
                    Log.e("DATA", "orderItemList========" + orderItemList);
                    // A page is appended only when its first row's "state" equals the current
                    // orderStatus. For example, a page whose rows carry "1" is dropped while the
                    // "2" tab is selected, and on the "all" tab the rows must carry "0".
                    if (orderItemList != null && orderItemList.size() > 0 && orderStatus.equals(orderItemList.get(0).get("state"))) {
                        orderAllItemList.addAll(orderItemList);
                    }
                    Log.e("DATA", "orderAllItemList========" + orderAllItemList.size());
                    // Appending to orderAllItemList changes the adapter's own data, so a notify is
                    // enough. The adapter is only created here if none exists yet.
                    if (orderAllItemList != null && orderAllItemList.size() > 0) {
                        if (orderAdapter == null) {
                            orderAdapter = new OrderAdapter(orderAllItemList);
                            order_listview.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                }

            } else {
                // A non-OK header rolls back the page number so the same page can be tried again.
                if (page != 1) {
                    page = page - 1;
                }
                // The error dialog appears only when the server sent a "mymhotel-message" header.
                // It is passed through CommonUtils.messageText before display.
                if(headermap.get("mymhotel-message")!=null){
                    showErrorDialog(CommonUtils.messageText(headermap.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Binds one order per row: shop name, total, product count, a nested product list, a status
     * text and the buttons allowed in that status.
     */
    class OrderAdapter extends ShopBaseAdapter<HashMap<String, Object>> {
        public OrderAdapter(List<HashMap<String, Object>> list) {
            super(list);
        }

        /**
         * Rows are recycled through a viewHolder kept in the view's tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            final viewHolder holder;
            if (convertView == null) {
                holder = new viewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_shopping_order, null);
                holder.hotelName = (TextView) convertView
                        .findViewById(R.id.tv_shopping_hotel);
                holder.stateText = (TextView) convertView
                        .findViewById(R.id.tv_shopping_states);
                holder.payButton = (Button) convertView
                        .findViewById(R.id.bt_gopay);
                holder.cancelOrderButton = (Button) convertView
                        .findViewById(R.id.bt_cancel_order);
                holder.checkLogisticsButton = (Button) convertView
                        .findViewById(R.id.bt_check_logistics);
                holder.cancelDrawbackButton = (Button) convertView
                        .findViewById(R.id.bt_cancle_drawback);
                holder.checkCodeButton = (Button) convertView
                        .findViewById(R.id.bt_check_code);
                holder.evaluateButton = (Button) convertView
                        .findViewById(R.id.bt_evaluate);
                holder.confirmReceiptButton = (Button) convertView
                        .findViewById(R.id.bt_confirm_receipt);
                holder.drawbackDetailsButton = (Button) convertView
                        .findViewById(R.id.bt_drawback_details);
                holder.totalMoneyText = (TextView) convertView
                        .findViewById(R.id.tv_allmoney);
                holder.shopSumText = (TextView) convertView
                        .findViewById(R.id.tv_shopping_sum);
                holder.shopListView = (ListView) convertView
                        .findViewById(R.id.shoplistview);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // Click listeners are set on every bind, because a recycled row now stands for a
            // different position and its handlers must use that position.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击购买时间


                }
            });
            holder.cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击取消订单


                }
            });
            holder.checkLogisticsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击查看物流时间
                    showLogisticsDialog("已发货", "10210254", "圆通快递");
                }
            });
            // Opens the electronic code dialog with the row's "electronicCodeList", cast straight
            // to a List of maps.
            holder.checkCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看电子码
                    if(getItem(position)!=null){
                        showCodeDia((List) getItem(position).get("electronicCodeList"));
                    }
                }
            });
            holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击评价时间


                }
            });
            holder.confirmReceiptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认收货事件


                }
            });
            // The views are filled only when "orderState" is present and non-empty. Rows without
            // it, such as the seeded rows, keep whatever a recycled view last showed.
            HashMap<String, Object> orderMap = getItem(position);
            if (orderMap != null) {
                if (orderMap != null && orderMap.get("orderState") != null && !"".equals(orderMap.get("orderState"))) {
                    // "orderState" is turned into text and parsed as an int; for example, "3"
                    // becomes 3 and selects the shipped case below.
                    int orderState = Integer.parseInt(orderMap.get("orderState") + "");
                    String stateString = orderMap.get("evaluateState") + "";
                    String deliverymethod = orderMap.get("delMethodOrder") + "";
                    // evaluateState "0" hides the review button and "1" shows it. Any other value
                    // leaves the button as the recycled view had it.
                    if ("0".equals(stateString)) {
                        holder.evaluateButton.setVisibility(View.GONE);
                    } else if ("1".equals(stateString)) {
                        holder.evaluateButton.setVisibility(View.VISIBLE);
                    }
                    holder.hotelName.setText(orderMap.get("hotelName") + "");
                    holder.totalMoneyText.setText("合计￥" + orderMap.get("orderAmount") + "元");
                    holder.shopSumText.setText("共计" + orderMap.get("productNum") + "件商品");
                    // Each row gets a new ShopAdapter over its own "productList".
                    shopList = (List<HashMap<String, Object>>) orderMap.get("productList");
                    // An empty adapter is set when there are no products, so a recycled row does
                    // not keep the previous order's products.
                    if (shopList != null && shopList.size() > 0) {
                        holder.shopListView.setAdapter(new ShopAdapter(shopList));
                        // setListviewHight is called after each adapter change, because a ListView
                        // nested inside another list's row does not measure its full content by
                        // itself.
                        setListviewHight(holder.shopListView);
                    } else {
                        holder.shopListView.setAdapter(new ShopAdapter(new ArrayList<HashMap<String, Object>>()));
                        setListviewHight(holder.shopListView);
                    }
                    // Each handled state sets the status text and the visibility of every button
                    // except the review button. States without a case, such as 5, leave the
                    // recycled row's text and buttons unchanged.
                    switch (orderState) {
                        case 1://wait_buyer_pay
                            holder.stateText.setText("等待买家付款");
                            holder.payButton.setVisibility(View.VISIBLE);
                            holder.cancelOrderButton.setVisibility(View.VISIBLE);
                            holder.checkLogisticsButton.setVisibility(View.GONE);
                            holder.confirmReceiptButton.setVisibility(View.GONE);
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.checkCodeButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.GONE);
                            break;
                        // For a paid order, delMethodOrder "0" offers cancel and hides the code
                        // button, while "1" shows the code button instead. Any other value leaves
                        // those two buttons as they were.
                        case 2://wait_seller_send_goods
                            holder.stateText.setText("买家已付款");
                            if("0".equals(deliverymethod)){
                                holder.cancelOrderButton.setVisibility(View.VISIBLE);
                                holder.checkCodeButton.setVisibility(View.GONE);
                            }else if("1".equals(deliverymethod)){
                                holder.cancelOrderButton.setVisibility(View.GONE);
                                holder.checkCodeButton.setVisibility(View.VISIBLE);
                            }
                            holder.payButton.setVisibility(View.GONE);
                            holder.checkLogisticsButton.setVisibility(View.GONE);
                            holder.confirmReceiptButton.setVisibility(View.GONE);
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.GONE);
                            break;
                        case 3://wait_buyer_confirm_goods
                            holder.stateText.setText("卖家已发货");
                            holder.payButton.setVisibility(View.GONE);
                            holder.cancelOrderButton.setVisibility(View.GONE);
                            holder.checkLogisticsButton.setVisibility(View.VISIBLE);
                            holder.confirmReceiptButton.setVisibility(View.VISIBLE);
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.checkCodeButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.GONE);
                            break;
                        case 4://trade_success
                            holder.stateText.setText("交易成功");
                            holder.payButton.setVisibility(View.GONE);
                            holder.cancelOrderButton.setVisibility(View.GONE);
                            holder.checkLogisticsButton.setVisibility(View.GONE);
                            holder.confirmReceiptButton.setVisibility(View.GONE);
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.checkCodeButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.GONE);
                            break;
                        case 6://trade_closed_buyer
                            holder.stateText.setText("买家已取消");
                            holder.payButton.setVisibility(View.GONE);
                            holder.cancelOrderButton.setVisibility(View.GONE);
                            holder.checkLogisticsButton.setVisibility(View.GONE);
                            holder.confirmReceiptButton.setVisibility(View.GONE);
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.checkCodeButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.GONE);
                            break;
                        // State 7 shows a frozen label with no buttons.
                        case 7:
                            holder.stateText.setText("冻结中");
                            holder.payButton.setVisibility(View.GONE);
                            holder.cancelOrderButton.setVisibility(View.GONE);
                            holder.checkLogisticsButton.setVisibility(View.GONE);
                            holder.confirmReceiptButton.setVisibility(View.GONE);
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.checkCodeButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.GONE);
                            break;
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the row views found once by OrderAdapter, so recycled rows can skip findViewById.
     */
    class viewHolder {
        private TextView hotelName, stateText, shopSumText, totalMoneyText;
        /*控制按钮*/
        private Button payButton, cancelOrderButton, checkLogisticsButton, confirmReceiptButton, evaluateButton, checkCodeButton,//查看电子码
                drawbackDetailsButton, cancelDrawbackButton;
        private ListView shopListView;


    }

    /**
     * 订单内商品列表的适配器
     */
    class ShopAdapter extends ShopBaseAdapter<HashMap<String, Object>> {
        /**
         * Binds the products of one order. Each order row creates its own instance in
         * OrderAdapter.getView.
         */
        public ShopAdapter(List<HashMap<String, Object>> list) {
            super(list);
        }

        /**
         * Recycles rows through a ShopHolder kept in the tag, in the same way as the outer
         * adapter.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopHolder holder = null;
            if (convertView == null) {
                holder = new ShopHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_order_shop, null);
                holder.productLogoImage = (ImageView) convertView
                        .findViewById(R.id.iv_hotel_details);
                holder.productDescribeText = (TextView) convertView
                        .findViewById(R.id.tv_shopping_describe);
                holder.unitPriceText = (TextView) convertView
                        .findViewById(R.id.tv_shopping_price);
                holder.normDetailsText = (TextView) convertView
                        .findViewById(R.id.tv_goods_detals);
                holder.productNumText = (TextView) convertView
                        .findViewById(R.id.tv_good_sum);
                holder.drawbackStateText = (TextView) convertView
                        .findViewById(R.id.tv_drawback_state);
                convertView.setTag(holder);
            } else {
                holder = (ShopHolder) convertView.getTag();
            }
            // "isRefund" decides the refund label: "1" shows it with text chosen by "refundState"
            // (1 to 7), "2" hides it, and any other value leaves it as the recycled view had it.
            String isdrawback = getItem(position).get("isRefund") + "";
            if ("1".equals(isdrawback)) {
                holder.drawbackStateText.setVisibility(View.VISIBLE);
                String drawbackstate = getItem(position).get("refundState") + "";
                if (drawbackstate != null) {
                    switch (Integer.parseInt(drawbackstate)) {
                        case 1://申请退款中
                            holder.drawbackStateText.setText("申请退款中");
                            break;
                        case 2://卖家同意退款
                            holder.drawbackStateText.setText("卖家同意退款");
                            break;
                        case 3://卖家拒绝退款
                            holder.drawbackStateText.setText("卖家拒绝退款");
                            break;
                        case 4://冻结中
                            holder.drawbackStateText.setText("冻结中");
                            break;
                        case 5://退款中
                            holder.drawbackStateText.setText("退款中");
                            break;
                        case 6://退款失败
                            holder.drawbackStateText.setText("退款失败");
                            break;
                        case 7://退款成功
                            holder.drawbackStateText.setText("退款成功");
                            break;
                    }
                }
            } else if ("2".equals(isdrawback)) {
                // A product that is not being refunded has no refund label.
                holder.drawbackStateText.setVisibility(View.GONE);
            }
            // Missing values are shown as the text "null", because every value is joined to a
            // string.
            holder.productDescribeText.setText(getItem(position).get("productName") + "");
            holder.unitPriceText.setText(getItem(position).get("unitPrice") + "");
            String normDetails = getItem(position).get("proNormDes") + "";
            // "proNormDes" is split on "-" into colour and spec. "Red-XL" gives colour "Red" and
            // spec "XL"; a value without a dash fills the colour and leaves the spec empty.
            String[] normstrings = normDetails.split("\\-");
            holder.normDetailsText.setText("颜色分类：" + normstrings[0] + "规格：" + (normstrings.length > 1 ? normstrings[1] : ""));
            // The quantity is shown as, for example, "x2".
            holder.productNumText.setText("x" + getItem(position).get("productNum"));
            // The logo is centre-cropped with the default image as both placeholder and error
            // image. DiskCacheStrategy.ALL keeps the original and the resized image on disk.
            RequestOptions options2 = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.default_load_image)
                    .error(R.drawable.default_load_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide is tied to the activity context, so the load follows the activity's lifecycle.
            Glide.with(context).load(getItem(position).get("productLogo") + "")
                    .apply(options2).into(holder.productLogoImage);
            return convertView;
        }
    }

    /**
     * Holds the product row views found once by ShopAdapter.
     */
    class ShopHolder {
        private ImageView productLogoImage;//商品logo
        private TextView productDescribeText, unitPriceText, normDetailsText, productNumText, drawbackStateText;

    }

    /**
     * 右上角按钮弹出框
     */
    public void showRightDialog() {
        // Small menu dialog for the right toolbar button. Each of its two rows simply closes the
        // dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View layout1 = LayoutInflater.from(context).inflate(R.layout.dialog_good_right, null);
        // setView with zero spacing lets the custom layout fill the dialog with no default
        // padding.
        dialog.setView(layout1, 0, 0, 0, 0);
        RelativeLayout relShop = (RelativeLayout) layout1.findViewById(R.id.rl_buyshop);
        RelativeLayout relHome = (RelativeLayout) layout1.findViewById(R.id.rl_home);
        relShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        relHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The window is changed after show(), because show() sets up the dialog window's layout
        // and would overwrite width and height set earlier.
        dialog.show();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenW = displayMetrics.widthPixels;
        int screenH = displayMetrics.heightPixels;
        //设置位置和大小
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        // With gravity right and top, the dialog sits 100 px below the top edge. Its size is 324 ×
        // 240 px in raw pixels, so it has the same pixel size at every screen density.
        lp.y = 100;
        lp.width = 324;
        lp.height = 240;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 显示物流弹框
     */
    public void showLogisticsDialog(String status, String number, String company) {
        // Logistics dialog that shows the given status, tracking number and courier. The close
        // icon cancels it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View layout1 = LayoutInflater.from(context).inflate(R.layout.dialog_logistics, null);
        dialog.setView(layout1, 0, 0, 0, 0);
        TextView tv_status = (TextView) layout1.findViewById(R.id.tv_logistics_states);
        TextView tv_number = (TextView) layout1.findViewById(R.id.tv_number);
        TextView tv_company = (TextView) layout1.findViewById(R.id.tv_company);
        ImageView image = (ImageView) layout1.findViewById(R.id.iv_cancel);
        tv_status.setText(status);
        tv_number.setText(number);
        tv_company.setText(company);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        // The size is changed after show() and set to wrap the content, then the half_full colour
        // is used as the window background.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(R.color.half_full);
    }

    /**
     * 查看电子码弹出框
     */
    public void showCodeDia(List<HashMap<String,Object>> list) {
        // Dialog that lists an order's electronic codes.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View layout1 = LayoutInflater.from(context).inflate(R.layout.dialog_electroniccode, null);
        ListView listView = (ListView) layout1.findViewById(R.id.code_listview);
        // An adapter is set only for a non-empty list. A null or empty list shows the dialog with
        // nothing in it.
        if (list != null && list.size() > 0) {
            EleCodeAdapter codeAdapter = new EleCodeAdapter(list);
            listView.setAdapter(codeAdapter);
        }
        dialog.setView(layout1, 0, 0, 0, 0);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        // The good_code image replaces the window background once the dialog has been sized to its
        // content.
        dialog.getWindow().setBackgroundDrawableResource(R.mipmap.good_code);
    }

    /**
     * 获取退款订单列表
     */
    public void getDrawbackOrderList() {
        // Requests a page of refund orders. Only paging is sent, so neither the keyword nor a
        // state filters the results.
        showProDialo("正在获取列表...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", page);
        jsonObject.addProperty("pageCount", pageCount);
        MangrovetreeApplication.instance.http.createProxy(this).orderDrawbackShoppingList(jsonObject.toString());
    }

    /**
     * Handles the reply to request 1007. It follows GetOrderResult with the same page rollback and
     * end-of-data rules.
     */
    @InHttp(1007)
    public void GetDrawbackOrderResult(ResponseEntity entity) {
        if (simple_refresh != null) {
            simple_refresh.onLoadMoreComplete();
            simple_refresh.onRefreshComplete();
        }
        Log.d("post", "网络请求的数据：" + entity.getContentAsString());
        dismissProDialog();
        // A network failure rolls back the page number, keeping it at 1 or more, as in the order
        // list.
        if (entity.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
            if (page != 1) {
                page = page - 1;
            }
        } else {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json.jsonToMap(entity.getContentAsString());
            Log.e("DATA", "data========" + entity.getContentAsString());
            Log.e("DATA", "data========" + data.toString());
            Map headermap = entity.getHeaders();
            // Success is again judged only by the "mymhotel-status" header being "OK".
            if ("OK".equals(headermap.get("mymhotel-status"))) {
                // At the end of the data the footer is added if rows exist. If not, a toast
                // appears; this path never shows the empty layout.
                if ("true".equals(data.get("data").toString())) {
                    tag = false;
                    if (!tag) {
                        simple_refresh.setScrollEnable(false);
                        simple_refresh.setPullUpEnable(false);
                    }
                    if (orderAllItemList != null && orderAllItemList.size() > 0) {
                        order_listview.addFooterView(view);
                    } else {
                        Toast.makeText(context, "此状态没有订单!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Unlike the order list, pages are appended without checking each row's state.
                    orderItemList = (List<HashMap<String, Object>>) data.get("list");
                    Log.e("DATA", "orderItemList========" + orderItemList);
                    if (orderItemList != null && orderItemList.size() > 0) {
                        orderAllItemList.addAll(orderItemList);
                    }
                    Log.e("DATA", "orderAllItemList========" + orderAllItemList.size());
                    if (orderAllItemList != null && orderAllItemList.size() > 0) {
                        // drawbackAdapter is created and attached on the first non-empty refund
                        // page. Later pages only notify it.
                        if (drawbackAdapter == null) {
                            drawbackAdapter = new OrderDrawbackAdapter(orderAllItemList);
                            order_listview.setAdapter(drawbackAdapter);
                        } else {
                            drawbackAdapter.notifyDataSetChanged();
                        }
                    }
                }


            } else {
                if (page != 1) {
                    page = page - 1;
                }
                if(headermap.get("mymhotel-message")!=null){
                    showErrorDialog(CommonUtils.messageText(headermap.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Adapter for the refund tab. It is created lazily in GetDrawbackOrderResult over the same
     * orderAllItemList as orderAdapter, and clear() attaches it whenever orderStatus is "5".
     */
    private OrderDrawbackAdapter drawbackAdapter;

    /**
     * 加载退款数据的ListView
     */
    class OrderDrawbackAdapter extends ShopBaseAdapter<HashMap<String, Object>> {
        /**
         * Binds one refund per row: shop, refunded amount, a single product and the refund status.
         */
        public OrderDrawbackAdapter(List<HashMap<String, Object>> list) {
            super(list);
        }

        /**
         * Recycles rows through a DrawbackHolder kept in the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DrawbackHolder holder = null;
            if (convertView == null) {
                holder = new DrawbackHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_shoporder_drawback, null);
                holder.hotelName = (TextView) convertView
                        .findViewById(R.id.tv_shopping_hotel);
                holder.stateText = (TextView) convertView
                        .findViewById(R.id.tv_shopping_states);
                holder.cancelDrawbackButton = (Button) convertView
                        .findViewById(R.id.bt_cancle_drawback);
                holder.drawbackDetailsButton = (Button) convertView
                        .findViewById(R.id.bt_drawback_details);
                holder.totalMoneyText = (TextView) convertView
                        .findViewById(R.id.tv_allmoney);
                holder.productLogoImage = (ImageView) convertView
                        .findViewById(R.id.iv_hotel_details);
                holder.productDescribeText = (TextView) convertView
                        .findViewById(R.id.tv_shopping_describe);
                holder.unitPriceText = (TextView) convertView
                        .findViewById(R.id.tv_shopping_price);
                holder.normDetailsText = (TextView) convertView
                        .findViewById(R.id.tv_goods_detals);
                holder.productNumText = (TextView) convertView
                        .findViewById(R.id.tv_good_sum);
                convertView.setTag(holder);
            } else {
                holder = (DrawbackHolder) convertView.getTag();
            }
            // The handlers are set on each bind so a recycled row uses its current position.
            holder.cancelDrawbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //TODO 点击取消退款
                }
            });
            holder.drawbackDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //TODO 点击退款详情


                }
            });
            // As in OrderAdapter, the views are filled only when "orderState" is present and
            // non-empty; here it holds the refund status.
            HashMap<String, Object> orderMap = getItem(position);
            if (orderMap != null) {
                if (orderMap != null && orderMap.get("orderState") != null && !"".equals(orderMap.get("orderState"))) {
                    int orderState = Integer.parseInt(orderMap.get("orderState") + "");
                    holder.hotelName.setText(orderMap.get("hotelName") + "");
                    // The amount shown is "backMoney", not the order total.
                    holder.totalMoneyText.setText("￥" + orderMap.get("backMoney") + "元");
                    holder.productDescribeText.setText(getItem(position).get("productName") + "");
                    holder.unitPriceText.setText(getItem(position).get("unitPrice") + "");
                    String normDetails = getItem(position).get("proNormDes") + "";
                    String[] normstrings = normDetails.split("\\-");
                    // The spec is split on "-" in the same way as ShopAdapter, for example
                    // "Red-XL" gives colour "Red" and spec "XL".
                    holder.normDetailsText.setText("颜色分类：" + normstrings[0] + "规格：" + (normstrings.length > 1 ? normstrings[1] : ""));
                    holder.productNumText.setText("x" + getItem(position).get("productNum"));
                    RequestOptions options2 = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.default_load_image)
                            .error(R.drawable.default_load_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(context).load(getItem(position).get("productLogo") + "")
                            .apply(options2).into(holder.productLogoImage);
                    // Only status 1 shows the cancel-refund button. Every handled status shows the
                    // details button, and unlisted values leave both buttons as they were.
                    switch (orderState) {
                        case 1://申请退款中
                            holder.stateText.setText("买家申请退款中");
                            holder.cancelDrawbackButton.setVisibility(View.VISIBLE);
                            holder.drawbackDetailsButton.setVisibility(View.VISIBLE);
                            break;
                        case 2://卖家同意退款
                            holder.stateText.setText("卖家已同意退款");
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.VISIBLE);
                            break;
                        case 3://卖家拒绝退款
                            holder.stateText.setText("卖家拒绝退款");
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.VISIBLE);
                            break;
                        // Status 4 shows the same text as 3, and 6 the same as 5.
                        case 4:
                            holder.stateText.setText("卖家拒绝退款");
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.VISIBLE);
                            break;
                        case 5://退款中
                            holder.stateText.setText("退款中");
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            holder.stateText.setText("退款中");
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.VISIBLE);
                            break;
                        case 7://退款成功
                            holder.stateText.setText("退款成功");
                            holder.cancelDrawbackButton.setVisibility(View.GONE);
                            holder.drawbackDetailsButton.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the refund row views found once by OrderDrawbackAdapter.
     */
    class DrawbackHolder {
        private TextView hotelName, stateText, totalMoneyText;
        private Button cancelDrawbackButton, drawbackDetailsButton;
        private ImageView productLogoImage;
        private TextView productDescribeText, unitPriceText, normDetailsText, productNumText;
    }

}
