/*
 * Shows the signed-in user's hotel orders as a paged list that can be filtered by status, and lets
 * the user open, cancel, pay for, review or rebook an order from its row. A status tab or a
 * pull-down calls clear(), which resets paging and calls getOrderList(). getOrderResult() appends
 * each returned page to orderAllItemList, and the inner OrderAdapter draws its rows from that
 * list. The Go Pay button stores the tapped row's payment fields in activity fields and sends a
 * request, and goPayResult() reads those fields back to build the PaymentActivity intent. Cancel
 * goes through a confirm dialog, cancelOrder() and cancelOrderResult(), and a success reloads from
 * page one.
 */
package com.caldelix.mangrove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.mangrove.util.ToastUtil;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.entity.PayParamInfoBean;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.view.refreshlayout.SimpleBottomView;
import com.caldelix.mangrove.view.refreshlayout.SimpleLoadView;
import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshLayout;
import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshView;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InLayer (parent = R.id.center_common, value = R.layout.activity_order)
public class OrderActivity extends CommonActivity {

    @InView
    private RadioButton order_all;
    @InView
    private RadioButton order_waitpay;
    @InView
    private RadioButton order_waityes;
    @InView
    private RadioButton order_refund;
    @InView
    private RadioButton order_alreadycomfig;
    @InView
    private RadioButton order_alreadyyes;

    @InView
    private ListView order_listview;
    @InView
    private RadioGroup order_group;
    private OrderAdapter orderAdapter;
    private Context context;

    // One-based page number sent as pageNo. Load-more raises it before a request, and a failed
    // request lowers it again unless it is already 1.
    private int page = 1;
    // Page size sent as pageCount on every list request. It is never changed.
    private int pageCount = 10;
    // Status filter sent with each list request. The empty string is used for the order_all tab,
    // and "1" to "5" for the other tabs.
    private String orderStatus ="";
    // Holds only the most recent page that the server returned. Rows are drawn from
    // orderAllItemList, not from this list.
    private List<HashMap<String, String>> orderItemList;
    // Every row loaded so far for the current filter, and the adapter's only data source. clear()
    // empties it, and each successful page is appended to it.
    private List<HashMap<String, String>> orderAllItemList;
    // Footer row added to the list once the server reports there is nothing more to load. clear()
    // removes it again.
    private View view;
    @InView
    private SimpleRefreshLayout simple_refresh;
    // orderCode, sourceType, payIdx, payCash, type and orderTypeName are written by the Go Pay
    // click handler and read by goPayResult(). They therefore describe the row whose Go Pay button
    // was tapped last.
    private String orderCode;

    private String sourceType;
    private String payIdx;
    private String payCash;
    private String type;
    private String orderTypeName="0";
    // True while more pages may exist. onLoadMore only asks for the next page while it is true;
    // clear() sets it and a "no more data" reply resets it.
    private boolean tag =true;

