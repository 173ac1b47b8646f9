/*
 * Shows one shopping order, fetched by the order code passed in the launching Intent. intView
 * reads the code and calls getOrderDetails, which posts it as JSON. customerResult, marked
 * @InHttp(1005), parses the reply into maps and sets the shared views from the delivery method,
 * the evaluation state and the numeric order state. For shipped or finished orders whose delivery
 * method is not "1", it sends a second request through getOrderLogistics, and getLogisticsResult
 * handles that reply. Product rows are bound by the inner ShopAdapter, whose refund button opens
 * ShoppingDrawbackActivity; the hotel name and phone from the reply feed the call dialog, and
 * onDestroy stops the payment countdown.
 */
package com.caldelix.mangrove.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelix.mangrove.util.ToastUtil;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.EleCodeAdapter;
import com.caldelix.mangrove.adapter.ShopBaseAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.view.DownTime;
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
 * The activity is its own click listener, but intView registers it only on iv_call_phone, so
 * onClick only ever sees that view.
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_shopping_order_details)
public class ShoppingOrderDetailsActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Replaced wholesale by the "productList" array of the detail reply; the empty list made in
     * intView stays only if that reply never arrives.
     */
    private List<HashMap<String, Object>> shopList;
    /**
     * Countdown for an unpaid order: customerResult calls initTime(minutes, seconds) and start()
     * only for order state 1, and onDestroy stops it.
     */
    @InView
    private DownTime pay_time;
    @InView
    private Button bt_cancel_order;
    @InView
    private Button bt_gopay;
    @InView
    private Button bt_check_logistics;
    @InView
    private Button bt_confirm_receipt;
    @InView
    private Button bt_check_code;
    @InView
    private Button bt_evaluate;
    @InView
    private ListView listview_shop;

    /**
     * Taken from the Intent extra "orderCode"; it is sent in both requests and forwarded to the
     * refund page, so it must be set before getOrderDetails runs.
     */
    private String orderCode;
    /**
     * Kept as a string field so that the order-state switch and the refund click listener can read
     * it after customerResult returns. "0" shows the address, "1" shows the phone contact and
     * codes, and "2" shows both.
     */
    private String delMethod;

    @InView
    private TextView tv_order_states;
    @InView
    private TextView tv_state_content;
    @InView
    private TextView tv_shopping_hotel;
    @InView
    private TextView tv_custom_message;
    @InView
    private TextView tv_express_person;
    @InView
    private TextView tv_express_phone;
    @InView
    private TextView tv_address;
    @InView
    private TextView tv_shop_allprice;
    @InView
    private TextView tv_ralley_price;

    @InView
    private TextView tv_linkperson;
    @InView
    private TextView tv_linktel;

    //订单编号创建时间
    @InView
    private LinearLayout ll_ordercode; //订单编号整行数据
    @InView
    private LinearLayout ll_createtime; //创建时间整行数据
    @InView
    private LinearLayout ll_pay_time; //付款时间整行数据
    @InView
    private LinearLayout ll_deliver_time;//发货时间整行数据
    @InView
    private LinearLayout ll_finish_time;//完成时间整行数据
    @InView
    private LinearLayout ll_cancle_time;//取消时间整行数据
    @InView
    private LinearLayout ll_time; //倒计时框
    /**
     * Set to this activity in intView and used by the dialogs, the toasts, the image loader and
     * the refund Intent; it is null until intView has run.
     */
    private Context context;

    @InView
    private TextView tv_order_code;
    @InView
    private TextView tv_logistics_state;
    @InView
    private TextView tv_logistics_name;
    @InView
    private TextView tv_logistics_number;

    @InView
    private TextView tv_create_time;
    @InView
    private TextView tv_paytime;
    @InView
    private TextView tv_deliver_time;
    @InView
    private TextView tv_finish_time;
    @InView
    private TextView tv_cancle_time;

    @InView
    private TextView tv_invoice_name;
    @InView
    private TextView tv_invoice_code;

    @InView
    private ImageView iv_call_phone;
    @InView
    private ListView code_listview;
    @InView
    private RelativeLayout rl_address;
    @InView
    private RelativeLayout rl_phone;
    @InView
    private LinearLayout ll_invoice;
    @InView
    private LinearLayout ll_logistics; //物流信息
    /**
     * Replaced by the "electronicCodeList" array of the reply; its adapter supplies noUseCodeSum.
     */
    private List<HashMap<String, Object>> codeList;
    /**
     * Copied from "hotelName" in the detail reply only for the call dialog; it is still null if
     * the dialog opens before the reply arrives.
     */
    private String namehotel;
    /**
     * Copied from "hotelPhone" and shown in the call dialog; the dial action reads the dialog's
     * text, not this field directly.
     */
    private String phone;

    private int noUseCodeSum = 0;  //卡券未使用数量

    /**
     * Sets context before getOrderDetails runs, because the request path and the toasts depend on
     * it. With no Intent or no "orderCode" extra it only shows a toast, sends no request and
     * leaves every view in its layout state; the call icon listener is registered in every case.
     */
    @Init
    public void intView() {
        setActionBarTitle("订单详情");
        context = this;
        shopList = new ArrayList<>();
        codeList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            orderCode = intent.getStringExtra("orderCode");
            if (orderCode != null) {
                getOrderDetails();
            } else {
                Toast.makeText(context, "订单号为空!", Toast.LENGTH_SHORT).show();
            }

        }

        iv_call_phone.setOnClickListener(this);
    }


    /**
     * Only iv_call_phone is wired to this listener, so other ids fall through the switch and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call_phone:
                showCallDialog();
                break;
        }
    }

    //拨打电话确认框
    public void showCallDialog() {
        // Builds a borderless custom dialog. The hotel name and phone come from the fields that
        // customerResult fills, so before that reply arrives they are whatever was last assigned.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_call_phone, null);
        final TextView tv_dia_hotel = (TextView) view.findViewById(R.id.tv_dia_hotel);
        final TextView dialog_phone = (TextView) view.findViewById(R.id.dialog_phone);
        tv_dia_hotel.setText(namehotel);
        dialog_phone.setText(phone);

        TextView tv_dia_no = (TextView) view.findViewById(R.id.tv_dia_no);
        TextView tv_dia_yes = (TextView) view.findViewById(R.id.tv_dia_yes);
        //对话框的内传入view
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();

        //对话框显示宽高
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bkg);

        tv_dia_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Dials the number currently shown in the dialog text, then closes the dialog whether or
        // not the call starts.
        tv_dia_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(dialog_phone.getText().toString());
                dialog.cancel();
            }
        });

    }

    /**
     * ACTION_CALL places the call directly without the dialer screen, which requires the
     * CALL_PHONE permission. If the permission is not granted, the method returns without starting
     * anything and shows nothing to the user. The parameter shadows the field of the same name.
     */
    public void callPhone(final String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        startActivity(intent);
    }

    /**
     * Shows a progress dialog, then sends a body such as {"orderCode":"A123"} through the
     * application's HTTP proxy. customerResult is the method that dismisses the dialog again, so
     * the two calls always come as a pair.
     */
    public void getOrderDetails() {
        showProDialo("正在获取信息...");
        JsonObject json = new JsonObject();
        json.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this).getShoppingOrderDetails(json.toString());

    }

    /**
     * Dismisses the progress dialog before any check, so it closes on failure too. A status of 1
     * or an empty body gives the same network toast. Otherwise the body is parsed into a map, and
     * the screen is filled only when the "mymhotel-status" header equals "OK"; on any other
     * status, an error dialog appears only if a "mymhotel-message" header exists.
     */
    @InHttp(1005)
    public void customerResult(ResponseEntity responseEntity) {
        dismissProDialog();

        if (responseEntity.getStatus() == 1) {

            ToastUtil.showToast(this, "网络请求失败，请检查网络");
        } else {
            if (responseEntity.getContentAsString() == null || responseEntity.getContentAsString().length() == 0) {
                ToastUtil.showToast(this, "网络请求失败，请检查网络");
            } else {
                HashMap<String, Object> responseMap = (HashMap<String, Object>) Handler_Json.jsonToMap(responseEntity.getContentAsString());
                Map<String, String> headers = responseEntity.getHeaders();
                String labValue;
                if ("OK".equals(headers.get("mymhotel-status"))) {
                    if (responseMap != null) {
                        // The values are built with "" + value, so a missing key becomes the text
                        // "null" rather than a Java null; the string comparisons below then match
                        // no branch.
                        String orderState = "" + responseMap.get("orderState");
                        delMethod = "" + responseMap.get("delMethod");
                        // expressInfo and eleLinkInfo are nested JSON objects and stay null when
                        // absent; each use below is guarded.
                        Map<String, Object> expressInfo = (Map<String, Object>) responseMap.get("expressInfo");
                        Map<String, Object> eleLinkInfo = (Map<String, Object>) responseMap.get("eleLinkInfo");

                        tv_custom_message.setText("" + responseMap.get("customMessage"));
                        // The code list visibility set in these branches is provisional, because
                        // the electronicCodeList check near the end of this method sets it again
                        // from whether codes exist.
                        if ("0".equals(delMethod)) {
                            rl_address.setVisibility(View.VISIBLE);
                            rl_phone.setVisibility(View.GONE);
                            ll_invoice.setVisibility(View.VISIBLE);
                            code_listview.setVisibility(View.GONE);//卡券
                            if (expressInfo != null) {
                                tv_express_person.setText("" + expressInfo.get("consignee"));
                                tv_express_phone.setText("" + expressInfo.get("tel"));
                                tv_address.setText("收货地址：" + expressInfo.get("recAddress"));
                            }
                        } else if ("1".equals(delMethod)) {
                            rl_address.setVisibility(View.GONE);
                            rl_phone.setVisibility(View.VISIBLE);
                            ll_invoice.setVisibility(View.GONE);
                            code_listview.setVisibility(View.VISIBLE);
                            if (eleLinkInfo != null) {
                                tv_linkperson.setText("" + eleLinkInfo.get("linkMan"));
                                tv_linktel.setText("" + eleLinkInfo.get("linkTel"));
                            }
                        } else if ("2".equals(delMethod)) {
                            rl_phone.setVisibility(View.VISIBLE);
                            rl_address.setVisibility(View.VISIBLE);
                            ll_invoice.setVisibility(View.VISIBLE);
                            code_listview.setVisibility(View.VISIBLE);
                            if (expressInfo != null) {
                                tv_express_person.setText("" + expressInfo.get("consignee"));
                                tv_express_phone.setText("" + expressInfo.get("tel"));
                                tv_address.setText("收货地址：" + expressInfo.get("recAddress"));
                            }
                            if (eleLinkInfo != null) {
                                tv_linkperson.setText("" + eleLinkInfo.get("linkMan"));
                                tv_linktel.setText("" + eleLinkInfo.get("linkTel"));
                            }

                        }
                        // Only "0" and "1" change the evaluate button; any other value leaves it
                        // as the layout set it.
                        String evaluateState = "" + responseMap.get("evaluateState");
                        if ("0".equals(evaluateState)) {
                            bt_evaluate.setVisibility(View.GONE);
                        } else if ("1".equals(evaluateState)) {
                            bt_evaluate.setVisibility(View.VISIBLE);
                        }


                        if (orderState != null) {
                            // orderState must be an integer string, or parseInt throws
                            // NumberFormatException. Values other than 1, 2, 3, 4, 6, 7 and 8
                            // match no case, so the state rows and buttons keep their layout
                            // defaults.
                            switch (Integer.parseInt(orderState)) {
                                case 1://待付款
                                    ll_time.setVisibility(View.VISIBLE);
                                    tv_state_content.setVisibility(View.GONE);
                                    tv_order_states.setText("等待买家付款");
                                    // failureTime is read as eight characters in the form
                                    // HH:MM:SS, with digits at positions 0-1, 3-4 and 6-7 and
                                    // colons skipped. A shorter string throws
                                    // StringIndexOutOfBoundsException, and a non-digit throws
                                    // NumberFormatException.
                                    labValue = "" + responseMap.get("failureTime");
                                    long hour = Long.parseLong(labValue.substring(0, 1));
                                    long hour2 = Long.parseLong(labValue.substring(1, 2));
                                    long minute = Long.parseLong(labValue.substring(3, 4));
                                    long minute2 = Long.parseLong(labValue.substring(4, 5));
                                    long second = Long.parseLong(labValue.substring(6, 7));
                                    long second2 = Long.parseLong(labValue.substring(7, 8));

                                    // Only the minutes and seconds reach the countdown. For
                                    // example, "00:14:35" gives minute 1 and minute2 4, so 10*1+4
                                    // = 14, and seconds 10*3+5 = 35, which makes initTime(14, 35).
                                    pay_time.initTime((10 * minute + minute2), (10 * second + (second2)));
                                    pay_time.start();
                                    ll_ordercode.setVisibility(View.VISIBLE);
                                    ll_createtime.setVisibility(View.VISIBLE);

                                    tv_order_code.setText("" + responseMap.get("orderCode"));
                                    tv_create_time.setText("" + responseMap.get("createTime"));

                                    ll_pay_time.setVisibility(View.GONE);
                                    ll_cancle_time.setVisibility(View.GONE);
                                    ll_deliver_time.setVisibility(View.GONE);
                                    ll_finish_time.setVisibility(View.GONE);
                                    bt_cancel_order.setVisibility(View.VISIBLE);

                                    bt_gopay.setVisibility(View.VISIBLE);
                                    bt_check_logistics.setVisibility(View.GONE);
                                    bt_confirm_receipt.setVisibility(View.GONE);
                                    bt_check_code.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    ll_time.setVisibility(View.GONE);
                                    tv_order_states.setText("买家已付款");
                                    // For delivery method "2", the state text keeps whatever
                                    // visibility and text it had before, because neither branch
                                    // matches.
                                    if ("0".equals(delMethod)) {
                                        tv_state_content.setVisibility(View.VISIBLE);
                                        tv_state_content.setText("等待卖家发货");
                                    } else if ("1".equals(delMethod)) {
                                        tv_state_content.setVisibility(View.GONE);
                                    }
                                    ll_ordercode.setVisibility(View.VISIBLE);
                                    ll_createtime.setVisibility(View.VISIBLE);
                                    ll_pay_time.setVisibility(View.VISIBLE);
                                    tv_order_code.setText("" + responseMap.get("orderCode"));
                                    tv_create_time.setText("" + responseMap.get("createTime"));
                                    tv_paytime.setText("" + responseMap.get("payTime"));

                                    ll_cancle_time.setVisibility(View.GONE);
                                    ll_deliver_time.setVisibility(View.GONE);
                                    ll_finish_time.setVisibility(View.GONE);
                                    bt_cancel_order.setVisibility(View.VISIBLE);
                                    bt_gopay.setVisibility(View.GONE);
                                    bt_check_logistics.setVisibility(View.GONE);
                                    bt_confirm_receipt.setVisibility(View.GONE);
                                    bt_check_code.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    ll_time.setVisibility(View.GONE);
                                    tv_state_content.setVisibility(View.GONE);
                                    tv_order_states.setText("卖家已发货");

                                    // Card-code orders (method "1") have no shipment, so the
                                    // logistics block stays hidden and no second request is sent.
                                    // Methods "0" and "2" fetch it; the reply fills the logistics
                                    // views in getLogisticsResult.
                                    if ("1".equals(delMethod)) {
                                        ll_logistics.setVisibility(View.GONE);
                                    } else {
                                        ll_logistics.setVisibility(View.VISIBLE);
                                        getOrderLogistics();    //请求物流信息接口
                                    }

                                    ll_ordercode.setVisibility(View.VISIBLE);
                                    ll_createtime.setVisibility(View.VISIBLE);
                                    ll_pay_time.setVisibility(View.VISIBLE);
                                    ll_cancle_time.setVisibility(View.GONE);
                                    ll_deliver_time.setVisibility(View.VISIBLE);

                                    tv_order_code.setText("" + responseMap.get("orderCode"));
                                    tv_create_time.setText("" + responseMap.get("createTime"));
                                    tv_paytime.setText("" + responseMap.get("payTime"));
                                    tv_deliver_time.setText("" + responseMap.get("shipmentTime"));

                                    ll_finish_time.setVisibility(View.GONE);
                                    bt_cancel_order.setVisibility(View.GONE);
                                    bt_gopay.setVisibility(View.GONE);
                                    bt_check_logistics.setVisibility(View.VISIBLE);
                                    bt_confirm_receipt.setVisibility(View.VISIBLE);
                                    bt_check_code.setVisibility(View.GONE);
                                    break;
                                case 4:
                                    ll_time.setVisibility(View.GONE);
                                    tv_state_content.setVisibility(View.GONE);
                                    tv_order_states.setText("交易成功");
                                    tv_state_content.setVisibility(View.GONE);

                                    // Same rule as the shipped state: logistics are shown and
                                    // requested unless delivery is by method "1".
                                    if ("1".equals(delMethod)) {
                                        ll_logistics.setVisibility(View.GONE);
                                    } else {
                                        ll_logistics.setVisibility(View.VISIBLE);
                                        getOrderLogistics();    //请求物流信息接口
                                    }
                                    ll_ordercode.setVisibility(View.VISIBLE);
                                    ll_createtime.setVisibility(View.VISIBLE);
                                    ll_pay_time.setVisibility(View.VISIBLE);
                                    ll_cancle_time.setVisibility(View.GONE);
                                    ll_deliver_time.setVisibility(View.VISIBLE);
                                    ll_finish_time.setVisibility(View.VISIBLE);

                                    tv_order_code.setText("" + responseMap.get("orderCode"));
                                    tv_create_time.setText("" + responseMap.get("createTime"));
                                    tv_paytime.setText("" + responseMap.get("payTime"));
                                    tv_deliver_time.setText("" + responseMap.get("shipmentTime"));
                                    tv_finish_time.setText("" + responseMap.get("finishTime"));

                                    bt_cancel_order.setVisibility(View.GONE);
                                    bt_gopay.setVisibility(View.GONE);
                                    bt_check_logistics.setVisibility(View.GONE);
                                    bt_confirm_receipt.setVisibility(View.GONE);
                                    bt_check_code.setVisibility(View.GONE);
                                    break;
                                case 6:
                                    ll_time.setVisibility(View.GONE);
                                    tv_state_content.setVisibility(View.GONE);
                                    tv_order_states.setText("已取消");
                                    ll_ordercode.setVisibility(View.VISIBLE);
                                    ll_createtime.setVisibility(View.VISIBLE);
                                    // A cancelled order still shows the payment time row, but not
                                    // the cancel-time row.
                                    ll_pay_time.setVisibility(View.VISIBLE);
                                    ll_cancle_time.setVisibility(View.GONE);
                                    ll_deliver_time.setVisibility(View.GONE);
                                    ll_finish_time.setVisibility(View.GONE);

                                    tv_order_code.setText("" + responseMap.get("orderCode"));
                                    tv_create_time.setText("" + responseMap.get("createTime"));
                                    tv_paytime.setText("" + responseMap.get("payTime"));

                                    bt_cancel_order.setVisibility(View.GONE);
                                    bt_gopay.setVisibility(View.GONE);
                                    bt_check_logistics.setVisibility(View.GONE);
                                    bt_confirm_receipt.setVisibility(View.GONE);
                                    bt_check_code.setVisibility(View.GONE);
                                    break;
                                case 7:
                                    ll_time.setVisibility(View.GONE);
                                    tv_state_content.setVisibility(View.GONE);
                                    tv_order_states.setText("冻结中");
                                    ll_ordercode.setVisibility(View.VISIBLE);
                                    ll_createtime.setVisibility(View.VISIBLE);
                                    ll_pay_time.setVisibility(View.VISIBLE);

                                    tv_order_code.setText("" + responseMap.get("orderCode"));
                                    tv_create_time.setText("" + responseMap.get("createTime"));
                                    tv_paytime.setText("" + responseMap.get("payTime"));

                                    ll_cancle_time.setVisibility(View.GONE);
                                    ll_deliver_time.setVisibility(View.GONE);
                                    ll_finish_time.setVisibility(View.GONE);
                                    bt_cancel_order.setVisibility(View.GONE);
                                    bt_gopay.setVisibility(View.GONE);
                                    bt_check_logistics.setVisibility(View.GONE);
                                    bt_confirm_receipt.setVisibility(View.GONE);
                                    bt_check_code.setVisibility(View.GONE);
                                    break;
                                case 8:
                                    ll_time.setVisibility(View.GONE);
                                    tv_state_content.setVisibility(View.VISIBLE);
                                    tv_order_states.setText("交易关闭");
                                    tv_state_content.setText("订单已取消");
                                    ll_ordercode.setVisibility(View.VISIBLE);
                                    ll_createtime.setVisibility(View.VISIBLE);
                                    ll_pay_time.setVisibility(View.VISIBLE);

                                    tv_order_code.setText("" + responseMap.get("orderCode"));
                                    tv_create_time.setText("" + responseMap.get("createTime"));
                                    tv_paytime.setText("" + responseMap.get("payTime"));

                                    // Only the closed state shows the cancel-time row, filled from
                                    // "closeTime".
                                    ll_cancle_time.setVisibility(View.VISIBLE);
                                    tv_cancle_time.setText("" + responseMap.get("closeTime"));

                                    ll_deliver_time.setVisibility(View.GONE);
                                    ll_finish_time.setVisibility(View.GONE);
                                    bt_cancel_order.setVisibility(View.GONE);
                                    bt_gopay.setVisibility(View.GONE);
                                    bt_check_logistics.setVisibility(View.GONE);
                                    bt_confirm_receipt.setVisibility(View.GONE);
                                    bt_check_code.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        // The hotel name and phone are stored even when no case matched, so the
                        // call dialog works for every state.
                        tv_shopping_hotel.setText("" + responseMap.get("hotelName"));
                        namehotel = "" + responseMap.get("hotelName"); //拨打电话对话框里展示
                        phone = "" + responseMap.get("hotelPhone");

                        shopList = (List<HashMap<String, Object>>) responseMap.get("productList");
                        // A missing or empty product list leaves the list view without an adapter,
                        // so no rows show.
                        if (shopList != null && shopList.size() > 0) {
                            ShopAdapter shopAdapter = new ShopAdapter(shopList);
                            listview_shop.setAdapter(shopAdapter);
                            // Called only after setAdapter, so the list height is set with the new
                            // rows in place.
                            setListviewHight(listview_shop);
                        }
                        tv_shop_allprice.setText("" + responseMap.get("orderAmount"));
                        tv_ralley_price.setText("" + responseMap.get("realPayment"));

                        // Invoice fields are filled whenever invoiceInfo exists, even if the
                        // delivery method hid the invoice block.
                        HashMap<String, Object> invoiceInfo = (HashMap<String, Object>) responseMap.get("invoiceInfo");
                        if (invoiceInfo != null) {
                            tv_invoice_name.setText("" + invoiceInfo.get("invoiceName"));
                            tv_invoice_code.setText("" + invoiceInfo.get("invoiceCode"));
                        }


                        codeList = (List<HashMap<String, Object>>) responseMap.get("electronicCodeList");//卡券item
                        // When codes exist, the list is shown whatever the delivery method said;
                        // otherwise it is hidden.
                        if (codeList != null && codeList.size() > 0) {
                            code_listview.setVisibility(View.VISIBLE);
                            EleCodeAdapter codeAdapter = new EleCodeAdapter(codeList);
                          //统计未使用次数
                             noUseCodeSum = codeAdapter.getCodeSum(); //卡券可使用次数
                            code_listview.setAdapter(codeAdapter);
                            setListviewHight(code_listview);
                        } else {
                            code_listview.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With no "mymhotel-message" header, a non-OK reply shows nothing and leaves
                    // the screen as it was.
                    if (headers.get("mymhotel-message") != null) {
                        showErrorDialog(CommonUtils.messageText(headers.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissDialog();
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * Binds each product map of productList to an item_order_shop row and opens the refund page
     * from that row.
     */
    class ShopAdapter extends ShopBaseAdapter<HashMap<String, Object>> {
        public ShopAdapter(List<HashMap<String, Object>> data) {
            super(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the holder pattern: a new row is inflated and its child views are looked up
            // once, then later binds reuse them through the view's tag.
            ShopHolder holder;
            if (convertView == null) {
                holder = new ShopHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_shop, null);
                holder.productLogo = (ImageView) convertView.findViewById(R.id.iv_hotel_details);
                holder.productDescribe = (TextView) convertView.findViewById(R.id.tv_shopping_describe);
                holder.productPrice = (TextView) convertView.findViewById(R.id.tv_shopping_price);
                holder.goodsDetails = (TextView) convertView.findViewById(R.id.tv_goods_detals);
                holder.goodsCount = (TextView) convertView.findViewById(R.id.tv_good_sum);
                holder.cancelRefundButton = (Button) convertView.findViewById(R.id.bt_cancle_drawback);
                holder.refundDetailsButton = (Button) convertView.findViewById(R.id.bt_drawback_details);
                holder.refundButton = (Button) convertView.findViewById(R.id.bt_drawback);
                convertView.setTag(holder);
            } else {
                holder = (ShopHolder) convertView.getTag();
            }


            // isRefund "0" hides all three refund buttons. "1" first shows the apply button, which
            // the refundState switch below may hide again; any other value leaves the buttons as
            // the reused row last had them.
            String labValue = "" + ((HashMap) getItem(position)).get("isRefund");
            if ("0".equals(labValue)) {
                holder.refundButton.setVisibility(View.GONE);
                holder.cancelRefundButton.setVisibility(View.GONE);
                holder.refundDetailsButton.setVisibility(View.GONE);
            } else if ("1".equals(labValue)) {
                holder.refundButton.setVisibility(View.VISIBLE);
            }

            String isRefund = "" + ((HashMap) getItem(position)).get("isRefund");
            if ("1".equals(isRefund)) {
                String refundState = "" + ((HashMap) getItem(position)).get("refundState");
                if (refundState != null) {
                    // refundState 1 shows cancel and details; states 2 to 7 show only details;
                    // other values keep the apply-button state set above. A non-numeric value
                    // makes parseInt throw.
                    switch (Integer.parseInt(refundState)) {
                        case 1:

                            holder.cancelRefundButton.setVisibility(View.VISIBLE);
                            holder.refundDetailsButton.setVisibility(View.VISIBLE);
                            holder.refundButton.setVisibility(View.GONE);
                            break;
                        case 2:

                            holder.cancelRefundButton.setVisibility(View.GONE);
                            holder.refundDetailsButton.setVisibility(View.VISIBLE);
                            holder.refundButton.setVisibility(View.GONE);
                            break;
                        case 3:
                            holder.cancelRefundButton.setVisibility(View.GONE);
                            holder.refundDetailsButton.setVisibility(View.VISIBLE);
                            holder.refundButton.setVisibility(View.GONE);
                            break;
                        case 4:
                            holder.cancelRefundButton.setVisibility(View.GONE);
                            holder.refundDetailsButton.setVisibility(View.VISIBLE);
                            holder.refundButton.setVisibility(View.GONE);
                            break;
                        case 5:
                            holder.cancelRefundButton.setVisibility(View.GONE);
                            holder.refundDetailsButton.setVisibility(View.VISIBLE);
                            holder.refundButton.setVisibility(View.GONE);
                            break;
                        case 6:
                            holder.cancelRefundButton.setVisibility(View.GONE);
                            holder.refundDetailsButton.setVisibility(View.VISIBLE);
                            holder.refundButton.setVisibility(View.GONE);
                            break;
                        case 7:
                            holder.cancelRefundButton.setVisibility(View.GONE);
                            holder.refundDetailsButton.setVisibility(View.VISIBLE);
                            holder.refundButton.setVisibility(View.GONE);
                            break;
                    }
                }
            } else if ("2".equals(isRefund)) {

            }
            holder.productDescribe.setText("" + ((HashMap) getItem(position)).get("productName"));
            holder.productPrice.setText("" + ((HashMap) getItem(position)).get("unitPrice"));

            String str = "" + ((HashMap) getItem(position)).get("proNormDes");
            // proNormDes is expected as "colour-spec" with at least one '-'. For example, "Red-XL"
            // shows colour "Red" and spec "XL". Without a '-', the spec is left empty.
            String[] sins = str.split("\\-");
            // String.split drops trailing empty strings, so "Red-" gives only ["Red"] and an empty
            // spec, "-XL" gives ["", "XL"], and "Red-XL-2" shows only Red and XL.
            holder.goodsDetails.setText("颜色分类：" + (sins.length > 0 ? sins[0] : "") + "规格：" + (sins.length > 1 ? sins[1] : ""));
            holder.goodsCount.setText("x" + ((HashMap) getItem(position)).get("productNum"));
            // Every value is turned into text with "" +, so a missing productLogo is passed to
            // glideShow as the text "null".
            CommonUtils.glideShow(context, "" + ((HashMap) getItem(position)).get("productLogo"), holder.productLogo);

            // A new listener is attached on every bind, so a reused row replaces the old one and
            // always refers to its current position.
            holder.refundButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去公共申请退款详情页面
                    Intent intent = new Intent(context, ShoppingDrawbackActivity.class);
                    // The row fields are sent as strings, so missing ones arrive on the refund
                    // page as the text "null". noUseCodeSum is sent as an int.
                    intent.putExtra("productName", "" + ((HashMap) getItem(position)).get("productName"));
                    intent.putExtra("proNormDes", "" + ((HashMap) getItem(position)).get("proNormDes"));
                    intent.putExtra("productNum", "" + ((HashMap) getItem(position)).get("productNum"));
                    intent.putExtra("productLogo", "" + ((HashMap) getItem(position)).get("productLogo"));
                    intent.putExtra("unitPrice", "" + ((HashMap) getItem(position)).get("unitPrice")); //单价

                    intent.putExtra("supRefundType", "" + ((HashMap) getItem(position)).get("supRefundType")); //退款类型
                    intent.putExtra("productCode", "" + ((HashMap) getItem(position)).get("productCode")); //商品编号
                    intent.putExtra("ordersProductCode", "" + ((HashMap) getItem(position)).get("ordersProductCode"));  //订单商品编号
                    intent.putExtra("orderCode", orderCode); //订单编号
                    intent.putExtra("delMethod", delMethod); //配送方式
                    intent.putExtra("noUseCodeSum", noUseCodeSum); //卡券可使用数量


                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Holds one row's child views; it is stored as the row's tag so that getView can skip
     * findViewById on reused rows.
     */
    class ShopHolder {
        private ImageView productLogo;
        private TextView productDescribe;
        private TextView productPrice;
        private TextView goodsDetails;
        private TextView goodsCount;

        private Button cancelRefundButton;
        private Button refundDetailsButton;
        private Button refundButton;
    }

    /**
     * Sends the same {"orderCode": ...} body as getOrderDetails but shows no progress dialog, so
     * getLogisticsResult has none to dismiss.
     */
    public void getOrderLogistics() {
        JsonObject json = new JsonObject();
        json.addProperty("orderCode", orderCode);
        MangrovetreeApplication.instance.http.createProxy(this).getShoppingOrderlogistics(json.toString());
    }

    /**
     * Uses the same status, empty-body and header checks as customerResult. logisticsState "1" to
     * "4" map to labels; any other value leaves the state text unchanged. Name and number are
     * shown as text, so a missing value shows "null".
     */
    @InHttp(1008)
    public void getLogisticsResult(ResponseEntity responseEntity) {

        if (responseEntity.getStatus() == 1) {

            ToastUtil.showToast(this, "网络请求失败，请检查网络");
        } else {
            if (responseEntity.getContentAsString() == null || responseEntity.getContentAsString().length() == 0) {
                ToastUtil.showToast(this, "网络请求失败，请检查网络");
            } else {
                HashMap<String, Object> responseMap = (HashMap<String, Object>) Handler_Json.jsonToMap(responseEntity.getContentAsString());
                Map<String, String> headers = responseEntity.getHeaders();
                if ("OK".equals(headers.get("mymhotel-status"))) {

                    if (responseMap != null) {
                        String logisticsState = "" + responseMap.get("logisticsState");
                        if ("1".equals(logisticsState)) {
                            tv_logistics_state.setText("已发货");
                        } else if ("2".equals(logisticsState)) {
                            tv_logistics_state.setText("已揽件");
                        } else if ("3".equals(logisticsState)) {
                            tv_logistics_state.setText("运输中");
                        } else if ("4".equals(logisticsState)) {
                            tv_logistics_state.setText("派送中");
                        }

                        tv_logistics_name.setText("" + responseMap.get("logisticsName"));
                        tv_logistics_number.setText("" + responseMap.get("logisticsNumber"));

                    }

                } else {
                    // As in customerResult, a non-OK reply without a message header changes
                    // nothing on screen.
                    if (headers.get("mymhotel-message") != null) {
                        showErrorDialog(CommonUtils.messageText(headers.get("mymhotel-message")), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissDialog();
                            }
                        });
                    }
                }
            }

        }
    }


    /**
     * Stops the countdown even if order state 1 never started it; pay_time is injected, so it is
     * present here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pay_time.stop();

    }

}
