/*
 * Shows one hotel order's details and lets the user pay for, cancel, refund, review or rebook it.
 * The order code arrives as an intent extra, and onStart fetches the details every time the screen
 * becomes visible. customerResult fills the views, then shows or hides sections and buttons
 * according to the order status. It also stores orderWay, sourceType, Type, payIdx, payCash and
 * day, which goPayResult and refundBudgetResult read later, so payment and refund only have full
 * data after a detail response has arrived. Each action sends a small JSON body with the order
 * code, and its result handler reads the status and message headers.
 */
package com.caldelix.mangrove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelix.mangrove.util.ToastUtil;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.entity.PayParamInfoBean;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.view.DownTime;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InLayer(value = R.layout.activity_orderdetails, parent = R.id.center_common)
public class OrderDetailsActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Tag for the raw response bodies that every result handler logs; the other log calls use the
     * literal tags "DATA" and "TAG".
     */
    private String TAG = "DETAILS";
    /**
     * Set to this in intView and used to build dialogs and intents; it is null until intView has
     * run.
     */
    private Context context;
    @InView
    private TextView order_number;//订单号
    @InView
    private TextView order_stails_hotelname;//订单酒店名字
    @InView
    private TextView order_room_number;//房间号
    @InView
    private TextView order_room_number_name;//房间号
    @InView
    private TextView order_policy_name;
    @InView
    private TextView order_policy;
    @InView
    private TextView order_morningfood;//早餐
    @InView
    private TextView order_morningfood_name;//早餐标题
    @InView
    private TextView order_room_sum;//有几个房间
    @InView
    private TextView order_paymoney;//支付魔石
    /**
     * Number of nights between startDate and endDate, set in customerResult. It stays 0 until a
     * detail response with parseable dates arrives, and keeps its last value when parsing fails.
     */
    private long day;//天数
    @InView
    private TextView order_time;//订单时间
    @InView
    private ListView order_list_name;//入住人姓名集合
    /**
     * Replaced as a whole by each detail response; nameAdapter reads this field on every call
     * rather than holding its own copy.
     */
    private List<String> nameList;
    @InView
    private TextView order_customInvoice;//发票
    @InView
    private TextView telephone;//电话
    @InView
    private TextView remark;//备注

    @InView
    private RelativeLayout rl_payaway;
    @InView
    private RelativeLayout say;//倒计时
    @InView
    private DownTime pay_time;
    @InView
    private RelativeLayout rel_pay;//支付
    @InView
    private RelativeLayout rel_done;//退订时间
    @InView
    private RelativeLayout rel_sendback_money;//退款魔石数
    @InView
    private RelativeLayout rel_deductmoney;//扣款魔石数
    /**
     * Taken from the "orderCode" intent extra and sent with every request. When the extra is
     * missing it stays null, and onStart then never requests the details.
     */
    private String orderCode;
    @InView
    private TextView start_time_tv;//开始时间
    @InView
    private Button bt_details_Bookingagain;
    @InView
    private Button bt_details_cancellorder;
    @InView
    private Button bt_details_gopay;
    @InView
    private Button bt_details_sendback;
    @InView
    private Button bt_details_review;

    @InView
    private TextView order_state;
    @InView
    private TextView pay_type;//支付方式
    @InView
    private TextView tv_order_say;
    @InView
    private TextView order_say_name;
    @InView
    private LinearLayout linear_pay;
    @InView
    private TextView order_done_time_name;//退订时间
    @InView
    private TextView order_done_time;//退订时间
    @InView
    private TextView tv_sendback_money;//退款魔石数
    @InView
    private TextView tv_deductmoney;//扣款金额

    /**
     * Comma-joined list built from suportPayType: "0" gives "0,1", "1" gives "2,3", "2" gives
     * "0,1,2,3". Any other value leaves the previous value, which is null at first. It is handed
     * to the payment screen as its payType.
     */
    private String Type;
    int totalHeight = 0;

    /**
     * At least one integer digit and exactly two decimals, so an amount of 300 minus a refund of
     * 225 is shown as "75.00", and 0.5 as "0.50".
     */
    private DecimalFormat dft = new DecimalFormat("######0.00");
    /**
     * Copied from the detail map's idx. A missing key is stored as the text "null", because null +
     * "" yields "null".
     */
    private String payIdx;//用户总积分
    /**
     * Copied from totalMoney in the same way, so a missing key also gives "null".
     */
    private String payCash;//支付总现金(元)
    /**
     * "1" for orderType 1 and "0" for orderType 2. Other order types leave the previous value,
     * which is null before the first response.
     */
    private String sourceType;
    /**
     * Never reassigned in this class, so the payment screen always receives "0".
     */
    private String orderTypeName = "0";
    /**
     * "0" until the details load. When it is "1", amounts everywhere in this screen get the 晚 unit
     * instead of 元 or 点.
     */
    private String orderWay = "0";

    /**
     * Runs once at setup and does not fetch anything; the fetch lives in onStart, so the order
     * reloads each time the screen returns to view, for example after coming back from the payment
     * screen.
     */
    @Init
    public void intView() {
        // Paired with popActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        setActionBarTitle("订单详情");
        context = this;

        nameList = new ArrayList<>();

        // All five buttons share one listener, and onClick tells them apart by view id.
        bt_details_Bookingagain.setOnClickListener(this);
        bt_details_cancellorder.setOnClickListener(this);
        bt_details_gopay.setOnClickListener(this);
        bt_details_sendback.setOnClickListener(this);
        bt_details_review.setOnClickListener(this);

        //赋值
        Intent intent = getIntent();
        // Without an intent orderCode stays null, and onStart then skips loading.
        if (intent != null) {
            orderCode = intent.getStringExtra("orderCode");
        }
    }


    /**
     * Bookingagain opens the main screen with no extras, and cancel asks for confirmation first.
     * Pay sends its request at once, with no dialog. Refund fetches a budget before anything is
     * confirmed. Review passes the order code on.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.bt_details_Bookingagain:
                intent = new Intent(context, VacationPlatformMainActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_details_cancellorder:
                // The message and amount are empty because case 1 hides the message view and
                // cancelOrder takes no amount.
                showdialog("",1,"");
                break;
            case R.id.bt_details_gopay:
                goPay();
                break;
            case R.id.bt_details_sendback:
                // Nothing is refunded here: refundBudgetResult builds the confirmation dialog from
                // the server's figures, and only its yes button calls refund.
                refundBudget();
                break;
            case R.id.bt_details_review:
                intent = new Intent(this,OrderCommentActivity.class);
                intent.putExtra("orderCode",orderCode);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * case1 picks the dialog: 1 confirms cancelling, 2 confirms a refund of refundAmount with
     * message as the body text. Any other value shows the dialog with only the no button wired.
     * refundAmount is captured by the inner listener, so it must not be reassigned in this method.
     */
    private void showdialog(String message, int case1,String refundAmount) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialog_lay = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);// 获取自定义布局
        // The four zeros remove the spacing AlertDialog would otherwise put around the custom
        // layout.
        dialog.setView(dialog_lay, 0, 0, 0, 0);// 设置dialog_lay()
        TextView tv_dia_message = (TextView) dialog_lay.findViewById(R.id.tv_dia_message);
        tv_dia_message.setText(message);
        TextView dialog_order_title = (TextView)dialog_lay.findViewById(R.id.dialog_order_title);
        TextView tv_dia_yes = (TextView) dialog_lay.findViewById(R.id.tv_dia_yes);
        TextView tv_dia_no = (TextView) dialog_lay.findViewById(R.id.tv_dia_no);
        // Replaces the window background with dialog_bkg, so the custom layout's own shape shows
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bkg);
        switch (case1){
            case 1:
                // The cancel dialog has no body text, so the message view is removed from the
                // layout, and the title alone fills the space.
                tv_dia_message.setVisibility(View.GONE);
                dialog_order_title.setText("确定要取消订单吗？");
                // This cast assumes the title's parent in dialog_alert is a LinearLayout; any
                // other parent would throw ClassCastException here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog_order_title.getLayoutParams();
                // LayoutParams heights are in pixels, so the title keeps 214 px on every screen
                // density.
                layoutParams.height = 214;
                dialog_order_title.setLayoutParams(layoutParams);


                tv_dia_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the request so that only the progress dialog
                        // opened by cancelOrder is on screen.
                        dialog.cancel();
                        cancelOrder();
                    }
                });
                break;
            case 2:
                // Set to visible explicitly because each call inflates a new layout, and the body
                // text is what explains the refund terms.
                tv_dia_message.setVisibility(View.VISIBLE);
                dialog_order_title.setText("确定退订该订单吗？");

                tv_dia_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        // Sends the server's refundAmount unchanged; the dialog never lets the
                        // user edit it.
                        refund(refundAmount);
                    }
                });
                break;
            default:
                break;
        }




        // The no button only closes the dialog, in both cases.
        tv_dia_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Shown only after both buttons are wired, so no click can arrive on an unset listener.
        dialog.show();

    }

    /**
     * 获取订单详情
     */
    public void getOrderDetails(String orderCode2) {
        // The progress dialog stays up until customerResult dismisses it.
        showProDialo("正在获取信息...");
        JsonObject jsonObject = new JsonObject();
        // Uses the parameter, not the field; onStart passes the field, so the body is, for
        // example, {"orderCode":"A1"}.
        jsonObject.addProperty("orderCode",orderCode2);
        MangrovetreeApplication.instance.http.createProxy(this).getOrderDetails(jsonObject.toString());
    }

    /**
     * Fills the screen from a response. A status of 1 or an empty body shows the same
     * network-failure toast. Otherwise success is decided only by the status header being "OK",
     * not by anything in the body, and a non-OK response shows the header message when one is
     * present.
     */
    @InHttp(19)
    public void customerResult(ResponseEntity r) {
        String s = r.getContentAsString();
        Log.d(TAG, "网络请求的数据：" + s);
        // Dismissed before any branch, so the progress dialog closes on failure too.
        dismissProDialog();
        if (r.getStatus() == 1) {
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
        } else if (r.getContentAsString() != null && r.getContentAsString().length() != 0) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> resulted = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            Map headMap = r.getHeaders();
            if ("OK".equals(headMap.get("mymhotel-status"))) {
                Map dataMap = (Map) resulted.get("detailDto");
                // A response with an OK header but no detailDto updates nothing and shows no
                // message.
                if (dataMap != null) {
                    Log.e("DATA","data======="+resulted);
                    order_number.setText(dataMap.get("orderCode") + "");//订单编号
                    // Despite its name this holds orderType, "1" or "2". Integer.parseInt on it
                    // below throws NumberFormatException for anything else, including "null" when
                    // the key is missing.
                    String productName = dataMap.get("orderType")+""; // 1房型产品 2房间号产品
                    orderWay = dataMap.get("orderWay") +"";
                    // Must be numeric or parseInt throws. Only values 1 to 10 are handled in the
                    // status switch; any other value leaves the sections as the last load left
                    // them.
                    int status = Integer.parseInt(dataMap.get("status") + "");
                    Log.e("DATA","status===="+status);
                    String payStatus = dataMap.get("payStatus") + "";
                    String payType = dataMap.get("payType")+""; // 0:现金 1：魔石 2现金+魔石
                    String payTypeDesc = dataMap.get("payTypeDesc") + "";
                    pay_type.setText(payTypeDesc);
                    String refundType = dataMap.get("refundType") + ""; //0 退订 1不可退订
                    // The mapping is crossed: orderType 1 yields sourceType "1" and orderType 2
                    // yields "0".
                    if ("1".equals(productName)) {
                        sourceType = "1";
                    } else if ("2".equals(productName)) {
                        sourceType = "0";
                    }
                    String suportPayType = dataMap.get("suportPayType") +"";
                    if ("0".equals(suportPayType)){
                        Type = "0,1";
                    }else if ("1".equals(suportPayType)){
                        Type = "2,3";
                    }else if ("2".equals(suportPayType)){
                        Type = "0,1,2,3";
                    }
                    // Both values are kept as text for goPayResult, which forwards them to the
                    // payment screen.
                    payIdx = dataMap.get("idx") +"";
                    payCash = dataMap.get("totalMoney") +"";
                    // orderType 1 shows the product name and bed type and hides breakfast;
                    // orderType 2 shows the room location and breakfast.
                    switch (Integer.parseInt(productName)) {
                        case 1://房型产品
                            order_room_number_name.setText("房型产品");
                            order_policy_name.setText("床型");
                            order_morningfood_name.setVisibility(View.GONE);
                            order_morningfood.setVisibility(View.GONE);
                            order_room_number.setText(dataMap.get("productName")+"");
                            order_policy.setText(dataMap.get("bedType")+"");
                            // With orderWay "1" the amount is in 晚: idx before payment (payStatus
                            // "0") and amount after.
                            if ("1".equals(orderWay)){
                                if ("0".equals(payStatus)){
                                    order_paymoney.setText(dataMap.get("idx")+"晚");
                                }else {
                                    order_paymoney.setText(dataMap.get("amount")+"晚");
                                }
                            }else {
                                // Before payment the unit follows suportPayType. For example,
                                // suportPayType "2" with idx 300 and totalMoney 450 shows
                                // "300点/450元".
                                if ("0".equals(payStatus)){
                                    if ("0".equals(suportPayType)){
                                        order_paymoney.setText(dataMap.get("idx")+"点");
                                    }else if ("1".equals(suportPayType)) {
                                        order_paymoney.setText(dataMap.get("totalMoney") + "元");
                                    }else if ("2".equals(suportPayType)){
                                        order_paymoney.setText(dataMap.get("idx")+"点/"+dataMap.get("totalMoney")+"元");
                                    }
                                }else {
                                    // After payment only payType "1" (点) and "0" (元) write a text;
                                    // payType "2" leaves whatever text the view already had.
                                    if ("1".equals(payType)) {
                                        order_paymoney.setText(dataMap.get("amount") + "点");
                                    } else if ("0".equals(payType)) {
                                        order_paymoney.setText(dataMap.get("amount") + "元");
                                    }
                                }

                            }
                            break;
                        case 2://房号产品
                            order_room_number_name.setText("房间号");
                            order_policy_name.setText("政策");
                            order_morningfood_name.setVisibility(View.VISIBLE);
                            order_morningfood.setVisibility(View.VISIBLE);
                            // Joins building, floor and room, so "A", "3" and "305" read
                            // "A-3层-305".
                            order_room_number.setText(dataMap.get("bulidingName")+"-"+dataMap.get("floorName")+"层-"+dataMap.get("roomCode"));
                            order_policy.setText("精准预订-平台退订规则");
                            // A null value turns into the text "null", so the first test misses it
                            // and the null check catches it. Both null and an empty string show
                            // "无".
                            if ("".equals(dataMap.get("breakfastDesc") + "") || dataMap.get("breakfastDesc") == null) {
                                order_morningfood.setText("无");
                            } else {
                                order_morningfood.setText(dataMap.get("breakfastDesc") + "");//早餐

                            }
                            // orderType 2 always uses the 点 unit, whatever the pay type.
                            if ("0".equals(payStatus)){
                                order_paymoney.setText(dataMap.get("idx")+"点");
                            }else {
                                order_paymoney.setText(dataMap.get("amount")+"点");
                            }
                            break;
                        default:
                            break;
                    }

                    order_stails_hotelname.setText(dataMap.get("hotelName") + "");

                    order_room_sum.setText(dataMap.get("roomCount") + "间");

                    // Parses in the device's default time zone, so both dates share the same
                    // offset.
                    SimpleDateFormat sdfb = new SimpleDateFormat("yyyy-MM-dd");

                    // begin_tiem is given the parsed endDate and end_time the parsed startDate, so
                    // the difference below is end minus start.
                    Date begin_tiem = null;
                    try {
                        begin_tiem = sdfb.parse(dataMap.get("endDate") + "");
                        Date end_time = sdfb.parse(dataMap.get("startDate") + "");
                        long day1 = begin_tiem.getTime();//结束时间
                        long day2 = end_time.getTime();//开始时间
                        // Integer division by 86,400,000 ms truncates: dates three days apart give
                        // 3. A span shortened by an hour by a daylight-saving change gives 2.
                        day = (day1 - day2) / (1000 * 60 * 60 * 24);//相差的天数
                        // Reads, for example, "<start>到店<end>离店(共3晚)".
                        order_time.setText(dataMap.get("startDate")+""+"到店"+dataMap.get("endDate")+""+"离店(共"+day+"晚)");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // guestInfoList is used as the guest list unless it reads as "true", which,
                    // like a missing key, means no guests.
                    String code = dataMap.get("guestInfoList") + "";
                    if(!"true".equals(code+"")){
                        nameList = (List<String>) dataMap.get("guestInfoList");
                    } else {
                        nameList = null;
                    }
                    Log.e("TAG","nameList===="+nameList);

                    // The adapter is set only for a non-empty list. Because nameAdapter reads the
                    // nameList field on every call, a new list needs a new adapter, as done here;
                    // without guests an earlier load's adapter is taken off.
                    if (nameList != null && nameList.size() > 0) {
                        // A new adapter is created on each load, as the comment above explains.
                        order_list_name.setAdapter(new nameAdapter());
                        setListviewHight(order_list_name);
                    } else {
                        order_list_name.setAdapter(null);
                    }

                    // Shown as is, so a missing key appears as "null" on screen.
                    String invoiceTitle = dataMap.get("invoiceRemark")+"";
                    order_customInvoice.setText(invoiceTitle);
                    telephone.setText(dataMap.get("telephone")+"");
                    // The empty test sees "null" for a missing value and so passes, but the null
                    // check then sends it to "无".
                    if (!"".equals(dataMap.get("remark") + "") && dataMap.get("remark") != null) {
                        remark.setText(dataMap.get("remark") + "");
                    }else {
                        remark.setText("无");
                    }
                    // Shown as the server sent it, with no reformatting.
                    start_time_tv.setText(dataMap.get("createDate")+"");
                    // The cases set each section's visibility explicitly instead of relying on
                    // layout defaults, because the same views are reused when onStart reloads the
                    // order with a different status.
                    switch (status){
                        case 1://待支付
                            order_state.setText("待支付");
                            // Status 1 is the only case that shows the countdown row.
                            say.setVisibility(View.VISIBLE);


                            // Parsing reads characters 0-1, 3-4 and 6-7 as single digits, so the
                            // text needs at least 8 characters with digits at those places. A
                            // shorter text throws StringIndexOutOfBoundsException, and a non-digit
                            // throws NumberFormatException.
                            String failureTime = dataMap.get("failureTime")+"";
                            Log.e("TAG","failureTime===="+failureTime);
                            long fun1 = Long.parseLong(failureTime.substring(0, 1));
                            long fun2 = Long.parseLong(failureTime.substring(1, 2));
                            long fun3 = Long.parseLong(failureTime.substring(3, 4));
                            long fun4 = Long.parseLong(failureTime.substring(4, 5));
                            long fun5 = Long.parseLong(failureTime.substring(6, 7));
                            long fun6 = Long.parseLong(failureTime.substring(7, 8));
                            // The digits at positions 3-4 and 6-7 form two numbers: "01:25:40"
                            // gives s1 = 25 and s2 = 40, which initTime receives.
                            long s1 = fun3 * 10 + fun4;
                            long s2 = fun5 * 10 + fun6;
                            pay_time.initTime(s1, s2);
                            // Started again on every reload; onStop stops it.
                            pay_time.start();
                            rl_payaway.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.VISIBLE);
                            bt_details_gopay.setVisibility(View.VISIBLE);//去支付
                            // Pay is drawn as the main button (white text, order_btn_shapetrue),
                            // while Bookingagain below gets the plainer order_btn_shape style.
                            bt_details_gopay.setTextColor(getResources().getColor(R.color.white));
                            bt_details_gopay.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_review.setVisibility(View.GONE);
                            rel_done.setVisibility(View.GONE);//退订时间
                            rel_sendback_money.setVisibility(View.GONE);//退款魔石数
                            rel_deductmoney.setVisibility(View.GONE);//扣款魔石数
                            order_say_name.setVisibility(View.GONE);
                            tv_order_say.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            // Only orderType 1 offers Bookingagain while payment is pending; any
                            // other order type leaves the button as it was.
                            switch (Integer.parseInt(productName)) {
                                case 1:
                                        bt_details_Bookingagain.setVisibility(View.VISIBLE);
                                        bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.order_tablefalse));
                                        bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shape);
                                    break;
                                case 2:
                                    bt_details_Bookingagain.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2://已支付
                            order_state.setText("酒店确认中");
                            say.setVisibility(View.GONE);
                            rl_payaway.setVisibility(View.VISIBLE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.white));
                            bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            rel_done.setVisibility(View.GONE);//退订时间
                            rel_sendback_money.setVisibility(View.GONE);//退款魔石数
                            rel_deductmoney.setVisibility(View.GONE);//扣款魔石数
                            order_say_name.setVisibility(View.GONE);
                            tv_order_say.setVisibility(View.GONE);
                            // refundType "0" shows the refund button and "1" hides it; any other
                            // value leaves its earlier visibility.
                            if ("0".equals(refundType)){
                                bt_details_sendback.setVisibility(View.VISIBLE);
                            }else if ("1".equals(refundType)){
                                bt_details_sendback.setVisibility(View.GONE);
                            }
                            break;
                        // Status 3 lays out the screen the same way as status 2 and differs only
                        // in the label.
                        case 3://酒店已接单
                            order_state.setText("酒店已接单");
                            say.setVisibility(View.GONE);
                            rl_payaway.setVisibility(View.VISIBLE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.white));
                            bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            rel_done.setVisibility(View.GONE);//退订时间
                            rel_sendback_money.setVisibility(View.GONE);//退款魔石数
                            rel_deductmoney.setVisibility(View.GONE);//扣款魔石数
                            order_say_name.setVisibility(View.GONE);
                            tv_order_say.setVisibility(View.GONE);
                            if ("0".equals(refundType)){
                                bt_details_sendback.setVisibility(View.VISIBLE);
                            }else if ("1".equals(refundType)){
                                bt_details_sendback.setVisibility(View.GONE);
                            }
                            break;
                        // A frozen order never offers a refund, whatever refundType says.
                        case 4://订单冻结中
                            order_state.setText("订单冻结中");
                            say.setVisibility(View.GONE);
                            rl_payaway.setVisibility(View.VISIBLE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.white));
                            bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            rel_done.setVisibility(View.GONE);//退订时间
                            rel_sendback_money.setVisibility(View.GONE);//退款魔石数
                            rel_deductmoney.setVisibility(View.GONE);//扣款魔石数
                            order_say_name.setVisibility(View.GONE);
                            tv_order_say.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        case 5://退款中
                            order_state.setText("退款中");
                            say.setVisibility(View.GONE);
                            rl_payaway.setVisibility(View.VISIBLE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.white));
                            bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            // Statuses 5, 6 and the frozen branch of 8 show the refund rows. The
                            // deduction is amount minus refundPrice: 300 and 225 give "75.00" plus
                            // the unit.
                            rel_done.setVisibility(View.VISIBLE);//退订时间
                            order_done_time_name.setText("退订时间");//退订时间
                            order_done_time.setText(dataMap.get("refundTime") + "");//退订时间
                            rel_sendback_money.setVisibility(View.VISIBLE);//退款魔石数
                            rel_deductmoney.setVisibility(View.VISIBLE);//扣款魔石数
                            // The unit is 晚 when orderWay is "1". Otherwise payType "0" gives 元
                            // and "1" gives 点. Any other payType leaves both texts unchanged while
                            // their rows are shown. A non-numeric payType, amount or refundPrice
                            // throws while parsing.
                            if ("1".equals(orderWay)){
                                tv_sendback_money.setText(dataMap.get("refundPrice") + "晚");//退款魔石数
                                tv_deductmoney.setText(dft.format(Double.parseDouble(dataMap.get("amount") + "")-Double.parseDouble(dataMap.get("refundPrice") + "")) + "晚");//扣款魔石数
                            }else {
                                switch (Integer.parseInt(dataMap.get("payType")+"")){
                                    case 0:
                                        tv_sendback_money.setText(dataMap.get("refundPrice") + "元");//退款魔石数
                                        tv_deductmoney.setText(dft.format(Double.parseDouble(dataMap.get("amount") + "")-Double.parseDouble(dataMap.get("refundPrice") + "")) + "元");//扣款魔石数
                                        break;
                                    case 1:
                                        tv_sendback_money.setText(dataMap.get("refundPrice") + "点");//退款魔石数
                                        tv_deductmoney.setText(dft.format(Double.parseDouble(dataMap.get("amount") + "")-Double.parseDouble(dataMap.get("refundPrice") + "")) + "点");//扣款魔石数
                                        break;
                                    default:
                                        break;
                                }
                            }
                            order_say_name.setVisibility(View.VISIBLE);
                            tv_order_say.setVisibility(View.VISIBLE);
                            // The refund note is read from the key refundRmark.
                            tv_order_say.setText(dataMap.get("refundRmark") + "");
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        // Status 6 uses the same layout and amounts as status 5 and differs only
                        // in the label.
                        case 6://酒店提前退订
                            order_state.setText("客房退订");
                            say.setVisibility(View.GONE);
                            rl_payaway.setVisibility(View.VISIBLE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.white));
                            bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            rel_done.setVisibility(View.VISIBLE);//退订时间
                            order_done_time_name.setText("退订时间");//退订时间
                            order_done_time.setText(dataMap.get("refundTime") + "");//退订时间
                            rel_sendback_money.setVisibility(View.VISIBLE);//退款魔石数
                            rel_deductmoney.setVisibility(View.VISIBLE);//扣款魔石数
                            if ("1".equals(orderWay)){
                                tv_sendback_money.setText(dataMap.get("refundPrice") + "晚");//退款魔石数
                                tv_deductmoney.setText(dft.format(Double.parseDouble(dataMap.get("amount") + "")-Double.parseDouble(dataMap.get("refundPrice") + "")) + "晚");//扣款魔石数
                            }else {
                                switch (Integer.parseInt(dataMap.get("payType")+"")){
                                    case 0:
                                        tv_sendback_money.setText(dataMap.get("refundPrice") + "元");//退款魔石数
                                        tv_deductmoney.setText(dft.format(Double.parseDouble(dataMap.get("amount") + "")-Double.parseDouble(dataMap.get("refundPrice") + "")) + "元");//扣款魔石数
                                        break;
                                    case 1:
                                        tv_sendback_money.setText(dataMap.get("refundPrice") + "点");//退款魔石数
                                        tv_deductmoney.setText(dft.format(Double.parseDouble(dataMap.get("amount") + "")-Double.parseDouble(dataMap.get("refundPrice") + "")) + "点");//扣款魔石数
                                        break;
                                    default:
                                        break;
                                }
                            }
                            order_say_name.setVisibility(View.VISIBLE);
                            tv_order_say.setVisibility(View.VISIBLE);
                            tv_order_say.setText(dataMap.get("refundRmark") + "");
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        // Cancelled orders hide rl_payaway, as status 10 does.
                        case 7://订单已取消
                            order_state.setText("订单已取消");
                            say.setVisibility(View.GONE);
                            rl_payaway.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.white));
                            bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            rel_done.setVisibility(View.GONE);//退订时间
                            rel_sendback_money.setVisibility(View.GONE);//退款魔石数
                            rel_deductmoney.setVisibility(View.GONE);//扣款魔石数
                            order_say_name.setVisibility(View.GONE);
                            tv_order_say.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        case 8://已完成
                            order_state.setText("已成交");
                            say.setVisibility(View.GONE);
                            rl_payaway.setVisibility(View.VISIBLE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.white));
                            bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            // Made visible first, so evaluateFlag "0" hides it, "1" keeps it, and
                            // any other value leaves it visible.
                            bt_details_review.setVisibility(View.VISIBLE);
                            String evaluateFlag = dataMap.get("evaluateFlag")+"";
                            if ("0".equals(evaluateFlag)){
                                bt_details_review.setVisibility(View.GONE);
                            }else if ("1".equals(evaluateFlag)){
                                bt_details_review.setVisibility(View.VISIBLE);
                            }
                            rel_done.setVisibility(View.GONE);//退订时间
                            // freeze "0" hides the refund rows. Any other text, including "null"
                            // for a missing key, shows them with amounts.
                            String freeze = dataMap.get("freeze") + "";
                            if ("0".equals(freeze)){
                                rel_sendback_money.setVisibility(View.GONE);//退款魔石数
                                rel_deductmoney.setVisibility(View.GONE);//扣款魔石数
                                order_say_name.setVisibility(View.GONE);
                                tv_order_say.setVisibility(View.GONE);
                                bt_details_sendback.setVisibility(View.GONE);
                            }else {
                                bt_details_sendback.setVisibility(View.GONE);
                                rel_sendback_money.setVisibility(View.VISIBLE);//退款魔石数
                                rel_deductmoney.setVisibility(View.VISIBLE);//扣款魔石数
                                if ("1".equals(orderWay)){
                                    tv_sendback_money.setText(dataMap.get("refundPrice") + "晚");//退款魔石数
                                    tv_deductmoney.setText(dft.format(Double.parseDouble(dataMap.get("amount") + "")-Double.parseDouble(dataMap.get("refundPrice") + "")) + "晚");//扣款魔石数
                                }else {
                                    switch (Integer.parseInt(dataMap.get("payType")+"")){
                                        case 0:
                                            tv_sendback_money.setText(dataMap.get("refundPrice") + "元");//退款魔石数
                                            tv_deductmoney.setText(dft.format(Double.parseDouble(dataMap.get("amount") + "")-Double.parseDouble(dataMap.get("refundPrice") + "")) + "元");//扣款魔石数
                                            break;
                                        case 1:
                                            tv_sendback_money.setText(dataMap.get("refundPrice") + "点");//退款魔石数
                                            tv_deductmoney.setText(dft.format(Double.parseDouble(dataMap.get("amount") + "")-Double.parseDouble(dataMap.get("refundPrice") + "")) + "点");//扣款魔石数
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                order_say_name.setVisibility(View.VISIBLE);
                                tv_order_say.setVisibility(View.VISIBLE);
                                tv_order_say.setText(dataMap.get("refundRmark") + "");
                            }
                            break;
                        // This status shows only the refunded amount; the deduction row and the
                        // refund note stay hidden.
                        case 9://酒店满房退订
                            order_state.setText("客房已满退订");
                            say.setVisibility(View.GONE);
                            rl_payaway.setVisibility(View.VISIBLE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.white));
                            bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            rel_done.setVisibility(View.VISIBLE);//退订时间
                            order_done_time_name.setText("退订时间");//退订时间
                            order_done_time.setText(dataMap.get("refundTime") + "");//退订时间
                            rel_sendback_money.setVisibility(View.VISIBLE);//退款魔石数
                            if ("1".equals(orderWay)){
                                tv_sendback_money.setText(dataMap.get("refundPrice") + "晚");//退款魔石数
                            }else {
                                switch (Integer.parseInt(dataMap.get("payType")+"")){
                                    case 0:
                                        tv_sendback_money.setText(dataMap.get("refundPrice") + "元");//退款魔石数
                                        break;
                                    case 1:
                                        tv_sendback_money.setText(dataMap.get("refundPrice") + "点");//退款魔石数
                                        break;
                                    default:
                                        break;
                                }
                            }
                            rel_deductmoney.setVisibility(View.GONE);//扣款魔石数
                            order_say_name.setVisibility(View.GONE);
                            tv_order_say.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        // Status 10 has the same button layout as a cancelled order, with only
                        // Bookingagain offered.
                        case 10://延时关闭
                            order_state.setText("付款延时关闭");
                            say.setVisibility(View.GONE);
                            rl_payaway.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setTextColor(getResources().getColor(R.color.white));
                            bt_details_Bookingagain.setBackgroundResource(R.drawable.order_btn_shapetrue);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            rel_done.setVisibility(View.GONE);//退订时间
                            rel_sendback_money.setVisibility(View.GONE);//退款魔石数
                            rel_deductmoney.setVisibility(View.GONE);//扣款魔石数
                            order_say_name.setVisibility(View.GONE);
                            tv_order_say.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }else{
                // Without a message header a failed response shows nothing at all. The error
                // dialog's button only closes it.
                if(headMap.get("mymhotel-message")!=null){
                    showErrorDialog(CommonUtils.messageText(headMap.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });

                }
            }

        } else {
            // An empty body gets the same toast as a transport failure.
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
        }
    }
    /**
     * The body is the order code alone; the payment fields go to the payment screen only after
     * this request succeeds.
     */
    public void goPay(){
        showProDialo("正在请求支付...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode",orderCode);
        MangrovetreeApplication.instance.http.createProxy(this).goPay(jsonObject.toString());
    }
    /**
     * The status checks mirror customerResult. On success it builds the payment parameters from
     * fields saved by the last detail load, so before that load sourceType, Type, payIdx and
     * payCash are null.
     */
    @InHttp(20)
    public void goPayResult(ResponseEntity r) {
        String s = r.getContentAsString();
        Log.d(TAG, "网络请求的数据：" + s);
        dismissProDialog();
        if (r.getStatus() == 1) {
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
        } else if(r.getContentAsString() != null && r.getContentAsString().length() != 0) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> resulted = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            Map headMap = r.getHeaders();
            if ("OK".equals(headMap.get("mymhotel-status"))) {
                // The missing case is tested before concatenation; otherwise null + "" would
                // become the text "null" and pass the empty check below.
                String payOrderNo = resulted.get("payOrderNo") == null ? null : resulted.get("payOrderNo")+"";
                // Only a missing or empty payOrderNo stops here, and nothing is shown to the user in that
                // case.
                if (payOrderNo == null || "".equals(payOrderNo)){

                }else{
                    // The detail screen stays underneath, so returning from payment runs onStart
                    // and reloads the order.
                    Intent intent = new Intent(context, PaymentActivity.class);
                    /**实体类*/
                    PayParamInfoBean PayParamInfoBean = new PayParamInfoBean();
                    PayParamInfoBean.DataBean dataBean = new PayParamInfoBean.DataBean();
                    dataBean.setOrderCode(orderCode);
                    dataBean.setPayOrderCode(payOrderNo);
                    dataBean.setOrderTypeName(orderTypeName);
                    dataBean.setSourceType(sourceType);
                    dataBean.setPayType(Type);
                    dataBean.setPayIdx(payIdx);
                    dataBean.setPayCash(payCash);
                    PayParamInfoBean.setData(dataBean);
                    Bundle bundle1 = new Bundle();
                    // The whole bean travels as one Serializable extra under the key
                    // "PayParamInfoBean".
                    bundle1.putSerializable("PayParamInfoBean", PayParamInfoBean);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                }

            }else{
                if(headMap.get("mymhotel-message")!=null){
                    showErrorDialog(CommonUtils.messageText(headMap.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });

                }
            }

        } else {
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
        }
    }

    /**
     * Reached only through the yes button of the case 1 dialog.
     */
    public void cancelOrder(){
        showProDialo("正在取消订单...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode",orderCode);
        MangrovetreeApplication.instance.http.createProxy(this).cancelOrder(jsonObject.toString());
    }
    /**
     * Looks only at the headers, not at the transport status or the body. On "OK" it opens the
     * order list and finishes this screen, so Back does not return to the cancelled order.
     */
    @InHttp(21)
    public void cancelOrderResult(ResponseEntity r) {
        String s = r.getContentAsString();
        Log.d(TAG, "网络请求的数据：" + s);
        dismissProDialog();
        Map headMap = r.getHeaders();
        if ("OK".equals(headMap.get("mymhotel-status"))) {
            Intent intent = new Intent(this, OrderActivity.class);
            startActivity(intent);
            finish();
        } else {
            if(headMap.get("mymhotel-message")!=null){
                showErrorDialog(CommonUtils.messageText(headMap.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissDialog();
                    }
                });

            }
        }
    }

    /**
     * Asks the server for the refund terms; the actual refund waits for the user's confirmation in
     * the dialog this leads to.
     */
    public void refundBudget(){
        showProDialo("正在预算...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode",orderCode);
        MangrovetreeApplication.instance.http.createProxy(this).refundBudget(jsonObject.toString());
    }
    /**
     * Turns the budget into confirmation text. Units here follow orderWay "1" → 晚, then payType
     * "1" → 元 and "0" → 点. When orderWay is not "1" and payType is neither "0" nor "1", no dialog
     * appears.
     */
    @InHttp(43)
    public void refundBudgetResult(ResponseEntity r) {
        String s = r.getContentAsString();
        Log.d(TAG, "网络请求的数据：" + s);
        dismissProDialog();
        if (r.getStatus() == 1) {
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
        } else if(r.getContentAsString() != null && r.getContentAsString().length() != 0) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> resulted = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            Map headMap = r.getHeaders();
            Log.e("TAG","data======"+resulted);
            if ("OK".equals(headMap.get("mymhotel-status"))) {
                String refundRemark = resulted.get("refundRemark")+"";
                String payType = resulted.get("payType")+"";
                Map refundRules = null;
                // A refund rule is read only when payType is "0"; otherwise the full-refund
                // wording is always used.
                if ("0".equals(payType)){
                    Log.e("TAG","refundRule==="+resulted.get("refundRule"));
                    if (!"".equals(resulted.get("refundRule")+"") && resulted.get("refundRule")+"" != null){
                        // The rule must be a map; any other value throws ClassCastException on
                        // this cast.
                        refundRules = (Map) resulted.get("refundRule");
                    }
                }
                String payAmount = resulted.get("payAmount")+"";
                // Kept as text and passed unchanged through the dialog to refund; a missing key is
                // sent as "null".
                String refundAmount = resulted.get("refundAmount")+"";
                if (refundRules != null){
                    String discount = refundRules.get("discount") +"";//下浮比例
                    // Only an empty discount or exactly "0.0" counts as no markdown. "0", or
                    // "null" for a missing key, takes the rule branch that quotes refundRemark.
                    if (discount == null || "".equals(discount) || "0.0".equals(discount)){
                        if ("1".equals(orderWay)){
                            showdialog("订单支付金额"+payAmount+"晚"+","+"根据平台退订规则，由于酒店未确认此订单，故退订后平台将退还全额房费至您的支付账户",2, refundAmount);
                        }else {
                            if("1".equals(payType)){
                                showdialog("订单支付金额"+payAmount+"元"+","+"根据平台退订规则，由于酒店未确认此订单，故退订后平台将退还全额房费至您的支付账户",2, refundAmount);
                            }else if ("0".equals(payType)){
                                showdialog("订单支付金额"+payAmount+"点"+","+"根据平台退订规则，由于酒店未确认此订单，故退订后平台将退还全额房费至您的支付账户",2, refundAmount);
                            }
                        }
                    }else{
                        DecimalFormat df = new DecimalFormat("######0");
                        double v = (Double.parseDouble(payAmount)) - (Double.parseDouble(payAmount) / day) * Double.parseDouble(discount);
                        if ("1".equals(orderWay)){
                            // This wording appends the server's refundRemark instead of promising
                            // a full refund.
                            showdialog("订单支付金额"+payAmount+"晚"+","+"您现在申请退款,属于酒店退订规则的以下条款："+refundRemark,2,refundAmount);
                        }else {
                            if("1".equals(payType)){
                                showdialog("订单支付金额"+payAmount+"元"+","+"您现在申请退款,属于酒店退订规则的以下条款："+refundRemark,2,refundAmount);
                            }else if ("0".equals(payType)){
                                showdialog("订单支付金额"+payAmount+"点"+","+"您现在申请退款,属于酒店退订规则的以下条款："+refundRemark,2,refundAmount);
                            }
                        }
                    }
                }else{
                    // Without a rule the full-refund wording is used, ending with "!".
                    if ("1".equals(orderWay)){
                        showdialog("订单支付金额"+payAmount+"晚"+","+"根据平台退订规则，由于酒店未确认此订单，故退订后平台将退还全额房费至您的支付账户!",2, refundAmount);
                    }else {
                        if("1".equals(payType)){
                            showdialog("订单支付金额"+payAmount+"元"+","+"根据平台退订规则，由于酒店未确认此订单，故退订后平台将退还全额房费至您的支付账户!",2, refundAmount);
                        }else if ("0".equals(payType)){
                            showdialog("订单支付金额"+payAmount+"点"+","+"根据平台退订规则，由于酒店未确认此订单，故退订后平台将退还全额房费至您的支付账户!",2, refundAmount);
                        }
                    }
                }


            }else{
                if(headMap.get("mymhotel-message")!=null){
                    showErrorDialog(CommonUtils.messageText(headMap.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });

                }
            }

        } else {
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
        }
    }
    /**
     * Sends both values as strings, e.g. {"orderCode":"A1","refundAmount":"225"}.
     */
    public void refund(String refundAmount){
        showProDialo("正在退订...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode",orderCode);
        jsonObject.addProperty("refundAmount",refundAmount);
        MangrovetreeApplication.instance.http.createProxy(this).refund(jsonObject.toString());
    }
    /**
     * Like cancelOrderResult, it reads only the headers. On "OK" it opens the unsubscribe screen
     * with the order code and finishes this one.
     */
    @InHttp(987)
    public void refundResult(ResponseEntity r) {
        String s = r.getContentAsString();
        Log.d(TAG, "网络请求的数据：" + s);
        dismissProDialog();
        Map headMap = r.getHeaders();
        if ("OK".equals(headMap.get("mymhotel-status"))) {
            Intent intent = new Intent(context, OrderUnsubscribeActivity.class);
            intent.putExtra("orderCode",orderCode);
            startActivity(intent);
            finish();
        } else {
            if(headMap.get("mymhotel-message")!=null){
                showErrorDialog(CommonUtils.messageText(headMap.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissDialog();
                    }
                });

            }
        }
    }

    /**
     * Stops the countdown while the screen is hidden; onStart then reloads the order and starts it
     * again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pay_time.stop();
    }

    /**
     * Reloads on every start, relying on intView having set orderCode first; when orderCode is
     * null or empty no request is made.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (orderCode != null && !"".equals(orderCode)) {
            getOrderDetails(orderCode);
        }
    }
    /**
     * Removes the entry that intView pushed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }

    /**
     * An inner class, so it reads the activity's current nameList. It is only attached when the
     * list is non-empty.
     */
    class nameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nameList.size();
        }

        @Override
        public String getItem(int i) {
            // The earlier cast to List<String> checked nothing, so a guest entry that is not a
            // string fails with ClassCastException when its value is used as a String.
            return nameList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        /**
         * Recycles row views: a row is inflated only when none is passed in, and the holder stored
         * in its tag supplies the TextView after that.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NameHolder holder;
            if (view == null) {
                // With a null parent, the layout params of the item's root are ignored, and the
                // ListView supplies its own.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_name_item, null);
                holder = new NameHolder();
                holder.nameView = (TextView) view.findViewById(R.id.order_name);
                view.setTag(holder);
            } else {
                holder = (NameHolder) view.getTag();
            }
            String item = getItem(i);
            holder.nameView.setText(item);
            return view;
        }

    }

    /**
     * Holds the row's TextView so findViewById runs once per inflated row, not on every bind.
     */
    class NameHolder {
        private TextView nameView;
    }


}