    // Runs through the @Init annotation once the views are bound. It wires the refresh layout,
    // list clicks and status tabs, but sends no list request itself.
    @Init
    public void intView() {
        // Registers this screen on the shared ActivityStack. onDestroy() pops it again and back
        // navigation calls popAllActivities() on the same stack.
        ActivityStack.getInstance().pushActivity(this);
        // Removes four keys from the "User" SharedPreferences file each time this screen is set
        // up.
        Handler_SharedPreferences.removeValue("User", "initType");
        Handler_SharedPreferences.removeValue("User", "initholiday");
        Handler_SharedPreferences.removeValue("User", "initonecard");
        Handler_SharedPreferences.removeValue("User", "initpayId");
        // The toolbar's navigation arrow does the same thing as the back key: it calls
        // exitPayOkorNo() instead of the default finish.
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitPayOkorNo();
            }
        });
        setActionBarTitle("订房订单");
        context = this;
        orderItemList = new ArrayList<HashMap<String, String>>();
        orderAllItemList = new ArrayList<HashMap<String, String>>();
        // The order_all tab is checked before the group listener is attached below, so this check
        // does not fire onCheckedChanged or send a request.
        order_all.setChecked(true);
        // Inflated with a null parent, so the footer is not attached to anything until
        // getOrderResult() adds it to the list.
        view =LayoutInflater.from(context).inflate(R.layout.footerview,null);
        simple_refresh.setScrollEnable(true);
        simple_refresh.setPullUpEnable(true);
        simple_refresh.setPullDownEnable(true);
        simple_refresh.setHeaderView(new SimpleRefreshView(this));
        simple_refresh.setFooterView(new SimpleLoadView(this));
        simple_refresh.setBottomView(new SimpleBottomView(this));

        // A pull-down reloads the current filter from page one. A pull-up asks for the next page,
        // but only while tag is true.
        simple_refresh.setOnSimpleRefreshListener(new
                                                          SimpleRefreshLayout.OnSimpleRefreshListener()
                                                          {
                                                              @Override
                                                              public void onRefresh()
                                                              {
                                                                  clear();
                                                                  // Resets the layout's no-more state after clear(),
                                                                  // so that a new pull-up can load again.
                                                                  simple_refresh.showNoMore(false);
                                                              }

                                                              @Override
                                                              public void onLoadMore()
                                                              {
                                                                  if(tag){
                                                                      page++;
                                                                      getOrderList();
                                                                  }
                                                              }
                                                          });
        order_listview.setOnItemClickListener(new  AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // When a footer row is shown, its position equals getCount(), so the position
                // check keeps footer taps from being read as an order.
                if (orderItemList != null && orderItemList.size() > 0 && orderAdapter != null
                        && position < orderAdapter.getCount())
                {
                    Intent intent;
                    // Rows whose "orderType" is "3" open OrderVDetailsActivity, and all other rows
                    // open OrderDetailsActivity. Both screens receive the row's "orderCode" extra.
                    if("3".equals(orderAdapter.getItem(position) != null ? orderAdapter.getItem(position).get("orderType") : "")){
                        intent = new Intent(OrderActivity.this, OrderVDetailsActivity.class);
                    }else {
                        intent = new Intent(OrderActivity.this, OrderDetailsActivity.class);
                    }
                    intent.putExtra("orderCode", orderAdapter.getItem(position).get("orderCode"));
                    startActivity(intent);
                }

            }
        });
        order_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i)
            {
                // Each tab sets the orderStatus value sent to the server and then calls clear(),
                // so switching tabs always restarts at page one with an empty list.
                switch (i)
                {
                    case R.id.order_all:
                        orderStatus = "";
                        clear();
                        break;
                    case R.id.order_waitpay:
                        orderStatus = "1";
                        clear();
                        break;
                    case R.id.order_waityes:
                        orderStatus = "2";
                        clear();
                        break;
                    case R.id.order_alreadyyes:
                        orderStatus = "3";
                        clear();
                        break;
                    case R.id.order_alreadycomfig:
                        orderStatus = "4";
                        clear();
                        break;
                    case R.id.order_refund:
                        orderStatus = "5";
                        clear();
                        break;
                }
            }
        });
    }

    // Resets paging and the list for a fresh load: it empties the accumulated rows, redraws the
    // adapter at zero rows, sets page to 1 and tag to true, removes the footer, turns pull-up back
    // on and requests the first page.
    private void clear(){
        if(orderAllItemList!=null&&orderAllItemList.size()>0){
            orderAllItemList.clear();
        }
        if(null != orderAdapter){
            // The adapter is redrawn right after the list is emptied, so stale rows are not shown
            // while the new first page is loading.
            orderAdapter.notifyDataSetChanged();
        }
        page = 1;
        tag =true;
        // Removing the footer here allows getOrderResult() to add it again when the new filter
        // also runs out of pages.
        order_listview.removeFooterView(view);
        simple_refresh.setScrollEnable(true);
        simple_refresh.setPullUpEnable(true);
        getOrderList();
    }

    /**
     * 获取订单列表
     */
    public void getOrderList() {
        // Sends one page request with the current orderStatus, page and pageCount as a JSON string
        // through the application's HTTP proxy. The reply arrives in getOrderResult(), the method
        // with @InHttp(18).
        showProDialo("正在获取列表...");
        JsonObject data = new JsonObject();
        data.addProperty("orderStatus", orderStatus);
        data.addProperty("pageNo", page);
        data.addProperty("pageCount", pageCount);
        MangrovetreeApplication.instance.http.createProxy(this).orderGetAllList(data.toString());
    }

    // Receives the list reply. It first stops both refresh spinners and the progress dialog. Then
    // it branches on network failure, the "mymhotel-status" header, and whether the body's "data"
    // value is the literal true.
    @InHttp(18)
    public void getOrderResult(ResponseEntity r) {

        // Both completions are called on every reply, so a pull-down or pull-up spinner stops
        // whichever one started the request.
        if(simple_refresh != null){
            simple_refresh.onLoadMoreComplete();
            simple_refresh.onRefreshComplete();
        }
        Log.d("post", "网络请求的数据：" + r.getContentAsString());
        dismissProDialog();
        // A status of 1 is treated as a network failure. The page counter is rolled back, so a
        // failed load of page 3 leaves page at 2 and the next pull-up asks for 3 again.
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
            if(page != 1){
                page--;
            }
        } else {
            HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            Log.e("DATA", "data========" + r.getContentAsString());
            Log.e("DATA", "data========" + data);
            Map<String, String> hearders = r.getHeaders();
            // The body is only used when the "mymhotel-status" response header equals "OK". Any
            // other value is reported from the "mymhotel-message" header.
            if ("OK".equals(hearders.get("mymhotel-status"))) {
                // The value is turned into a string before the compare, so either a boolean true
                // or the text "true" in "data" means the end of the list.
                if(("true").equals(""+data.get("data"))){//没有更多数据
                    tag =false;
                    if(!tag){
                        simple_refresh.setScrollEnable(false);
                        simple_refresh.setPullUpEnable(false);
                    }
                    // On an empty result the footer is not added. Instead, a toast says this
                    // status has no orders.
                    if(orderAllItemList!=null&&orderAllItemList.size()>0) {
                        order_listview.addFooterView(view);
                    }else {
                        Toast.makeText(context,"此状态没有订单!",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Otherwise "data" is expected to be a list of string maps, one per order. It
                    // is appended after the rows already loaded.
                    orderItemList =(List<HashMap<String,String>> )data.get("data");
                    Log.e("DATA", "orderItemList========" + orderItemList);
                    orderAllItemList.addAll(orderItemList);
                    Log.e("DATA", "orderAllItemList========" + orderAllItemList.size());
                    if (orderAllItemList != null && orderAllItemList.size() > 0) {
                        // The adapter is created and attached lazily on the first non-empty page.
                        // Until then order_listview has no adapter, which is why the item click
                        // handler checks orderAdapter for null.
                        if (orderAdapter == null) {
                            orderAdapter = new OrderAdapter();
                            order_listview.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else{
                // A page that the server rejects is rolled back in the same way as a network
                // failure, so the same page number is requested again next time.
                if(page != 1){
                    page--;
                }
                if (hearders.get("mymhotel-message") != null) {
                    showErrorDialog(CommonUtils.messageText(hearders.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });
                }
            }
        }

    }

    // Adapts orderAllItemList to list rows. Each row is one order map, and its "orderType" and
    // "status" values pick which labels and buttons are shown.
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderAllItemList == null ? 0 : orderAllItemList.size();
        }

        @Override
        public HashMap<String, String> getItem(int arg0) {
            // Returns null only while the list is empty. For a non-empty list the position must be
            // in range, which the list view and the click guard make sure of.
            return orderAllItemList.size()>0 ? orderAllItemList.get(arg0):null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Uses the ViewHolder pattern: the order_item layout is inflated and its views are looked
         * up only for a new row, and a recycled row reuses the holder stored in its tag.
         */
        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            ViewHolder holder = null;
            if(arg1 == null){
                holder = new ViewHolder();
                arg1 = LayoutInflater.from(arg2.getContext()).inflate(R.layout.order_item, null);
                holder.hotelName = (TextView)arg1.findViewById(R.id.order_hotelname);
                holder.payState = (TextView)arg1.findViewById(R.id.order_item_paystate);
                holder.hotelAddress = (TextView) arg1.findViewById(R.id.order_hotel_address);
                holder.hotelType =(TextView)arg1.findViewById(R.id.order_hotel_type);
                holder.hotelValue = (TextView)arg1.findViewById(R.id.order_hotel_value);
                holder.hotelTypeValue = (TextView)arg1.findViewById(R.id.order_hotel_type_value);
                holder.itemTime = (TextView)arg1.findViewById(R.id.order_item_time);
                holder.itemSumTime = (TextView)arg1.findViewById(R.id.order_item_sumtime);
                holder.payPoints = (TextView)arg1.findViewById(R.id.order_pay_points);
                holder.bookAgainButton = (Button)arg1.findViewById(R.id.bt_order_item_Bookingagain);
                holder.cancelOrderButton = (Button)arg1.findViewById(R.id.bt_order_item_cancellorder);
                holder.goPayButton = (Button)arg1.findViewById(R.id.bt_order_item_gopay);
                holder.reviewButton = (Button)arg1.findViewById(R.id.bt_order_item_review);
                holder.payMessage = (TextView) arg1.findViewById(R.id.pay_message);
                arg1.setTag(holder);
            }else{
                holder = (ViewHolder) arg1.getTag();
            }
            // Every visibility and text below is set again on each call, because a recycled row
            // may still show the state of a different order.
            final HashMap<String,String> item = getItem(position);
            if(item!=null){
                // "orderType" and "status" are read as strings and parsed to int. The other fields
                // stay strings and are compared with literal codes.
                final int orderType =Integer.parseInt(""+(String) item.get("orderType"));//订单类型
                int status = Integer.parseInt(""+(String) item.get("status"));//订单状态
                String payStatus =""+(String) item.get("payStatus");//支付状态
                String payType =(String) item.get("payType");//支付方式
                String refundType = (String) item.get("refundType");//退款方式
                String orderWay = (String) item.get("orderWay");//订单入口
                // Types 1, 2 and 3 each set the address, type and price lines differently. Any
                // other type leaves those views as they were last drawn.
                switch (orderType){
                    case 1://预订
                        holder.hotelAddress.setVisibility(View.GONE);
                        holder.hotelValue.setVisibility(View.GONE);
                        holder.hotelTypeValue.setVisibility(View.VISIBLE);
                        holder.hotelType.setText(""+(String) item.get("productName"));
                        holder.hotelTypeValue.setText("普通预订");
                        String suportPayType =""+(String) item.get("suportPayType");
                        // For type 1, when "orderWay" is "1" the price is shown in 晚 units: "idx"
                        // before payment and "amount" after. For other ways, the unit depends on
                        // "suportPayType" before payment and on "payType" after.
                        if("1".equals(orderWay)){
                            if("0".equals(payStatus)){//未支付
                                holder.payPoints.setText((String) item.get("idx")+"晚");
                            }else{
                                holder.payPoints.setText((String) item.get("amount")+"晚");
                            }
                        }else {
                            // Example: an unpaid type 1 row with "suportPayType" "2", "idx" 300
                            // and "totalMoney" 58 shows "300点/58元". If "suportPayType" is "0", it
                            // shows only "300点".
                            if("0".equals(payStatus)){//未支付
                                if("0".equals(suportPayType)){//积分
                                    holder.payPoints.setText((String) item.get("idx")+"点");
                                }else if("1".equals(suportPayType)){//现金
                                    holder.payPoints.setText((String) item.get("totalMoney")+"元");
                                }else if("2".equals(suportPayType)){//积分+现金
                                    holder.payPoints.setText((String) item.get("idx")+"点/"+(String) item.get("totalMoney")+"元");
                                }
                            }else{//已经支付
                                if ("1".equals(payType)) {//积分支付
                                    holder.payPoints.setText((String) item.get("amount")+"点");
                                }else if("0".equals(payType)){
                                    holder.payPoints.setText((String) item.get("amount")+"元");
                                }

                            }
                        }

                        break;
                    case 2://精准
                        holder.hotelValue.setVisibility(View.VISIBLE);
                        holder.hotelAddress.setVisibility(View.VISIBLE);
                        // Type 2 rows build the address from the building, floor and room code
                        // fields, joined by "-" with "层" after the floor.
                        holder.hotelAddress.setText((String) item.get("bulidingName")+"-"+(String) item.get("floorName")+"层-"+(String) item.get("roomCode"));
                        holder.hotelType.setText("精准预订-平台退订规则");
                        holder.hotelValue.setVisibility(View.VISIBLE);
                        holder.hotelValue.setText((String) item.get("breakfast"));
                        holder.hotelTypeValue.setVisibility(View.GONE);
                        if("0".equals(payStatus)){//未支付
                            holder.payPoints.setText((String) item.get("idx")+"点");
                        }else{
                            holder.payPoints.setText((String) item.get("amount")+"点");//已经支付
                        }
                        break;

                    case 3://假日
                        holder.hotelValue.setVisibility(View.GONE);
                        holder.hotelAddress.setVisibility(View.VISIBLE);
                        holder.hotelAddress.setText(""+(String) item.get("productTitle"));
                        holder.hotelType.setText((String) item.get("productName")+"-平台退订规则");
                        holder.hotelTypeValue.setVisibility(View.VISIBLE);
                        holder.hotelTypeValue.setText("示例会员俱乐部产品");
                        if("0".equals(payStatus)){//未支付
                            holder.payPoints.setText((String) item.get("idx")+"晚");
                        }else{
                            holder.payPoints.setText((String) item.get("amount")+"晚");//已经支付
                        }
                        break;
                }
                holder.hotelName.setText((String) item.get("hotelName"));
                // Built for each row. The nights count is the whole-day difference of the two
                // "yyyy-MM-dd" dates.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                String starTime = (String) item.get("startDate");
                String endTime = (String) item.get("endDate");
                long day= 0;
                // The difference is taken in milliseconds and divided by 86,400,000. A two-day
                // gap, 172,800,000 ms, gives 2. If either date fails to parse, day stays 0.
                try {
                    day = (sd.parse((String) item.get("endDate")).getTime() - sd
                            .parse((String) item.get("startDate")).getTime()) / (24 * 60 * 60 * 1000);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                holder.itemTime.setText(starTime+"—"+endTime);
                // The nights count is shown with the "roomCount" value, for example "(共2晚)1间".
                holder.itemSumTime.setText("(共"+day+"晚)"+(String) item.get("roomCount") +"间");

                // "status" picks the state label and which action buttons are shown. Only status 1
                // shows the Cancel and Go Pay buttons and the "lockTime" payment-deadline message.
                // Statuses 2 to 10 hide them and show Book Again.
                switch (status){
                    case 1://待支付
                        holder.payState.setText("待支付");
                        holder.payMessage.setVisibility(View.VISIBLE);
                        holder.payMessage.setText("请在"+(String)item.get("lockTime")+"分钟内完成支付");
                        holder.cancelOrderButton.setVisibility(View.VISIBLE);
                        holder.goPayButton.setVisibility(View.VISIBLE);
                        holder.goPayButton.setTextColor(getResources().getColor(R.color.white));
                        holder.goPayButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        holder.reviewButton.setVisibility(View.GONE);
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shape);
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.order_tablefalse));
                        // For unpaid orders the Book Again button is shown for types 1 and 3 but
                        // hidden for type 2.
                        switch (orderType){
                            case 1://预订
                                holder.bookAgainButton.setVisibility(View.VISIBLE);
                                break;
                            case 2://精准
                                holder.bookAgainButton.setVisibility(View.GONE);
                                break;
                            case 3://假日
                                holder.bookAgainButton.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    case 2://酒店确认中
                        holder.payState.setText("酒店确认中");
                        holder.payMessage.setVisibility(View.GONE);
                        holder.bookAgainButton.setVisibility(View.VISIBLE);
                        holder.cancelOrderButton.setVisibility(View.GONE);
                        holder.goPayButton.setVisibility(View.GONE);
                        holder.reviewButton.setVisibility(View.GONE);
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.white));
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        break;
                    case 3://酒店已接单
                        holder.payState.setText("酒店已接单");
                        holder.payMessage.setVisibility(View.GONE);
                        holder.bookAgainButton.setVisibility(View.VISIBLE);
                        holder.cancelOrderButton.setVisibility(View.GONE);
                        holder.goPayButton.setVisibility(View.GONE);
                        holder.reviewButton.setVisibility(View.GONE);
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.white));
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        break;
                    case 4://订单冻结中
                        holder.payState.setText("订单冻结中");
                        holder.payMessage.setVisibility(View.GONE);
                        holder.bookAgainButton.setVisibility(View.VISIBLE);
                        holder.cancelOrderButton.setVisibility(View.GONE);
                        holder.goPayButton.setVisibility(View.GONE);
                        holder.reviewButton.setVisibility(View.GONE);
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.white));
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        break;
                    case 5://退款中
                        holder.payState.setText("退款中");
                        holder.payMessage.setVisibility(View.GONE);
                        holder.bookAgainButton.setVisibility(View.VISIBLE);
                        holder.cancelOrderButton.setVisibility(View.GONE);
                        holder.goPayButton.setVisibility(View.GONE);
                        holder.reviewButton.setVisibility(View.GONE);
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.white));
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        break;
                    case 6://客房退订
                        holder.payState.setText("客房退订");
                        holder.payMessage.setVisibility(View.GONE);
                        holder.bookAgainButton.setVisibility(View.VISIBLE);
                        holder.cancelOrderButton.setVisibility(View.GONE);
                        holder.goPayButton.setVisibility(View.GONE);
                        holder.reviewButton.setVisibility(View.GONE);
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.white));
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        break;
                    case 7://已取消
                        holder.payState.setText("订单已取消");
                        holder.payMessage.setVisibility(View.GONE);
                        holder.bookAgainButton.setVisibility(View.VISIBLE);
                        holder.cancelOrderButton.setVisibility(View.GONE);
                        holder.goPayButton.setVisibility(View.GONE);
                        holder.reviewButton.setVisibility(View.GONE);
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.white));
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        break;
                    case 8://已成交
                        holder.payState.setText("已成交");
                        holder.payMessage.setVisibility(View.GONE);
                        holder.bookAgainButton.setVisibility(View.VISIBLE);
                        holder.cancelOrderButton.setVisibility(View.GONE);
                        holder.goPayButton.setVisibility(View.GONE);
                        // The Review button is shown only when "evaluateFlag" is "1". For statuses
                        // other than 8 it is always hidden.
                        String evaluateFlag = ""+(String) item.get("evaluateFlag");
                        if("0".equals(evaluateFlag)){
                            holder.reviewButton.setVisibility(View.GONE);
                        }else if("1".equals(evaluateFlag)){
                            holder.reviewButton.setVisibility(View.VISIBLE);
                        }
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.white));
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        break;
                    case 9://客房已满退订
                        holder.payState.setText("客房已满退订");
                        holder.payMessage.setVisibility(View.GONE);
                        holder.bookAgainButton.setVisibility(View.VISIBLE);
                        holder.cancelOrderButton.setVisibility(View.GONE);
                        holder.goPayButton.setVisibility(View.GONE);
                        holder.reviewButton.setVisibility(View.GONE);
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.white));
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        break;
                    case 10://付款延时关闭
                        holder.payState.setText("付款延时关闭");
                        holder.payMessage.setVisibility(View.GONE);
                        holder.bookAgainButton.setVisibility(View.VISIBLE);
                        holder.cancelOrderButton.setVisibility(View.GONE);
                        holder.goPayButton.setVisibility(View.GONE);
                        holder.reviewButton.setVisibility(View.GONE);
                        holder.bookAgainButton.setTextColor(getResources().getColor(R.color.white));
                        holder.bookAgainButton.setBackgroundResource(R.drawable.order_btn_shapetrue);
                        break;
                }

                // Listeners are set again on every bind, so each one captures the current row's
                // item even though the row view may be recycled.
                holder.reviewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent comment = new Intent(OrderActivity.this,OrderCommentActivity.class);
                        comment.putExtra("orderCode", item.get("orderCode"));
                        startActivity(comment);
                    }
                });

                // Opens the confirm dialog with type 1. Only confirming there calls cancelOrder()
                // for this row's "orderCode".
                holder.cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderActivity.this.showdialog("",1,item.get("orderCode"));
                    }
                });

                // Book Again opens VacationPlatformMainActivity for every order type. It does not
                // pass any data from the row.
                holder.bookAgainButton.setOnClickListener(new View.OnClickListener() {//假日下单
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, VacationPlatformMainActivity.class));
                    }
                });

                // Copies this row's payment details into activity fields before sending the
                // request, because goPayResult() reads them when the asynchronous reply arrives.
                holder.goPayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order types 1, 2 and 3 map to sourceType "1", "0" and "8". orderTypeName
                        // is "4" only for type 3. Any other type leaves both fields unchanged.
                        orderCode =""+(String) item.get("orderCode");
                        if(orderType==1){
                            sourceType = "1";
                            orderTypeName = "0";
                        }else if(orderType==2){
                            sourceType = "0";
                            orderTypeName = "0";
                        }else if(orderType==3){
                            sourceType = "8";
                            orderTypeName = "4";
                        }
                        // "suportPayType" picks the payment type list passed on. "0" gives "0,1",
                        // "1" gives "2,3", "2" gives "0,1,2,3" and "3" gives "6". Any other value
                        // leaves type unchanged.
                        String suportPayType =""+(String) item.get("suportPayType");
                        if("0".equals(suportPayType)){//积分
                            type = "0,1";
                        }else if("1".equals(suportPayType)){//现金
                            type = "2,3";
                        }else if("2".equals(suportPayType)){//积分+现金
                            type = "0,1,2,3";
                        }else if("3".equals(suportPayType)){
                            type = "6";
                        }
                        // Concatenation with an empty string turns a missing "idx" or "totalMoney"
                        // into the text "null" instead of a null value.
                        payIdx =""+(String) item.get("idx");
                        payCash =""+(String) item.get("totalMoney");
                        goPay(orderCode);
                    }
                });
            }
            return arg1;
        }

    }
    // Caches the view lookups for one order_item row. It is created once per inflated row and
    // stored in the row's tag.
    class ViewHolder{
        private TextView hotelName;
        private TextView payState;
        private TextView hotelAddress;
        private TextView hotelType;
        private TextView hotelValue;
        private TextView hotelTypeValue;
        private TextView itemTime;
        private TextView itemSumTime;
        private TextView payPoints;
        private Button bookAgainButton;
        private Button cancelOrderButton;
        private Button goPayButton;
        private Button reviewButton;

        private TextView payMessage;
    }

    // Builds a custom confirm dialog from dialog_alert. Type 1 is order cancel, where Yes calls
    // cancelOrder() for the given code. Type 2 only shows the message and closes on Yes. Any other
    // type only shows the No handler.
    private void showdialog(String message , int type,final String orderCode){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_alert,null);
        dialog.setView(v,0,0,0,0);
        TextView tv_dia_message = (TextView) v.findViewById(R.id.tv_dia_message);
        tv_dia_message.setText(message);
        TextView dialog_order_title = (TextView) v.findViewById(R.id.dialog_order_title);
        TextView tv_dia_yes = (TextView) v.findViewById(R.id.tv_dia_yes);
        TextView tv_dia_no = (TextView)v.findViewById(R.id.tv_dia_no);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bkg);

        switch (type){
            case 1:
                tv_dia_message.setVisibility(View.GONE);
                dialog_order_title.setText("确定要取消订单吗？");
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog_order_title.getLayoutParams();
                // Layout heights are in pixels, so this fixed value gives the title line the same
                // pixel height on every screen density.
                layoutParams.height = 214;
                dialog_order_title.setLayoutParams(layoutParams);
                tv_dia_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder(orderCode);
                        // The dialog is closed right after the cancel request is sent. The result
                        // arrives later in cancelOrderResult().
                        dialog.cancel();
                    }
                });
                break;
            case 2:
                tv_dia_message.setVisibility(View.VISIBLE);
                dialog_order_title.setText("确定退订该订单吗？");
                tv_dia_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                break;
            default:
                break;

        }
        // No closes the dialog without any request, whatever the type.
        tv_dia_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderCode) {
        // Sends the order code to the cancel endpoint. The reply is delivered to
        // cancelOrderResult(), the method with @InHttp(21).
        showProDialo("正在取消订单...");
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this).cancelOrder(data.toString());
    }

    // Unlike the list and pay replies, the network status is not checked here. Only the
    // "mymhotel-status" header decides between success and an error dialog.
    @InHttp(21)
    public void cancelOrderResult(ResponseEntity r) {
        Log.d("TAG", "网络请求的数据：" + r.getContentAsString());
        dismissProDialog();
        Map<String, String> hearders = r.getHeaders();
        Log.d("TAG", "网络请求的数据：" + hearders.toString());
        if ("OK".equals(hearders.get("mymhotel-status"))) {
            // A successful cancel reloads the current filter from page one, so the row shows its
            // new status.
            clear();
        } else {
            if (hearders.get("mymhotel-message") != null) {
                showErrorDialog(CommonUtils.messageText(hearders.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissDialog();
                    }
                });
            }
        }
    }

    /**
     * 去支付
     */
    public void goPay(String orderCode) {
        // Asks the server to open a payment for the order. The reply arrives in goPayResult(), the
        // method with @InHttp(20), which still needs the fields set by the Go Pay click.
        showProDialo("正在请求支付...");
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this).goPay(data.toString());
    }

    // Turns a successful pay reply into a PaymentActivity launch. A network failure or an empty
    // body shows the same toast, and a header status other than "OK" shows the "mymhotel-message"
    // text.
    @InHttp(20)
    public void goPayResult(ResponseEntity r) {
        Log.d("TAG", "网络请求的数据：" + r.getContentAsString());
        dismissProDialog();
        if (r.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            if(r.getContentAsString()!=null&&r.getContentAsString().length()!=0){
                HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
                Map<String, String> hearders = r.getHeaders();
                if ("OK".equals(hearders.get("mymhotel-status"))) {
                    // The payment number is taken from the reply body's "payOrderNo".
                    // PaymentActivity is started only when it is non-empty.
                    String payOrderNo = ""+data.get("payOrderNo");//支付单号
                    if (payOrderNo != null && !"".equals(payOrderNo)) {
                        Intent goPayIntent =new Intent(context,PaymentActivity.class);
                        // Sets the "to_payment" extra to "from_payment" alongside the serialized
                        // bean.
                        goPayIntent.putExtra("to_payment","from_payment");

                        // All payment parameters are packed into a serializable PayParamInfoBean
                        // under the "PayParamInfoBean" key. It combines the reply's payment number
                        // with the fields saved when Go Pay was tapped.
                        PayParamInfoBean payParamInfoBean = new  PayParamInfoBean();
                        PayParamInfoBean.DataBean dataBean = new PayParamInfoBean.DataBean();

                        dataBean.setOrderCode(orderCode);
                        dataBean.setPayOrderCode(payOrderNo);
                        dataBean.setOrderTypeName(orderTypeName);
                        dataBean.setSourceType(sourceType);
                        dataBean.setPayType(type);
                        dataBean.setPayIdx(payIdx);
                        dataBean.setPayCash(payCash);
                        payParamInfoBean.setData(dataBean);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("PayParamInfoBean", payParamInfoBean);
                        goPayIntent.putExtras(mBundle);

                        Log.d("TAG", "payParamInfoBean data：" + data);
                        Log.d("TAG", "payParamInfoBean：" + payParamInfoBean.toString());

                        startActivity(goPayIntent);
                    }
                } else {
                    if (hearders.get("mymhotel-message") != null) {
                        showErrorDialog(CommonUtils.messageText(hearders.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissDialog();
                            }
                        });
                    }
                }
            }else{
                ToastUtil.showToast(context, "网络请求失败，请检查网络");
            }
        }
    }

    // The back key does not just finish this screen. It calls exitPayOkorNo(), the same action as
    // the toolbar arrow.
    @Override
    public void onBackPressed() {
        exitPayOkorNo();
    }

    // Calls popAllActivities() on the shared ActivityStack. Its effect on other screens depends on
    // what that stack holds.
    private void exitPayOkorNo() {
        ActivityStack.getInstance().popAllActivities();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // clear() runs every time the activity becomes visible. This includes returning from the
        // detail, payment or review screens, so the list is always reloaded from page one with the
        // current filter.
        clear();
        Log.e("TAG","zoule..........");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the shared ActivityStack, matching the push done in intView().
        ActivityStack.getInstance().popActivity(this);
    }
}
