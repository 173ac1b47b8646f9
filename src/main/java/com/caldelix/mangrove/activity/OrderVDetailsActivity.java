/*
 * Shows one booking, named by the "orderCode" intent extra, and lets the user cancel it, pay, ask
 * for a refund, review it or book again. Each server action works in two steps. A request method
 * shows a progress dialog and sends a JSON body holding the order code through the application's
 * HTTP proxy. Later an @InHttp-tagged callback gets the ResponseEntity, dismisses that dialog and
 * treats the call as a success only when the status response header equals "OK". The details
 * callback fills the screen and also stores day, sourceType, orderTypeName, Type, payIdx and
 * payCash, which the pay and refund-budget callbacks read afterwards. Two inner adapters feed the
 * guest-name list and the per-night list in the consumption dialog.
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
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

@InLayer(parent = R.id.center_common, value = R.layout.activity_ordervdetails)
public class OrderVDetailsActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Tag for the Log.d calls in each result callback; the other log calls pass their own literal
     * tags.
     */
    private String TAG = "DETAILS";
    /**
     * Each result of the details call sets the visibility of these five action buttons in the
     * status switch of customerResult.
     */
    @InView
    private Button bt_details_Bookingagain, bt_details_review, bt_details_cancellorder,
            bt_details_sendback, bt_details_gopay;
    /**
     * customerResult fills these from the detailDto map; money_details also acts as the button
     * that opens the consumption dialog.
     */
    @InView
    private TextView hotelName, productName, order_number, order_state, tv_producttitle, order_time,
            order_room_sum, pay_money, order_customInvoice, telephone, remark, start_time_tv, money_details;
    /**
     * ll_pay, like say below, is made visible only when the order status is 1 (awaiting payment);
     * every other status in the switch hides it.
     */
    @InView
    private LinearLayout ll_pay, good_details;
    @InView
    private RelativeLayout say;
    /**
     * Countdown view: it is started only in the status-1 branch and stopped in onStop.
     */
    @InView
    private DownTime pay_time;
    /**
     * Guest-name list; once its adapter is attached, setListviewHight sets its height to the total
     * height of its rows.
     */
    @InView
    private ListView order_list_name;
    @InView
    private TextView tv_refund_rule;
    /**
     * Set to this activity in intView; used as the Context for dialogs, intents and inflaters.
     */
    private Context context;
    /**
     * Number of nights between the booking's start and end dates, set by customerResult;
     * refundBudgetResult divides the paid amount by it to get a per-night price.
     */
    private long day;
    /**
     * orderCode comes from the intent and is sent in every request; sourceType is derived from the
     * order type and is handed on to the payment screen.
     */
    private String orderCode, sourceType;
    int totalHeight = 0;
    /**
     * Starts as an empty list in intView and is replaced by the guest list from the details
     * response; NameAdapter reads it directly, so replacing it changes what the adapter shows.
     */
    private List<String> nameList;
    /**
     * Per-night price rows for the consumption dialog; showvDetail sets it and DetailsAdapter
     * reads it.
     */
    private List<HashMap<String, Object>> detailsList;
    /**
     * Two-decimal format with at least one integer digit; for example 0.5 becomes "0.50" and
     * 12.345 becomes "12.35" (HALF_EVEN rounding).
     */
    private DecimalFormat dft = new DecimalFormat("######0.00");

    /**
     * Payment parameter: it stays "0" unless the details give order type "3", which sets it to
     * "4".
     */
    private String orderTypeName = "0";
    /**
     * Comma-separated pay-type codes mapped from suportPayType; it stays null if that value is not
     * "0" to "3".
     */
    private String Type;

    /**
     * payIdx and payCash take the details' "idx" and "totalMoney" values and are copied into the
     * payment parameters by goPayResult.
     */
    private String payIdx;
    private String payCash;
    private String productCode;


    @Init
    public void intView() {
        ActivityStack.getInstance().pushActivity(this);
        setActionBarTitle("订单详情");
        context = this;
        nameList = new ArrayList<>();
        bt_details_Bookingagain.setOnClickListener(this);
        bt_details_cancellorder.setOnClickListener(this);
        bt_details_gopay.setOnClickListener(this);
        bt_details_sendback.setOnClickListener(this);
        bt_details_review.setOnClickListener(this);
        tv_refund_rule.setOnClickListener(this);
        money_details.setOnClickListener(this);
        good_details.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            orderCode = intent.getStringExtra("orderCode");
            Log.e("TAG", "orderCode=====" + orderCode);
            if (orderCode != null && !"".equals(orderCode)) {
                getOrderDetails(orderCode);
            }
        }
    }

    /**
     * Sends each click to its action by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_details_Bookingagain:// 再次预订
                // Booking again opens the main screen with no extras, so nothing from this order
                // is carried over.
                Intent intent = new Intent(context, VacationPlatformMainActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_details_cancellorder:// 取消订单
                // Flag 1 selects the cancel confirmation; the message and refund-amount arguments
                // are not read on that path.
                showdialog("", 1, "");
                break;
            case R.id.bt_details_gopay: // 去付款
                goPay();
                break;
            case R.id.bt_details_sendback: // 申请退单
                // A refund starts with a budget request; the confirmation dialog is built only
                // when refundBudgetResult gets the quote.
                refundBudget();
                break;
            case R.id.bt_details_review:// 评价
                Intent intent1 = new Intent(this, OrderCommentActivity.class);
                intent1.putExtra("orderCode", orderCode);
                startActivity(intent1);
                break;
            case R.id.tv_refund_rule: // 退订规则
                showReturnDetail();
                break;
            case R.id.money_details: // 消费明细
                details();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a custom confirmation dialog. Flag 1 confirms a cancel and calls cancelOrder; flag 2
     * confirms a refund and calls refund with refundAmount. Any other flag shows a dialog whose
     * confirm button has no listener. string becomes the body text, and refundAmount is final
     * because the listener captures it.
     */
    private void showdialog(String string, int flag, final String refundAmount) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        dialog.setView(view, 0, 0, 0, 0);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_dia_message);
        TextView tv_message = (TextView) view.findViewById(R.id.v_message);
        // The layout's tv_dia_message view is always hidden; the body text goes into v_message
        // instead.
        tv_cancel.setVisibility(View.GONE);
        tv_message.setText(string);
        TextView textTitle = (TextView) view.findViewById(R.id.dialog_order_title);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_dia_yes);

        TextView tv_no = (TextView) view.findViewById(R.id.tv_dia_no);
        // 设置自定义背景框
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bkg);
        switch (flag) {
            case 1:// 取消订单
                tv_message.setVisibility(View.GONE);
                textTitle.setText("确定要取消订单吗？");
                // With the body hidden for a cancel, the title's height is set to 214 pixels
                // (layout-param heights are in pixels) so the dialog keeps its size.
                LinearLayout.LayoutParams text = (LinearLayout.LayoutParams) textTitle.getLayoutParams();
                text.height = (int) 214;
                textTitle.setLayoutParams(text);
                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request starts, so only the progress dialog
                        // stays on screen.
                        dialog.cancel();
                        cancelOrder();
                    }
                });
                break;
            case 2: // 确认退单
                tv_message.setVisibility(View.VISIBLE);
                textTitle.setText("确认退订？");
                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // The amount from the budget response is sent unchanged, not the figure
                        // shown in the message.
                        refund(refundAmount);
                    }
                });
                break;
            default:
                break;
        }
        // The negative button only closes the dialog, whatever the flag.
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    //获取订单详情
    public void getOrderDetails(String orderCode) {
        // The request goes out and the method returns at once; the progress dialog stays up until
        // the result callback dismisses it.
        showProDialo("正在获取信息...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this)
                .getOrderDetails(jsonObject.toString());
    }

    /**
     * Handles the details response. A status of 1 or an empty body gives a network toast. A header
     * other than "OK" shows the server message, if there is one. On success the detailDto map
     * fills the views, stores the values later used for payment and refund, and picks buttons by
     * status. Every value is read with toString, so each key must be present in detailDto.
     */
    @InHttp(19)
    public void customerResult(ResponseEntity r) {
        Log.d(TAG, "网络请求的数据：" + r.getContentAsString());
        dismissProDialog();
        if (r.getStatus() == 1) {
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
            return;
        }
        if (r.getContentAsString() != null && r.getContentAsString().length() != 0) {
            HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json
                    .jsonToMap(r.getContentAsString());
            final Map<String, String> map = r.getHeaders();
            // Success is judged by the response header, not by the body; the body still has to be
            // non-empty to reach this point.
            if ("OK".equals(map.get("mymhotel-status"))) {
                Map<String, Object> detailDto;
                detailDto = (Map<String, Object>) data.get("detailDto");
                if (detailDto != null) {
                    Log.e("DATA", "data=======" + data);
                    hotelName.setText(detailDto.get("hotelName").toString());
                    productName.setText(detailDto.get("productName").toString());
                    order_number.setText(detailDto.get("orderCode").toString());
                    String orderType = detailDto.get("orderType").toString();
                    int status = Integer.parseInt(detailDto.get("status").toString());
                    Log.e("DATA", "status====" + status);
                    String payStatus = detailDto.get("payStatus").toString();
                    String payType = detailDto.get("payType").toString();
                    String refundType = detailDto.get("refundType").toString();

                    // Order type maps to payment parameters: "1" gives sourceType "1" and
                    // orderTypeName "0", "2" gives "0" and "0", and "3" gives "8" and "4". Any
                    // other value keeps the earlier values, which on a first load means sourceType
                    // stays null.
                    if ("1".equals(orderType)) {
                        sourceType = "1";
                        orderTypeName = "0";
                    } else if ("2".equals(orderType)) {
                        sourceType = "0";
                        orderTypeName = "0";
                    } else if ("3".equals(orderType)) {
                        sourceType = "8";
                        orderTypeName = "4";
                    }

                    // For example suportPayType "1" becomes Type "2,3" and "2" becomes "0,1,2,3";
                    // goPayResult passes this string on as the pay type.
                    String suportPayType = detailDto.get("suportPayType").toString();
                    if ("0".equals(suportPayType)) {
                        Type = "0,1";
                    } else if ("1".equals(suportPayType)) {
                        Type = "2,3";
                    } else if ("2".equals(suportPayType)) {
                        Type = "0,1,2,3";
                    } else if ("3".equals(suportPayType)) {
                        Type = "6";
                    }

                    payIdx = detailDto.get("idx").toString();
                    payCash = detailDto.get("totalMoney").toString();

                    tv_producttitle.setText(detailDto.get("productTitle").toString());
                    // Whole days between the two dates, using integer division. An end 172,800,000
                    // ms after the start gives 172800000 / 86400000 = 2, shown as "(共2晚)". If
                    // either date fails to parse, day keeps its old value and the date and room
                    // views are left unset.
                    SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date d1 = fd.parse(detailDto.get("endDate").toString());
                        Date d2 = fd.parse(detailDto.get("startDate").toString());
                        day = (d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000);
                        order_time.setText(detailDto.get("startDate").toString() + "-"
                                + detailDto.get("endDate").toString());
                        order_room_sum.setText("(共" + day + "晚)" + detailDto.get("roomCount").toString()
                                + "间");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A guestInfoList whose string form is "true" is not used as a list, so
                    // nameList stays as it was (empty on a first load); any other value is cast to
                    // a list of strings.
                    if (!"true".equals(detailDto.get("guestInfoList").toString())) {
                        nameList = (List<String>) detailDto.get("guestInfoList");
                    }
                    // The adapter is attached only when there are names, and setListviewHight must
                    // run after it, since it measures through the adapter.
                    if (nameList != null && nameList.size() > 0) {
                        order_list_name.setAdapter(new NameAdapter());
                        setListviewHight();
                    }
                    String custom = detailDto.get("invoiceRemark").toString();
                    order_customInvoice.setText(custom);
                    telephone.setText(detailDto.get("telephone").toString());
                    // An empty remark shows the placeholder "无" instead of a blank line.
                    if ("".equals(detailDto.get("remark").toString())
                            || detailDto.get("remark").toString() == null) {
                        remark.setText("无");
                    } else {
                        remark.setText(detailDto.get("remark").toString());
                    }
                    start_time_tv.setText(detailDto.get("createDate").toString());

                    // Each status sets the state label and the buttons. Only 1 shows the payment
                    // panel, the countdown, cancel and pay. Only 8 shows review. For 2 and 3 the
                    // refund button is shown when refundType is "0" and hidden when it is "1";
                    // other values leave it as it was. Status 5 does not touch the book-again
                    // button, and an unlisted status changes no view.
                    switch (status) {
                        case 1: // 待支付
                            order_state.setText("待支付");
                            say.setVisibility(View.VISIBLE);
                            ll_pay.setVisibility(View.VISIBLE);
                            // The payment amount shown is the "idx" value followed by the unit
                            // suffix, the same value that is stored in payIdx.
                            pay_money.setText(detailDto.get("idx").toString() + "晚");
                            String failureTime = detailDto.get("failureTime").toString();
                            Log.e("TAG", "failureTime====" + failureTime);
                            // Reads single digits from fixed positions, skipping the characters at
                            // 2 and 5. For "00:14:30", te1=1 and te2=4 give num1=14, and tf1=3 and
                            // tf2=0 give num2=30, so the countdown starts from (14, 30). The
                            // string must have at least eight characters.
                            long ts1 = Long.parseLong(failureTime.substring(0, 1));
                            long ts2 = Long.parseLong(failureTime.substring(1, 2));
                            long te1 = Long.parseLong(failureTime.substring(3, 4));
                            long te2 = Long.parseLong(failureTime.substring(4, 5));
                            long tf1 = Long.parseLong(failureTime.substring(6, 7));
                            long tf2 = Long.parseLong(failureTime.substring(7, 8));
                            long num1 = te1 * 10 + te2;
                            long num2 = tf1 * 10 + tf2;
                            // Countdown started here keeps running until onStop stops it.
                            pay_time.initTime(num1, num2);
                            pay_time.start();
                            bt_details_cancellorder.setVisibility(View.VISIBLE);
                            bt_details_gopay.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            break;
                        case 2: // 酒店确认中
                            order_state.setText("酒店确认中");
                            say.setVisibility(View.GONE);
                            ll_pay.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            if ("0".equals(refundType)) {
                                bt_details_sendback.setVisibility(View.VISIBLE);
                            } else if ("1".equals(refundType)) {
                                bt_details_sendback.setVisibility(View.GONE);
                            }
                            break;
                        case 3: // 酒店已接单
                            order_state.setText("酒店已接单");
                            say.setVisibility(View.GONE);
                            ll_pay.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            if ("0".equals(refundType)) {
                                bt_details_sendback.setVisibility(View.VISIBLE);
                            } else if ("1".equals(refundType)) {
                                bt_details_sendback.setVisibility(View.GONE);
                            }
                            break;
                        case 4: // 订单冻结中
                            order_state.setText("订单冻结中");
                            say.setVisibility(View.GONE);
                            ll_pay.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        case 5: // 退款中
                            order_state.setText("退款中");
                            say.setVisibility(View.GONE);
                            ll_pay.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_review.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        case 6: // 客房退订
                            order_state.setText("客房退订");
                            say.setVisibility(View.GONE);
                            ll_pay.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        case 7: // 订单已取消
                            order_state.setText("订单已取消");
                            say.setVisibility(View.GONE);
                            ll_pay.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        case 8: // 已成交
                            order_state.setText("已成交");
                            say.setVisibility(View.GONE);
                            ll_pay.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.VISIBLE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        case 9: // 客房已满退订
                            order_state.setText("客房已满退订");
                            say.setVisibility(View.GONE);
                            ll_pay.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        case 10: // 付款延时关闭
                            order_state.setText("付款延时关闭");
                            say.setVisibility(View.GONE);
                            ll_pay.setVisibility(View.GONE);
                            bt_details_cancellorder.setVisibility(View.GONE);
                            bt_details_gopay.setVisibility(View.GONE);
                            bt_details_Bookingagain.setVisibility(View.VISIBLE);
                            bt_details_review.setVisibility(View.GONE);
                            bt_details_sendback.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // When the header has no message, the failure is silent: the progress dialog is
                // gone and nothing else appears.
                if (map.get("mymhotel-message") != null) {
                    showErrorDialog(CommonUtils.messageText(map.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });
                }
            }
        } else {
            ToastUtil.showToast(OrderVDetailsActivity.this, "网络请求失败，请检查网络");
        }
    }

    // 去支付
    public void goPay() {
        // Asks the server for a payment order for this order code; goPayResult uses the reply.
        showProDialo("正在请求支付...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this)
                .goPay(jsonObject.toString());
    }

    @InHttp(20)
    public void goPayResult(ResponseEntity r) {
        Log.d(TAG, "网络请求的数据：" + r.getContentAsString());
        dismissProDialog();
        if (r.getStatus() == 1) {
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
            return;
        }
        if (r.getContentAsString() != null && r.getContentAsString().length() != 0) {
            HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json
                    .jsonToMap(r.getContentAsString());
            final Map<String, String> map = r.getHeaders();
            if ("OK".equals(map.get("mymhotel-status"))) {
                String payOrderNo = data.get("payOrderNo").toString();
                if (payOrderNo != null && !"".equals(payOrderNo)) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    PayParamInfoBean payParamInfoBean = new PayParamInfoBean();
                    PayParamInfoBean.DataBean data1 = new PayParamInfoBean.DataBean();
                    data1.setOrderCode(orderCode);
                    data1.setPayOrderCode(payOrderNo);
                    data1.setOrderTypeName(orderTypeName);
                    data1.setSourceType(sourceType);
                    data1.setPayType(Type);
                    data1.setPayIdx(payIdx);
                    data1.setPayCash(payCash);
                    payParamInfoBean.setData(data1);
                    // The bean goes to the next screen as a Serializable extra under the key
                    // "PayParamInfoBean".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PayParamInfoBean", payParamInfoBean);
                    intent.putExtras(bundle);
                    Log.e("TAG", "PayParamInfoBean====" + payParamInfoBean.toString());
                    startActivity(intent);
                }
            } else {
                if (map.get("mymhotel-message") != null) {
                    showErrorDialog(CommonUtils.messageText(map.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });
                }
            }
        } else {
            ToastUtil.showToast(OrderVDetailsActivity.this, "网络请求失败，请检查网络");
        }
    }

    // 取消订单
    public void cancelOrder() {
        // Sent after the user confirms in the flag-1 dialog; cancelOrderResult handles the reply.
        showProDialo("正在取消订单...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this)
                .cancelOrder(jsonObject.toString());
    }

    @InHttp(21)
    public void cancelOrderResult(ResponseEntity r) {
        Log.d(TAG, "网络请求的数据：" + r.getContentAsString());
        dismissProDialog();

        final Map<String, String> map = r.getHeaders();
        if ("OK".equals(map.get("mymhotel-status"))) {
            startActivity(new Intent(this, OrderActivity.class));
            finish();
        } else {
            if (map.get("mymhotel-message") != null) {
                showErrorDialog(CommonUtils.messageText(map.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissDialog();
                    }
                });
            }
        }
    }

    // 申请退单
    public void refundBudget() {
        // First step of a refund: it asks the server for a refund quote before the user is asked
        // to confirm.
        showProDialo("正在预算...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this)
                .refundBudget(jsonObject.toString());
    }

    @InHttp(43)
    public void refundBudgetResult(ResponseEntity r) {
        Log.d(TAG, "网络请求的数据：" + r.getContentAsString());
        dismissProDialog();
        if (r.getStatus() == 1) {
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
            return;
        }
        if (r.getContentAsString() != null && r.getContentAsString().length() != 0) {
            HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json
                    .jsonToMap(r.getContentAsString());
            final Map<String, String> map = r.getHeaders();
            Log.e("TAG", "data======" + data);
            if ("OK".equals(map.get("mymhotel-status"))) {
                String refundRemark = data.get("refundRemark").toString();
                String payType = data.get("payType").toString();
                String discount = "";
                Map<String, Object> refundRule = null;
                Log.e("TAG", "refundRule===" + data.get("refundRule"));
                // refundRule is cast to a map only when its string form is non-empty; otherwise it
                // stays null and the full-refund message is used.
                if (!"".equals(data.get("refundRule").toString()) && data.get("refundRule").toString() != null) {
                    refundRule = (Map<String, Object>) data.get("refundRule");
                }
                String payAmount = data.get("payAmount").toString();
                String refundAmount = data.get("refundAmount").toString();
                if (refundRule != null) {
                    discount = refundRule.get("discount").toString();
                    Log.e("TAG", "discount=====" + discount);
                    if (discount != null && !"".equals(discount)) {
                        DecimalFormat df = new DecimalFormat("######0");
                        // Example: payAmount 300, day 3 and discount 0.5 give a per-night price of
                        // 100, a fee of 100 * 0.5 = 50 and d = 300 - 50 = 250. The message shows
                        // "50%", a fee of "50.00" and a refund of "250.00". These figures are for
                        // display only; the request sends refundAmount.
                        double d = (Double.parseDouble(payAmount)) - Double.parseDouble(payAmount) / day
                                * Double.parseDouble(discount);
                        showdialog("您是否确认退订当前订单?(根据退订规则，此时退订将扣除第一晚房费的" + df.format((Double.parseDouble(discount) * 100))
                                + "%作为手续费,即扣除" + dft.format(Double.parseDouble(payAmount) / day
                                * Double.parseDouble(discount)) + "晚)退还" + dft.format(d) + "晚", 2, refundAmount);
                    } else {
                        showdialog("您是否确认退订当前订单?(根据退订规则,由于酒店未确认此订单,故退订后平台将退还全额房费至您的支付账户",
                                2, refundAmount);
                        Log.e("TAG", "走了/////");
                    }
                } else {
                    showdialog("您是否确认退订当前订单?(根据退订规则,由于酒店未确认此订单,故退订后平台将退还全额房费至您的支付账户",
                            2, refundAmount);
                }
            } else {
                if (map.get("mymhotel-message") != null) {
                    showErrorDialog(CommonUtils.messageText(map.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissDialog();
                        }
                    });
                }
            }
        } else {
            ToastUtil.showToast(OrderVDetailsActivity.this, "网络请求失败，请检查网络");
        }
    }

    // 申请退款
    public void refund(String refundAmount) {
        // Sends the order code together with the refund amount taken from the budget response;
        // refundResult handles the reply.
        showProDialo("正在退订...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode", orderCode);
        jsonObject.addProperty("refundAmount", refundAmount);
        MangrovetreeApplication.instance.http.createProxy(this)
                .refund(jsonObject.toString());
    }

    @InHttp(987)
    public void refundResult(ResponseEntity r) {
        Log.d(TAG, "网络请求的数据：" + r.getContentAsString());
        dismissProDialog();

        final Map<String, String> map = r.getHeaders();
        if ("OK".equals(map.get("mymhotel-status"))) {
            Toast.makeText(context, "退订成功!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(context, OrderActivity.class));
            finish();
        } else {
            if (map.get("mymhotel-message") != null) {
                showErrorDialog(CommonUtils.messageText(map.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissDialog();
                    }
                });
            }
        }
    }

    /**
     * Stops the countdown whenever the screen leaves view. The view is stopped whatever the
     * status, even though only the status-1 branch starts it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pay_time.stop();
    }

    /**
     * Holds a row's text view in the row's tag so a recycled row can skip findViewById.
     */
    class NameHolder {
        private TextView nameView;
    }

    /**
     * Reads nameList on every call, so it shows whichever list the field holds at that moment.
     */
    class NameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nameList.size();
        }

        @Override
        public String getItem(int position) {
            return nameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view; otherwise the holder is
            // taken back from the tag and just the text is reset.
            NameHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.orderv_name_item, null);
                holder = new NameHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.order_name);
                convertView.setTag(holder);
            } else {
                holder = (NameHolder) convertView.getTag();
            }
            holder.nameView.setText(getItem(position));
            return convertView;
        }
    }

    // 消费账户详情
    private void showvDetail(Map<String, Object> map) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_v_details, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() runs before setContentView, so the custom view replaces the AlertDialog's own
        // content; the findViewById calls below then look inside the custom view.
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        getWindowManager().getDefaultDisplay();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black2);
        // With cancelable off, the back key and outside touches do nothing, so the close icon is
        // the only way out.
        dialog.setCancelable(false);
        ListView listView = (ListView) dialog.findViewById(R.id.details_listview);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        TextView tv_allmoney = (TextView) dialog.findViewById(R.id.tv_allmoney);
        tv_allmoney.setText("总计：" + map.get("consumePoint").toString() + "晚");

        if (!("true".equals(map.get("roomPriceDetialList").toString()))) {
            detailsList = (List<HashMap<String, Object>>) map.get("roomPriceDetialList");
            if (detailsList != null && detailsList.size() > 0) {
                listView.setAdapter(new DetailsAdapter());
            }
        }

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Each row map must contain "ratePoint" and "rateDate"; both are read with toString.
     */
    class DetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return detailsList.size();
        }

        @Override
        public HashMap<String, Object> getItem(int position) {
            return detailsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DetailsHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_v_details, null);
                holder = new DetailsHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                holder.moneyView = (TextView) convertView.findViewById(R.id.money);
                convertView.setTag(holder);
            } else {
                holder = (DetailsHolder) convertView.getTag();
            }
            // Shows the nightly rate between a currency sign and the unit suffix, and the date in
            // the second view.
            holder.moneyView.setText("￥" + getItem(position).get("ratePoint").toString() + "晚");
            holder.dateView.setText(getItem(position).get("rateDate").toString());
            return convertView;
        }
    }

    /**
     * Caches a price row's two text views, the same way NameHolder does for names.
     */
    class DetailsHolder {
        private TextView dateView, moneyView;
    }

    // 消费明细
    public void details() {
        // Asks for the consumption breakdown; detailsResult opens the dialog with it.
        showProDialo("正在获取...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this)
                .details(jsonObject.toString());
    }

    @InHttp(999)
    public void detailsResult(ResponseEntity r) {
        Log.d(TAG, "网络请求的数据：" + r.getContentAsString());
        dismissProDialog();
        final Map<String, String> map = r.getHeaders();
        if ("OK".equals(map.get("mymhotel-status"))) {
            HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json
                    .jsonToMap(r.getContentAsString());
            if (data != null) {
                Map<String, Object> vOrderConsumeDetail = (HashMap<String, Object>) data.get("vOrderConsumeDetail");
                if (vOrderConsumeDetail != null) {
                    showvDetail(vOrderConsumeDetail);
                }
            }
        } else {
            if (map.get("mymhotel-message") != null) {
                showErrorDialog(CommonUtils.messageText(map.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissDialog();
                    }
                });
            }
        }
    }

    //退订规则
    private void showReturnDetail() {
        // Shows the refund rules as a web page in a non-cancellable dialog that only its close
        // icon dismisses. Setting a plain WebViewClient keeps link navigation inside the WebView
        // instead of handing it to an outside browser. Here setView runs before show, unlike the
        // pattern in showvDetail.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogBackground).create();
        final View view = this.getLayoutInflater().inflate(R.layout.dialog_return_detail, null);
        WebView wv = (WebView) view.findViewById(R.id.dialog_webview);
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl("http://static.example/html/htmlv1/contract/tdxz_7-2-5-2_20170627.html");

        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        getWindowManager().getDefaultDisplay();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Sets the list's height to the total of its rows so that it shows every name without
     * scrolling inside itself. Each row is built fresh through the adapter and measured
     * unconstrained, since 0 is an UNSPECIFIED measure spec. For example, 3 rows of 60 px with a 2
     * px divider give 180 + 2 * 2 = 184 px. The cast to MarginLayoutParams needs the list's parent
     * to supply margin-capable layout params.
     */
    public void setListviewHight() {
        ListAdapter adapter = order_list_name.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalheight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, order_list_name);
            itemView.measure(0, 0);
            totalheight += itemView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = order_list_name.getLayoutParams();
        params.height = totalheight
                + (order_list_name.getDividerHeight() * (adapter.getCount() - 1));
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        order_list_name.setLayoutParams(params);
    }

    /**
     * Removes this activity from ActivityStack, matching the push in intView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }
}
