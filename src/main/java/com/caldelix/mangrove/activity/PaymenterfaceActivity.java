/*
 * Collects a six-digit payment password and sends it to one of several server payment endpoints,
 * chosen by the integer payId extra, then moves the user to a success, failure or follow-up screen
 * based on the server's reply. initView reads the intent extras and schedules keyboard focus. The
 * password field's listener calls one request builder, which fills the shared JsonObject and sends
 * it through the application's HTTP proxy. Replies come back into methods annotated with @InHttp,
 * keyed by request number, which parse the body into the shared data map that showerrMessage and
 * showpayStatus read. Alipay and WeChat payments are launched from their own reply handlers, and
 * Alipay results return to the main thread through mHandler.
 */
package com.caldelix.mangrove.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.adapter.ChargemoneyAdapter;
import com.caldelix.mangrove.adapter.OneCardConsumAdapter;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.setting.ForgetPayPasswordActivity;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.MyEditText;
import com.caldelix.mangrove.zhifubaoapi.PayOderInfo;
import com.caldelix.mangrove.zhifubaoapi.PayResult;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付中心
 *
 */
@InLayer(value = R.layout.activity_paymenterface, parent = R.id.center_common)
public class PaymenterfaceActivity extends CommonActivity {
    /**
     * Message code that the Alipay worker thread puts on its result so mHandler can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;
    Intent intent;
    /**
     * Last parsed server reply; allresult overwrites it, and showerrMessage and showpayStatus read
     * it, so they only reflect the reply allresult parsed most recently.
     */
    HashMap<String, Object> data = new HashMap<String, Object>();
    /**
     * One JsonObject shared by every request builder; addProperty replaces a key of the same name,
     * so keys set by an earlier builder stay in the body of later requests.
     */
    JsonObject json = null;
    private Timer mTimer;
    private TextView textView;
    private String orderIdx;
    private PayOderInfo orderInfo;
    private MyEditText myEditText;
    /**
     * Password from the last completed entry, kept so a one-card payment can be resent with
     * another card without asking for it again.
     */
    private String paypassword;
    private String payOrderNo;
    private String rechargeIdx;
    private String payCash;
    private String taskCode;
    private IWXAPI msgApi;
    private int payId;
    private String cardNo;
    private String token;
    private String payMoney;
    /**
     * Card number for a one-card payment; it starts from the intent and is replaced when the user
     * picks a card in the dialog.
     */
    private String onecardcode;
    private String uuid;
    private String totalPrice;
    /**
     * Card records shown by the one-card dialog; filled from the reply handled under key 610.
     */
    private List<HashMap<String, String>> consCardOrderslist;
    private String cardCode;
    private TextView change_card;
    private LinearLayout message_payinfo;
    private TextView meg_error;
    /**
     * Set to "onecard" only when a one-card payment fails for balance or card status, and that
     * value is what lets change_card open the card picker.
     */
    private String paytag;
    private TextView textViewComplete;
    /**
     * Caller tag; showpayStatus opens PayExitActivity when it equals "CallServiceActivity", and
     * the recharge branch passes it on.
     */
    private String wherefrom;

    InputMethodManager inputMethodManager;

    @Init
    protected void initView() {
        // The timer must exist before setTimerTaskscanpayinfo schedules on it, and onDestroy
        // cancels it.
        mTimer = new Timer();
        setTimerTaskscanpayinfo();
        ActivityStack.getInstance().pushActivity(this);
        json = new JsonObject();
        consCardOrderslist = new ArrayList<HashMap<String, String>>();
        Handler_SharedPreferences.putValue("User", "initType", "0");//进行新支付之前先初始化
        Handler_SharedPreferences.removeValue("User", "newpayIdzs");
        TextView title = (TextView) mActionBarToolbar.findViewById(R.id.toolbar_title);
        title.setText("支付中心");
        // Registers with the WeChat SDK so payresultwec can later send a PayReq through msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        textViewComplete = (TextView) findViewById(R.id.TextView_complete);
        change_card = (TextView) findViewById(R.id.change_card);
        meg_error = (TextView) findViewById(R.id.meg_error);
        message_payinfo = (LinearLayout) findViewById(R.id.message_payinfo);
        // Opens the forgot-password screen.
        textViewComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PaymenterfaceActivity.this,
                        ForgetPayPasswordActivity.class);
                startActivity(intent);
            }
        });
        myEditText = (MyEditText) findViewById(R.id.MyEditText);
        //这里是获取传递过来的值
        intent = getIntent();
        // Every extra is optional: a missing string extra leaves its field null, and a missing
        // payId becomes 0.
        if (intent != null) {
            payId = intent.getIntExtra("payId", 0);
            orderIdx = intent.getStringExtra("orderIdx");
            payOrderNo = intent.getStringExtra("payOrderNo");
            taskCode = intent.getStringExtra("taskCode");//指数保险时的taskCode
            rechargeIdx = intent.getStringExtra("rechargeIdx");//指数充值的码
            cardNo = intent.getStringExtra("cardNo");//卡号
            token = intent.getStringExtra("token");//扫码支付的token
            payMoney = intent.getStringExtra("payMoney");//扫码支付的支付金额
            onecardcode = intent.getStringExtra("onecardcode");//一卡通支付的默认一卡通卡号
            payCash = intent.getStringExtra("payCash");//指数保险支付时传递过来的现金支付金额
            totalPrice = intent.getStringExtra("totalPrice");//一卡通支付时的支付金额
            uuid = intent.getStringExtra("uuid");//扫码支付时的uuid
            wherefrom = intent.getStringExtra("wherefrom");
            Log.d("cardCode", "cardCode：" + cardCode);
            Log.d("orderIdx", "orderIdx：" + orderIdx);
            Log.d("payId", "payId：" + payId);
            Log.d("wherefrom", "wherefrom：" + wherefrom);
        }
        // Only acts after a one-card failure has set paytag; before that, a tap does nothing.
        change_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("onecard".equals(paytag)) {
                    showonecarddialog();
                }

            }
        });
        myEditText.setOnEditTextContentListener(new MyEditText.EditTextContentListener() {
            @Override
            public void onComplete(CharSequence text) {
                //密码输入完毕
            }

            @Override
            public void onTextChanged(CharSequence text) {
                // Sending happens on the sixth character in onTextChanged, not in onComplete,
                // which is left empty. payId chooses the request: for example, payId 3 sends
                // cartoonPay with the intent's onecardcode and totalPrice. For any payId other
                // than 1, 2, 3, 5, 8 or 9, including 0 from a missing extra, the progress dialog
                // is shown and no request is sent.
                if (text != null && text.length() == 6) {
                    showProDialo("正在支付...");
                    // Saved so the one-card dialog can resend with the same password.
                    paypassword = text.toString();
                    //确定了密码发送请求
                    if (payId == 1) {//指数保险支付
                        zhishuPay(payOrderNo, text.toString(), orderIdx);
                    }
                    if (payId == 2) {//假日卡支付
                        holidayPay(payOrderNo, text.toString(), cardNo, orderIdx);
                    }
                    if (payId == 3) {//一卡通支付
                        cartoonPay(payOrderNo, text.toString(), onecardcode, totalPrice);
                    }
                    if (payId == 5) {//指数充值
                        zhishucharge(rechargeIdx, cardNo, text.toString());
                    }
                    if (payId == 8) {//二维码支付
                        paybyscan(token, uuid, text.toString(), payMoney);
                    }
                    if (payId == 9) {//会展的支付
                        vcardpay(payOrderNo, cardNo, text.toString(), orderIdx);
                    }

                }
            }
        });
    }

    /**
     * 输入密码的定时器
     */
    private void setTimerTaskscanpayinfo() {
        // One-shot task after 300 ms. The Timer runs it on its own thread, which must not touch
        // views, so it only posts message 2 to doActionHandler, which runs on the main thread.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                Message message = new Message();
                message.what = 2;
                doActionHandler.sendMessage(message);

            }
        }, 300);
    }

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity, and
     * its messages are handled there.
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //输入密码的定时器

                case 2:
                    // The view must be focusable and focused before showSoftInput, which acts on
                    // the focused view.
                    myEditText.setFocusable(true);
                    myEditText.setFocusableInTouchMode(true);
                    myEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) myEditText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(myEditText, 0);
                    Log.e("ddddddddd", "输入的内容条形码不支持12");


                    break;

                default:
                    break;
            }
        }


    };

    //指数保险支付
    public void zhishuPay(String payOrderNo, String password, String payIdx) {//payid1
        // Values go into the shared json, so keys from earlier requests remain in this body.
        json.addProperty("payOrderNo", payOrderNo);//订单号
        json.addProperty("password", password);//密码
        json.addProperty("payIdx", payIdx);//支付idx
        // The proxy call returns without a result; the reply is delivered later to allresult.
        MangrovetreeApplication.instance.http.createProxy(this).zhishuPay(json.toString());
    }

    //假日卡支付
    public void holidayPay(String payOrderNo, String password, String cardNo, String payIdx) {//payid2
        json.addProperty("payOrderNo", payOrderNo);//订单号
        json.addProperty("password", password);//密码
        json.addProperty("cardNo", cardNo);//卡号
        json.addProperty("payIdx", payIdx);//支付idx
        MangrovetreeApplication.instance.http.createProxy(this).holidayPay(json.toString());
    }

    //一卡通支付
    public void cartoonPay(String payOrderNo, String password, String cardNo, String payMoney) {//payid3
        // Also called from the one-card dialog with the saved password and the newly picked card.
        json.addProperty("payOrderNo", payOrderNo);//订单号
        json.addProperty("password", password);//密码
        json.addProperty("cardNo", cardNo);//卡号
        json.addProperty("payMoney", payMoney);//金额
        MangrovetreeApplication.instance.http.createProxy(this).cartoonPay(json.toString());
    }

    //指数充值
    public void zhishucharge(String rechargeIdx, String cardNo, String password) {//payid5
        json.addProperty("rechargeIdx", rechargeIdx);//充值idx
        json.addProperty("cardNo", cardNo);//卡号
        json.addProperty("password", password);//密码
        MangrovetreeApplication.instance.http.createProxy(this).zhishucharge(json.toString());
    }

    //扫码支付
    public void paybyscan(String token, String uuid, String password, String payMoney) {//payid8
        json.addProperty("token", token);//token
        json.addProperty("uuid", uuid);//uuid
        json.addProperty("password", password);//密码
        json.addProperty("payMoney", payMoney);//金额
        MangrovetreeApplication.instance.http.createProxy(this).paybyscan(json.toString());
    }

    //会展假日
    public void vcardpay(String payOrderNo, String cardNo, String password, String payIdx) {//payid9
        json.addProperty("payOrderNo", payOrderNo);//订单号
        json.addProperty("cardNo", cardNo);//卡号
        json.addProperty("password", password);//密码
        json.addProperty("payIdx", payIdx);//支付idx
        MangrovetreeApplication.instance.http.createProxy(this).vcardpay(json.toString());
    }

    /**
     * One handler for the password payments and the one-card list; the request key of the reply
     * decides which branch runs.
     */
    @InHttp({601, 605, 602, 603, 613, 615, 610})
    private void allresult(ResponseEntity r) {
        // Status 1 is treated as a network failure and shown as a toast, with data left unchanged.
        if (r.getStatus() == 1) {
            dismissProDialog();
            Toast.makeText(this, "网络请求失败，请检查网络",
                    Toast.LENGTH_SHORT).show();
        } else {
            dismissProDialog();
            // An empty body leaves the previous reply in data, so the branches below then read
            // that older map.
            if (!Handler_String.isEmpty(r.getContentAsString())) {
                data = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            }
            Log.e("holidaycarddetail", "data.toStringdata" + data.toString());
            switch (r.getKey()) {
                case 601://指数支付
                    Log.e("holidaycarddetail", "  指数支付");
                    // Any error is shown first, then payStatus decides whether to leave the
                    // screen.
                    showerrMessage();
                    showpayStatus();
                    break;
                case 602://假日卡支付
                    Log.e("holidaycarddetail", " 度假卡支付");
                    showpayStatus();
                    // After the status check, an error message clears initType, which initView had
                    // set to "0".
                    if (data.get("errMessage") == null
                            || "".equals(data.get("errMessage"))) {

                    }else{
                        Toast.makeText(this, data.get("errMessage").toString(),
                                Toast.LENGTH_SHORT).show();
                        Handler_SharedPreferences.removeValue("User",
                                "initType");
                    }
                    break;
                case 603://一卡通支付
                    Log.e("holidaycarddetail", "一卡通支付");
                    showpayStatus();
                    if (data.get("errMessage") == null
                            || "".equals(data.get("errMessage"))) {

                    }else{
                        Handler_SharedPreferences.removeValue("User",
                                "initType");
                        // A message containing either of these two phrases keeps the user here
                        // with the error panel and enables changing cards; any other error only
                        // shows a toast.
                        if (data.get("errMessage").toString().contains("不足") || data.get("errMessage").toString().contains("卡状态异常")) {
                            message_payinfo.setVisibility(View.VISIBLE);
                            meg_error.setText(data.get("errMessage") + "");
                            paytag="onecard";
                        }else {
                            Toast.makeText(this, data.get("errMessage").toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case 605://指数充值
                    Log.e("holidaycarddetail", "指数充值");
                    // A reply without rechargeIdx only shows its error. With one, the recharge
                    // screen opens with that index plus this screen's orderIdx and wherefrom, and
                    // this screen closes.
                    if ("".equals(data.get("rechargeIdx")) || data.get("rechargeIdx") == null) {
                        if (data.get("errMessage") == null
                                || "".equals(data.get("errMessage"))) {

                        } else {
                            Toast.makeText(this, data.get("errMessage").toString(),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        intent = new Intent(this, ZhishuchargeActivity.class);
                        intent.putExtra("showPopWindow", "showPopWindow");
                        intent.putExtra("orderIdx", orderIdx);
                        intent.putExtra("fromwhere", wherefrom);
                        intent.putExtra("rechargeIdx", data.get("rechargeIdx") + "");
                        startActivity(intent);
                        finish();

                    }
                    break;
                case 613://扫码支付
                    Log.e("holidaycarddetail", "扫码验密支付");
                    showerrMessage();
                    // Only status "1" opens the receipt screen with the card, hotel, merchant,
                    // time and amount from the reply; other statuses leave the user here after any
                    // error toast.
                    if (data.get("payStatus") == null
                            || "".equals(data.get("payStatus"))) {

                    } else {
                        if ("1".equals(data.get("payStatus"))) {

                            intent = new Intent(this, ConsumeCardActivity.class);

                            intent.putExtra("cardNo", data.get("cardNo").toString());
                            intent.putExtra("hotelName", data.get("hotelName").toString());
                            intent.putExtra("merName", data.get("merName").toString());
                            intent.putExtra("trOverTime", data.get("trOverTime").toString());
                            intent.putExtra("trMoney", data.get("trMoney").toString());

                            startActivity(intent);
                            finish();

                        }
                    }
                    break;
                case 615://会展的支付
                    Log.e("holidaycarddetail", "v客会支付");
                    showerrMessage();
                    showpayStatus();
                    break;
                case 610://一卡通二级list中的消费记录
                    try { //一卡通二级list中的消费记录
                        // A missing or malformed list is caught and printed, leaving the previous
                        // list and cardCode in place; cardCode is taken from the first record.
                        consCardOrderslist = (List<HashMap<String, String>>) data.get("consCardOrders");
                        cardCode = consCardOrderslist.get(0).get("cardCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The adapter exists only after showonecarddialog has run, and the try catches
                    // the case where it has not. The stored list is still used when the dialog
                    // later builds its adapter.
                    if (consCardOrderslist != null && consCardOrderslist.size() > 0) {
                        try {
                            oneCardConsumAdapter.setDatas(consCardOrderslist);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the stored Location taskId and broadcasts action com.caldelix.FINBROADCAST with
     * msgType 100 to announce that payment finished.
     */
    private void broadcastshow() {
        //发送支付完成的广播
        Handler_SharedPreferences.removeValue("Location", "taskId");
        Intent broadcastintent = new Intent("com.caldelix.FINBROADCAST");
        broadcastintent.putExtra("msgType", 100);
        sendBroadcast(broadcastintent);
    }

    /**
     * Handles the Alipay result map posted by the worker thread started in payresultAli.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Kept in a field rather than a local variable.
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The broadcast is sent 200 ms later from a separate thread, while finish
                        // below runs at once, so the broadcast goes out after this screen has
                        // begun closing.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                SystemClock.sleep(200);
                                broadcastshow();
                            }
                        }.start();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // 6001 时不关闭页面
                            break;
                        } else {
                            // Any status other than 9000 and 6001 opens the failure screen with
                            // payResult 2, sourceType "8", and the order number, amount and task
                            // code.
                            intent = new Intent(PaymenterfaceActivity.this, ShangFailActivity.class);
                            intent.putExtra("payResult", 2);
                            intent.putExtra("payOrderNo", payOrderNo);
                            intent.putExtra("totalPrice", totalPrice);
                            intent.putExtra("sourceType", "8");
                            intent.putExtra("taskCode", taskCode);
                            startActivity(intent);
                        }
                    }
                    // Reached for 9000 and for every status except 6001.
                    finish();
                    break;
                }

                default:
                    break;
            }
        }

    };
    private String resultStatus;

    /**
     * The reply to request 123 carries the order string for Alipay; unlike the other handlers,
     * this one does not dismiss the progress dialog.
     */
    @InHttp(123)
    public void payresultAli(final ResponseEntity r) {//支付宝app支付

        if (r.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络",
                    Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            // Concatenation turns a missing packageValue into the text "null" rather than a null
            // reference.
            final String packageValue = "" + data.get("packageValue");

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, which is why it runs on a worker
                    // thread instead of the main thread.
                    PayTask alipay = new PayTask(PaymenterfaceActivity.this);
                    Map<String, String> result = alipay.payV2(packageValue, true);
                    Message msg = Message.obtain();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Views may only be changed on the main thread, so the result map is handed
                    // back through mHandler.
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调起支付宝支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    //进行微信支付
    @InHttp(200)
    public void payresultwec(ResponseEntity r) {
        // Dismissed first, so the progress dialog closes on every path, including failure and a
        // missing WeChat app.
        dismissProDialog();
        Ioc.getIoc().getLogger().debug(r.getContentAsString());
        Log.d("WxPayActivity", "网络请求的数据：" + r.getContentAsString());
        if (r.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络",
                    Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> data = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            Log.d("WxPayActivity", "网络请求的数据：" + data.toString());
            // 调起微信支付的方法
            if (msgApi != null) {
                //检测是否安装微信
                if (!msgApi.isWXAppInstalled()) {
                    // Without the WeChat app installed, no request is built and the user stays on
                    // this screen.
                    Toast.makeText(this, "您没有安装微信，请安装微信后再进行支付或选择其他支付方式",
                            Toast.LENGTH_LONG).show();
                } else if (!msgApi.isWXAppSupportAPI()) {
                    // 判断当前版本是否支持支付功能
                    Toast.makeText(this, "当前版本不支持支付功能",
                            Toast.LENGTH_LONG).show();
                } else {
                    // 发送消息
                    PayReq req = new PayReq();
                    // Each PayReq field is copied from the reply key of the same name.
                    req.appId = data.get("appId").toString();
                    req.partnerId = data.get("partnerId").toString();
                    req.prepayId = data.get("prepayId").toString();
                    req.nonceStr = data.get("nonceStr").toString();
                    req.timeStamp = data.get("timeStamp").toString();
                    req.packageValue = data.get("packageValue").toString();
                    req.sign = data.get("sign").toString();
                    // sendReq hands the request to the WeChat app; its outcome is not handled in
                    // this class.
                    msgApi.sendReq(req);
                }
            }
        }
    }

    //请求一卡通查询列表
    public void onecardarray() {
        // Sends the shared json as it stands, so it carries the fields of any earlier payment
        // request.
        MangrovetreeApplication.instance.http.createProxy(this).onecardarray(json.toString());
    }

    ListView lv_charge;
    private ChargemoneyAdapter chargemoneyAdapter = null;
    private Dialog dialogOneCard;
    private OneCardConsumAdapter oneCardConsumAdapter;
    private List<HashMap<String, Object>> holidaycarddetail = new ArrayList<>();
    private Dialog cosDialog;
    private int PAY_NO = 1;

    //一卡通查询列表
    private void showonecarddialog() {

        // The list request goes out before the dialog is built; its reply arrives later through
        // allresult.
        onecardarray();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_onecard, null);
        // The Dialog object is reused across openings, but a new layout and adapter are built each
        // time, and setContentView replaces the old content.
        if (dialogOneCard == null) {
            dialogOneCard = new Dialog(this,
                    R.style.transparentFrameWindowStyle);
        }

        ListView lv_onecard = (ListView) layout.findViewById(R.id.lv_onecard);

        ImageView do_back = (ImageView) layout.findViewById(R.id.do_back);
        TextView bindonecard = (TextView) layout.findViewById(R.id.bindonecard);

        // Starts from the list stored last, so a reopened dialog shows earlier records until the
        // new reply arrives.
        oneCardConsumAdapter = new OneCardConsumAdapter(consCardOrderslist, lv_onecard);
        lv_onecard.setAdapter(oneCardConsumAdapter);

        oneCardConsumAdapter.setLintener(new OneCardConsumAdapter.ListClick() {
            @Override
            public void click(HashMap dataInfo, int i) {//列表项的点击事件
                // Picking a card immediately resends the one-card payment with the saved password
                // and the chosen card. It also hides the error panel and stores the card and its
                // list position in the User preferences.
                onecardcode = dataInfo.get("cardCode").toString();//记录选中的一卡通卡号
                cartoonPay(payOrderNo, paypassword, onecardcode, totalPrice);
                showProDialo("正在支付...");
                message_payinfo.setVisibility(View.GONE);
                dialogOneCard.dismiss();
                Handler_SharedPreferences.putValue("User", "onecardcodes", onecardcode);
                Handler_SharedPreferences.putValue("User", "temppor", i);
            }

        });

        // 取消按钮
        do_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogOneCard.dismiss();

            }
        });
        //绑卡
        bindonecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到webview中
                intent = new Intent(PaymenterfaceActivity.this, WebViewCommonActivity.class);
                intent.putExtra("tag", "8");
                startActivity(intent);
            }
        });

        // 定义Dialog布局和参数
        dialogOneCard.getWindow().setGravity(Gravity.CENTER);
        // Wrap-content width and full height, centred by the gravity set above.
        dialogOneCard.setContentView(layout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        dialogOneCard.show();
    }

    /**
     * Shows errMessage from the last parsed reply only when it is present and non-empty.
     */
    private void showerrMessage() {
        if (data.get("errMessage") == null
                || "".equals(data.get("errMessage"))) {

        } else {
            Toast.makeText(this, data.get("errMessage") + "",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * An absent or empty payStatus does nothing and keeps this screen open. "1" opens
     * PayExitActivity when wherefrom is "CallServiceActivity" and PaySuccessActivity otherwise,
     * then broadcasts completion. "0" opens the failure screen. Any non-empty status, including
     * values other than "0" and "1", then finishes this activity.
     */
    private void showpayStatus() {
        if (data.get("payStatus") == null
                || "".equals(data.get("payStatus"))) {

        } else {
            if ("1".equals(data.get("payStatus"))) {
                if (wherefrom == null || "".equals(wherefrom)) {
                    intent = new Intent(this, PaySuccessActivity.class);
                } else {
                    if ("CallServiceActivity".equals(wherefrom)) {//来自与呼叫中心时
                        intent = new Intent(this, PayExitActivity.class);
                    } else {
                        intent = new Intent(this, PaySuccessActivity.class);
                    }
                }

                startActivity(intent);

                broadcastshow();
            }
            if ("0".equals(data.get("payStatus"))) {
                intent = new Intent(this, ShangFailActivity.class);

                startActivity(intent);
            }

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in initView; cancelling the timer stops the focus task if it has
        // not fired yet.
        ActivityStack.getInstance().popActivity(this);
        mTimer.cancel();
    }
}
